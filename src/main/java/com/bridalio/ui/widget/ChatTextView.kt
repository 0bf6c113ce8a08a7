/*
 * Renders each live-room chat line as a SpannableString and shows it with setText. The three
 * public dispatchers (setChatText, setSysText, setGiftText) map an integer type code to one
 * builder; codes outside their when branches set no text, so the view keeps what it showed before.
 * Each builder joins placeholder words, separators and caller text, then places spans at offsets
 * added up from those same lengths, so changing any literal or separator means redoing the offset
 * sums. Placeholder words are covered by CenterImageSpan icons. Only the three chat builders
 * attach a clickable NameClickSpan and switch on LinkMovementMethod; the other builders leave that
 * view state as it was.
 */
package com.bridalio.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet

import com.blankj.utilcode.util.ConvertUtils
import com.bridalio.R
import com.ui.widget.emoji.EmojiTextView

/***********************************
 *
 * 聊天区文本
 *
 ***********************************/

class ChatTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EmojiTextView(context, attrs) {

    //普通消息
    //靓仔: 我好菜
    private val levelImageSpanStr = "level_image_span"
    /**
     * These are resource ids, resolved with resources.getColor each time a span is built.
     * colorSpanMineName replaces colorSpanName only in the ordinary chat and ordinary gift lines,
     * and only when isMine is true.
     */
    private val colorSpanName = R.color.ff8f8f8f
    private val colorSpanMineName = R.color.ff4739
    //欢迎
    //欢迎 靓仔 进入直播间
    private val welcomeImageSpanStr = "welcome_image_span"
    private val welcomeImageRes = R.mipmap.ic_welcome_chat
    /**
     * Starts with a space, and setJoinRoom puts two more spaces before it, so three spaces follow
     * the name.
     */
    private val welcomeContent = " 进入直播间"
    //系统消息
    //系统消息：我是系统消息
    private val sysImageSpanStr = "sys_image_span"
    /**
     * A framework color id (android.R), not an app resource; only setBlockNotice uses it, for the
     * black label.
     */
    private val colorSys = android.R.color.black
    private val sysImageRes = R.mipmap.ic_chat_sys
    /**
     * Its length sets the label range in setBlockNotice and setSysNotice.
     */
    private val sysContent = "系统消息"
    //礼物
    // 赠送给主播 靓仔 金币 3 个
    private val giftImageSpanStr = "gift_image_span"
    private val giftImageRes = R.mipmap.ic_gift
    /**
     * Ends with a space, and each gift builder adds one more after it. The gift-name color offset
     * counts giftContent.length plus 1 for that extra space.
     */
    private val giftContent = "赠送给主播 "
    private val giftColorRes = R.color.ff4739

    //主播标签
    private val ownerSpanBgColor = R.color.ffc71c
    /**
     * Label text, not an image placeholder: it stays visible and is styled with background, size
     * and bold spans. It and adminTypeSpanStr are both two characters long, so admin ranges
     * measured with ownerTypeSpanStr.length end at the same index as ones measured with
     * adminTypeSpanStr.length.
     */
    private val ownerTypeSpanStr = "主播"

    //管理员标签
    private val adminSpanBgColor = R.color.ffc71c
    private val adminTypeSpanStr = "超管"

    //被踢
    private val blockColorRes = R.color.ff4d4d

    //点击名字事件的类型
    private val nameClickSpanType = 1

    /**
     * 设置聊天区文本
     *
     * @param chaterName 发言人名字
     * @param chaterType 1：普通用户 2：主播 3：管理员
     * @param isMine 是否是我的消息
     * @param levelResId 发言人等级图标
     * @param content 发言内容
     * @param position 发言人的位置
     */
    fun setChatText(chaterName: String, chaterType: Int, isMine: Boolean, levelResId: Int,
                    content: String, position: Int,
                    clickListener: NameClickSpan.OnClickListener) {
        // Only codes 1, 2 and 3 are handled; any other value sets no text. isMine and levelResId
        // are used only by code 1, because the anchor and admin lines show a text label instead of
        // a level icon.
        when (chaterType) {
            //普通消息 图标（有区分等级）+名字
            1 -> {
                setSimpleChatText(chaterName, isMine, levelResId, content, position,
                        clickListener)
            }

            //主播 高亮标签
            2 -> {
                setAnchorChatText(chaterName, content, position, clickListener)
            }

            //管理员
            3 -> {
                setAdminChatText(chaterName, content, position, clickListener)
            }
        }
    }

    /**
     * 设置系统消息
     */
    fun setSysText(ownerName: String, name: String, content: String, levelResId: Int,
                   type: Int) {
        //1：系统消息 2：入房消息 3：被踢消息 4：主播欢迎消息 5：管理员进入直播间
        when (type) {
            // type picks both the builder and which arguments matter: 1 and 3 use only content, 2
            // uses name and levelResId, and 4 and 5 use ownerName and content. Other codes set
            // nothing.
            1 -> {
                setSysNotice(content)
            }
            2 -> {
                setJoinRoom(name, levelResId)
            }
            3 -> {
                setBlockNotice(content)
            }
            4 -> {
                setOwnerWelcome(ownerName, content)
            }
            5 -> {
                // ownerName is passed on as the admin's name here, the same argument that code 4
                // treats as the anchor's name.
                setAdminWelcome(ownerName, content)
            }
        }
    }

    /**
     * 设置礼物消息
     */
    fun setGiftText(chaterName: String, chaterType: Int, isMine: Boolean, levelResId: Int,
                    giftName: String, giftCount: Int) {
        // Uses the same code mapping as setChatText. isMine and levelResId reach only the
        // ordinary-user builder, and other codes set nothing.
        when (chaterType) {
            1 -> {
                setSimpleGiftText(chaterName, isMine, levelResId, giftName, giftCount)
            }
            2 -> {
                setAnchorGiftText(chaterName, giftName, giftCount)
            }
            3 -> {
                setAdminGiftText(chaterName, giftName, giftCount)
            }
        }
    }

    /**
     * 设置普通聊天文本
     *
     * @param chaterName 发言人昵称
     * @param isMine 发言人是否是自己
     * @param levelResId 发言人等级图标
     * @param content 发言内容
     */
    fun setSimpleChatText(chaterName: String, isMine: Boolean, levelResId: Int, content: String,
                          position: Int, clickListener: NameClickSpan.OnClickListener) {
        //样式:LevelImageSpan+" "+名字+": "+内容
        val text = levelImageSpanStr + " " + chaterName + ": " + content
        // Example: chaterName "Bob" and content "hi" give "level_image_span Bob: hi". The
        // placeholder is 16 characters, so the level icon covers [0, 16) and the name click span
        // covers [16, 20), the space plus "Bob". LinkMovementMethod, set below, routes taps to
        // that ClickableSpan, and the transparent highlight color removes the pressed-selection
        // tint.
        val spanStr = SpannableString(text)

        //设置名字的点击事件
        spanStr.setSpan(NameClickSpan(if (isMine) resources.getColor(colorSpanMineName) else resources.getColor(colorSpanName),
                nameClickSpanType, position, clickListener), levelImageSpanStr.length, levelImageSpanStr.length + chaterName.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置点击事件
        movementMethod = LinkMovementMethod.getInstance()
        //设置点击事件颜色
        highlightColor = Color.TRANSPARENT
        //设置等级
        val drawable = resources.getDrawable(levelResId)
        // Level icons are drawn at 24 x 13 dp, wider than the 13 x 13 dp welcome, system and gift
        // icons. The bounds must be set before the span draws the drawable.
        drawable.setBounds(0, 0, ConvertUtils.dp2px(24f), ConvertUtils.dp2px(13f))
        // The image covers the whole placeholder word, so the icon is drawn in place of its
        // letters. A SpannableString's text cannot change, so the INCLUSIVE/EXCLUSIVE flags have
        // no visible effect here.
        spanStr.setSpan(CenterImageSpan(drawable), 0, levelImageSpanStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        setText(spanStr)
    }

    /**
     * 设置管理员聊天文本
     */
    fun setAdminChatText(chaterName: String, content: String, position: Int,
                         clickListener: NameClickSpan.OnClickListener) {
        //样式:管理员类型标签+" "+名字+": "+内容
        val text = adminTypeSpanStr + " " + chaterName + ": " + content
        // Example with name "Bob": the click span covers [2, 7), which is the space, "Bob" and the
        // colon. The label [0, 2) gets a rounded background, 12 sp size and bold. No icon is used
        // in this line.
        val spanStr = SpannableString(text)

        //设置名字的点击事件
        spanStr.setSpan(NameClickSpan(resources.getColor(colorSpanName), nameClickSpanType, position, clickListener), adminTypeSpanStr.length, adminTypeSpanStr.length + 1 + chaterName.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置点击事件
        movementMethod = LinkMovementMethod.getInstance()
        //设置点击事件颜色
        highlightColor = Color.TRANSPARENT

        //背景
        spanStr.setSpan(BackgroundRadiusSpan(resources.getColor(adminSpanBgColor)), 0, adminTypeSpanStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //文字大小
        spanStr.setSpan(AbsoluteSizeSpan(ConvertUtils.sp2px(12f)), 0, ownerTypeSpanStr.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //加粗
        spanStr.setSpan(StyleSpan(Typeface.BOLD), 0, adminTypeSpanStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        //设置链接
        setFindUrl(true)

        setText(spanStr)
    }

    /**
     * 设置主播聊天文本
     *
     * @param chaterName 主播昵称
     * @param content 发言内容
     */
    fun setAnchorChatText(chaterName: String, content: String, position: Int,
                          clickListener: NameClickSpan.OnClickListener) {
        //样式:主播标签+" "+名字+": "+内容
        val text = ownerTypeSpanStr + " " + chaterName + ": " + content
        // Uses the same layout and offsets as setAdminChatText, with the ownerTypeSpanStr label
        // and ownerSpanBgColor.
        val spanStr = SpannableString(text)

        //设置名字的点击事件
        spanStr.setSpan(NameClickSpan(resources.getColor(colorSpanName), nameClickSpanType, position, clickListener), ownerTypeSpanStr.length, ownerTypeSpanStr.length + 1 + chaterName.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置点击事件
        movementMethod = LinkMovementMethod.getInstance()
        //设置点击事件颜色
        highlightColor = Color.TRANSPARENT

        //背景
        spanStr.setSpan(BackgroundRadiusSpan(resources.getColor(ownerSpanBgColor)), 0, ownerTypeSpanStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //文字大小
        spanStr.setSpan(AbsoluteSizeSpan(ConvertUtils.sp2px(12f)), 0, ownerTypeSpanStr.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //加粗
        spanStr.setSpan(StyleSpan(Typeface.BOLD), 0, ownerTypeSpanStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        //设置链接
        setFindUrl(true)

        setText(spanStr)
    }

    /**
     * 设置用户进入直播间
     */
    fun setJoinRoom(chaterName: String, levelResId: Int) {
        //样式:WelcomeImageSpan+" "+LevelImageSpan+" "+名字+"  "+welcomeContent
        val text = welcomeImageSpanStr + " " + levelImageSpanStr + " " + chaterName + "  " + welcomeContent
        // Example with name "Bob": the welcome icon covers [0, 18), the level icon [19, 35), and
        // the name color [35, 40), which is the space before "Bob", the name and the first of the
        // spaces after it. No click span is set here.
        val spanStr = SpannableString(text)
        //设置名字高亮
        spanStr.setSpan(ForegroundColorSpan(resources.getColor(colorSpanName)), welcomeImageSpanStr.length + 1 + levelImageSpanStr.length, welcomeImageSpanStr.length + 1 + levelImageSpanStr.length + 1 + chaterName.length + 1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        //设置欢迎
        val welcomeDrawable = resources.getDrawable(welcomeImageRes)
        welcomeDrawable.setBounds(0, 0, ConvertUtils.dp2px(13f), ConvertUtils.dp2px(13f))
        spanStr.setSpan(CenterImageSpan(welcomeDrawable), 0, welcomeImageSpanStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        //设置等级
        val levelDrawable = resources.getDrawable(levelResId)
        levelDrawable.setBounds(0, 0, ConvertUtils.dp2px(24f), ConvertUtils.dp2px(13f))
        // Starts one past the welcome placeholder to skip its separating space.
        spanStr.setSpan(CenterImageSpan(levelDrawable), welcomeImageSpanStr.length + 1, welcomeImageSpanStr.length + 1 + levelImageSpanStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        setText(spanStr)
    }

    /**
     * 设置主播进入直播间
     */
    fun setOwnerWelcome(ownerName: String, notice: String) {
        //样式:WelcomeImageSpan+" "+"主播标签+" "+ownerName+" "+notice
        val text = welcomeImageSpanStr + " " + ownerTypeSpanStr + " " + ownerName + " " + notice
        // Example with ownerName "Ann": the welcome icon covers [0, 18), the label background and
        // 12 sp size cover [19, 21), and bold covers [19, 25), across the label, the space and the
        // name. Unlike setJoinRoom, the name gets no color span.
        val spanStr = SpannableString(text)
        //设置欢迎
        val drawable = resources.getDrawable(welcomeImageRes)
        drawable.setBounds(0, 0, ConvertUtils.dp2px(13f), ConvertUtils.dp2px(13f))
        spanStr.setSpan(CenterImageSpan(drawable), 0, welcomeImageSpanStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        //设置主播标签背景颜色
        spanStr.setSpan(
                BackgroundRadiusSpan(resources.getColor(ownerSpanBgColor)),
                welcomeImageSpanStr.length + 1,
                welcomeImageSpanStr.length + 1 + ownerTypeSpanStr.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        //设置字体大小
        spanStr.setSpan(AbsoluteSizeSpan(ConvertUtils.sp2px(12f)), welcomeImageSpanStr.length + 1,
                welcomeImageSpanStr.length + 1 + ownerTypeSpanStr.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置加粗
        spanStr.setSpan(StyleSpan(Typeface.BOLD), welcomeImageSpanStr.length + 1,
                welcomeImageSpanStr.length + 1 + ownerTypeSpanStr.length + 1 + ownerName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        setText(spanStr)
    }

    /**
     * 设置管理员进入直播间
     */
    fun setAdminWelcome(adminName: String, notice: String) {
        //样式:WelcomeImageSpan+" "+"管理员标签+" "+adminName+" "+notice
        val text = welcomeImageSpanStr + " " + adminTypeSpanStr + " " + adminName + " " + notice
        // Uses the same layout as setOwnerWelcome with adminTypeSpanStr, but bold covers only the
        // label [19, 21) and not the name.
        val spanStr = SpannableString(text)
        //设置欢迎
        val drawable = resources.getDrawable(welcomeImageRes)
        drawable.setBounds(0, 0, ConvertUtils.dp2px(13f), ConvertUtils.dp2px(13f))
        spanStr.setSpan(CenterImageSpan(drawable), 0, welcomeImageSpanStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        //设置管理员标签背景颜色
        spanStr.setSpan(BackgroundRadiusSpan(resources.getColor(ownerSpanBgColor)), welcomeImageSpanStr.length + 1, welcomeImageSpanStr.length + 1 + adminTypeSpanStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置字体大小
        spanStr.setSpan(AbsoluteSizeSpan(ConvertUtils.sp2px(12f)), welcomeImageSpanStr.length + 1, welcomeImageSpanStr.length + 1 + ownerTypeSpanStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置加粗
        spanStr.setSpan(StyleSpan(Typeface.BOLD), welcomeImageSpanStr.length + 1,
                welcomeImageSpanStr.length + 1 + adminTypeSpanStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        setText(spanStr)
    }

    /**
     * 设置踢人通知
     *
     * @param content 通知内容
     */
    fun setBlockNotice(content: String) {
        //样式:SysImageSpan+" "+系统消息+": "+content

        val text = sysImageSpanStr + " " + sysContent + ": " + content
        // Example with a five-character content: the system icon covers [0, 14) and black covers
        // sysContent [15, 19). Red starts at 20, the space after the colon, and ends at 26, the
        // full text length, because the trailing +1 counts that space.
        val spanStr = SpannableString(text)
        //设置系统消息图标
        val drawable = resources.getDrawable(sysImageRes)
        drawable.setBounds(0, 0, ConvertUtils.dp2px(13f), ConvertUtils.dp2px(13f))
        spanStr.setSpan(CenterImageSpan(drawable), 0, sysImageSpanStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        //设置系统消息黑色高亮
        spanStr.setSpan(
                ForegroundColorSpan(resources.getColor(colorSys)),
                sysImageSpanStr.length + 1,
                sysImageSpanStr.length + 1 + sysContent.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        //设置结果红色高亮
        spanStr.setSpan(
                ForegroundColorSpan(resources.getColor(blockColorRes)),
                sysImageSpanStr.length + 1 + sysContent.length + 1,
                sysImageSpanStr.length + 1 + sysContent.length + 1 + content.length + 1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        setText(spanStr)
    }

    /**
     * 设置系统消息
     *
     * @param content 通知内容
     */
    fun setSysNotice(content: String) {
        //样式:SysImageSpan+" "+系统消息+"  "+content
        val text = sysImageSpanStr + " " + sysContent + "  " + content
        // Unlike setBlockNotice, two spaces and no colon follow the label, and content is left
        // unstyled; only sysContent [15, 19) is bold.
        val spanStr = SpannableString(text)
        //设置系统消息图标
        val drawable = resources.getDrawable(sysImageRes)
        drawable.setBounds(0, 0, ConvertUtils.dp2px(13f), ConvertUtils.dp2px(13f))
        spanStr.setSpan(CenterImageSpan(drawable), 0, sysImageSpanStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        //设置系统消息粗体
        spanStr.setSpan(
                StyleSpan(Typeface.BOLD),
                sysImageSpanStr.length + 1,
                sysImageSpanStr.length + 1 + sysContent.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        setText(spanStr)
    }

    /**
     * 设置普通用户送礼
     */
    fun setSimpleGiftText(chaterName: String, isMine: Boolean, levelResId: Int, giftName: String,
                          giftCount: Int) {
        //样式：GiftImageSpan+" "+LevelSpan + " " + 名字 + " " + GiftContent + " " +GiftName+" x"+number例：xx 赠送给主播 金币 x5
        val text =
                giftImageSpanStr + " " + levelImageSpanStr + " " + chaterName + " " + giftContent + " " + giftName + " x" + giftCount

        // Example with name "Bob": the gift icon covers [0, 15), the level icon [16, 32) and the
        // name color [33, 36). The gift color runs from 44, the first character of giftName, to
        // the end of the text, so it also covers " x" and the count. isMine switches the name
        // color as in setSimpleChatText.
        val spanStr = SpannableString(text)

        //设置礼物图标
        val giftIconDrawable = resources.getDrawable(giftImageRes)
        giftIconDrawable.setBounds(0, 0, ConvertUtils.dp2px(13f), ConvertUtils.dp2px(13f))
        spanStr.setSpan(CenterImageSpan(giftIconDrawable), 0, giftImageSpanStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        //设置等级图标
        val levelDrawable = resources.getDrawable(levelResId)
        levelDrawable.setBounds(0, 0, ConvertUtils.dp2px(24f), ConvertUtils.dp2px(13f))
        spanStr.setSpan(CenterImageSpan(levelDrawable), giftImageSpanStr.length + 1, giftImageSpanStr.length + 1 + levelImageSpanStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        //设置名字的颜色
        spanStr.setSpan(ForegroundColorSpan(if (isMine) resources.getColor(colorSpanMineName) else resources.getColor(colorSpanName)), giftImageSpanStr.length + 1 + levelImageSpanStr.length + 1, giftImageSpanStr.length + 1 + levelImageSpanStr.length + 1 + chaterName.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        //设置产看礼物的颜色
        spanStr.setSpan(ForegroundColorSpan(resources.getColor(giftColorRes)), giftImageSpanStr.length + 1 + levelImageSpanStr.length + 1 + chaterName.length + 1 + giftContent.length + 1, spanStr.toString().length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        setText(spanStr)
    }

    /**
     * 设置主播送礼
     */
    fun setAnchorGiftText(chaterName: String, giftName: String, giftCount: Int) {
        //样式：GiftImageSpan+" "+主播标签+" "+ownerName + " " + GiftContent + " " +GiftName+" x"+number例：xx 赠送给主播 金币 x5
        val text =
                giftImageSpanStr + " " + ownerTypeSpanStr + " " + chaterName + " " + giftContent + " " + giftName + " x" + giftCount

        // Example with name "Bob": the label [16, 18) gets background and 12 sp size, bold covers
        // [16, 22) over the label, space and name, the name color covers [19, 22), and the gift
        // color runs from 30 to the end.
        val spanStr = SpannableString(text)

        //设置礼物图标
        val giftIconDrawable = resources.getDrawable(giftImageRes)
        giftIconDrawable.setBounds(0, 0, ConvertUtils.dp2px(13f), ConvertUtils.dp2px(13f))
        spanStr.setSpan(CenterImageSpan(giftIconDrawable), 0, giftImageSpanStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        //设置主播标签背景颜色
        spanStr.setSpan(BackgroundRadiusSpan(resources.getColor(ownerSpanBgColor)), giftImageSpanStr.length + 1, giftImageSpanStr.length + 1 + ownerTypeSpanStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置加粗
        spanStr.setSpan(StyleSpan(Typeface.BOLD), giftImageSpanStr.length + 1, giftImageSpanStr.length + 1 + ownerTypeSpanStr.length + 1 + chaterName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置名字的颜色
        spanStr.setSpan(ForegroundColorSpan(resources.getColor(colorSpanName)), giftImageSpanStr.length + 1 + ownerTypeSpanStr.length + 1, giftImageSpanStr.length + 1 + ownerTypeSpanStr.length + 1 + chaterName.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        //设置主播标签字体大小
        spanStr.setSpan(AbsoluteSizeSpan(ConvertUtils.sp2px(12f)), giftImageSpanStr.length + 1,
                giftImageSpanStr.length + 1 + ownerTypeSpanStr.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置产看礼物的颜色
        spanStr.setSpan(ForegroundColorSpan(resources.getColor(giftColorRes)), giftImageSpanStr.length + 1 + ownerTypeSpanStr.length + 1 + chaterName.length + 1 + giftContent.length + 1, spanStr.toString().length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        setText(spanStr)
    }

    /**
     * 设置管理员送礼
     */
    fun setAdminGiftText(chaterName: String, giftName: String, giftCount: Int) {
        //样式：GiftImageSpan+" "+管理员标签+" "+名字 + " " + GiftContent + " " +GiftName+" x"+number例：xx 赠送给主播 金币 x5
        val text =
                giftImageSpanStr + " " + adminTypeSpanStr + " " + chaterName + " " + giftContent + " " + giftName + " x" + giftCount

        // Uses the same offsets as setAnchorGiftText, measured with adminTypeSpanStr and colored
        // with adminSpanBgColor.
        val spanStr = SpannableString(text)

        //设置礼物图标
        val giftIconDrawable = resources.getDrawable(giftImageRes)
        giftIconDrawable.setBounds(0, 0, ConvertUtils.dp2px(13f), ConvertUtils.dp2px(13f))
        spanStr.setSpan(CenterImageSpan(giftIconDrawable), 0, giftImageSpanStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        //设置管理员标签背景颜色
        spanStr.setSpan(BackgroundRadiusSpan(resources.getColor(adminSpanBgColor)), giftImageSpanStr.length + 1, giftImageSpanStr.length + 1 + adminTypeSpanStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置加粗
        spanStr.setSpan(StyleSpan(Typeface.BOLD), giftImageSpanStr.length + 1, giftImageSpanStr.length + 1 + adminTypeSpanStr.length + 1 + chaterName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置名字的颜色
        spanStr.setSpan(ForegroundColorSpan(resources.getColor(colorSpanName)), giftImageSpanStr.length + 1 + adminTypeSpanStr.length + 1, giftImageSpanStr.length + 1 + adminTypeSpanStr.length + 1 + chaterName.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        //设置管理员字体大小
        spanStr.setSpan(AbsoluteSizeSpan(ConvertUtils.sp2px(12f)), giftImageSpanStr.length + 1, giftImageSpanStr.length + 1 + adminTypeSpanStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置产看礼物的颜色
        spanStr.setSpan(ForegroundColorSpan(resources.getColor(giftColorRes)), giftImageSpanStr.length + 1 + adminTypeSpanStr.length + 1 + chaterName.length + 1 + giftContent.length + 1, spanStr.toString().length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        setText(spanStr)
    }

}
