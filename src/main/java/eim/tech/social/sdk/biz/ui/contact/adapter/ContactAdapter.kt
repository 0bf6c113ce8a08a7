/*
 * Feeds a RecyclerView from one mixed list in which ContactModel entries become contact rows and
 * any other object becomes a section title showing its toString text. getItemViewType tags each
 * position, onCreateViewHolder picks the layout from that tag, and onBindViewHolder fills the row.
 * The list given to the constructor is the adapter's own storage, so setNewData and remove change
 * that same list and then redraw every row.
 */
package eim.tech.social.sdk.biz.ui.contact.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import eim.tech.social.sdk.R
import eim.tech.social.sdk.biz.ui.message.db.model.ContactModel
import eim.tech.social.sdk.lib.tools.ScreenUtils

/**
 * 联系人列表适配器
 */
class ContactAdapter(
    private val titleLayoutId: Int,
    private val itemLayoutId: Int,
    private val datas: MutableList<Any>,
    private val itemClickListener: (uid: Long, isFriend: Boolean) -> Unit,
    private val iconClickListener: (uid: Long) -> Unit
) : RecyclerView.Adapter<ContactAdapter.ContactAdapterViewHolder>() {

    fun setNewData(data: List<Any>) {
        datas.clear()
        datas.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * removeAt throws when position is outside 0 until the list size.
     */
    fun remove(position: Int) {
        datas.removeAt(position)
        notifyDataSetChanged()
    }

    fun get(position: Int) = datas[position]

    /**
     * Example: for ["A", contactX, "B"] the types are 2, 1, 2, so "A" and "B" inflate
     * titleLayoutId.
     */
    override fun getItemViewType(position: Int) =
        if (datas[position] is ContactModel) 1 else 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactAdapterViewHolder {
        if (viewType == 1) {
            val view =
                LayoutInflater.from(parent.context).inflate(itemLayoutId, parent, false)
            return ContactAdapterViewHolder(view)
        }
        val view = LayoutInflater.from(parent.context).inflate(titleLayoutId, parent, false)
        return ContactAdapterViewHolder(view)
    }


    override fun getItemCount() = datas.size

    /**
     * Listeners are set again on every bind because holders are recycled; each lambda captures the
     * item bound at this moment.
     */
    override fun onBindViewHolder(holder: ContactAdapterViewHolder, position: Int) {
        datas[position].also { data ->
            if (data is ContactModel) {
                // 联系人item点击事件
                holder.itemView.setOnClickListener {
                    // isFriend is an int flag; only the value 1 counts as a friend.
                    itemClickListener.invoke(data.uid, data.isFriend == 1)
                }
                //设置头像
                holder.iconView?.let {
                    // The placeholder shows until the avatar loads; the 8dp corner radius is
                    // converted to pixels for the device.
                    Glide.with(holder.itemView.context)
                        .load(data.userInfo.icon)
                        .placeholder(R.drawable.eim_sdk_icon_default_avatar_big)
                        .transform(
                            RoundedCorners(
                                ScreenUtils.dp2px(
                                    holder.itemView.context,
                                    8f
                                )
                            )
                        )
                        .into(it)

                    // The avatar has its own click handler, so taps on it reach iconClickListener
                    // rather than the row's handler.
                    it.setOnClickListener {
                        iconClickListener.invoke(data.uid)
                    }
                }
                //设置昵称
                holder.nickNameView?.let {
                    it.text = data.userInfo.nickName
                }
            } else {
                //标题栏
                holder.itemView.findViewById<TextView>(R.id.tv_letter_title)?.let {
                    it.text = data.toString()
                }
            }
        }
    }

    /**
     * Each view lookup runs once per holder and is then cached; a view is null when the inflated
     * layout lacks that id, and binding then skips it.
     */
    inner class ContactAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val iconView: ImageView? by lazy {
            itemView.findViewById(R.id.image_icon_view)
        }

        val nickNameView: TextView? by lazy {
            itemView.findViewById(R.id.txt_name_view)
        }
    }
}
