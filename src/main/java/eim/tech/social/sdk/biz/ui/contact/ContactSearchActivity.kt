/*
 * Lets the user type a keyword, search contacts with it and open the result screen. While the user
 * types, the text watcher only restyles the search button. The click handler trims the keyword and
 * ignores it if empty. Otherwise it runs ContactsManager.searchContact behind a non-cancelable
 * loading dialog and forwards the result to ContactSearchResultActivity as the "data" extra.
 */
package eim.tech.social.sdk.biz.ui.contact

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import androidx.core.content.ContextCompat
import eim.tech.social.sdk.R
import eim.tech.social.sdk.biz.ui.contact.manager.ContactsManager
import eim.tech.social.sdk.lib.base.BaseActivity
import eim.tech.social.sdk.lib.base.power.Power
import eim.tech.social.sdk.lib.tools.ScreenUtils
import eim.tech.social.sdk.lib.ui.widget.MentionEditText
import com.ui.widget.toolsbar.CustomToolbar

class ContactSearchActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.eim_sdk_activity_search_contact
    }

    override fun initView() {
        findViewById<CustomToolbar>(eim.tech.social.sdk.R.id.custom_toolbar).setBackIcon(
            R.drawable.eim_sdk_common_icon_back,
            {
                it.setPadding(ScreenUtils.dp2px(this, 12f), 0, 0, 0)
            },
            {
                this.finish()
            })
        findViewById<CustomToolbar>(eim.tech.social.sdk.R.id.custom_toolbar).showCenterTitle(
            "添加好友"
        ) {
            it.setTextColor(ContextCompat.getColor(this, R.color.black))
        }
    }

    override fun initListen() {
        findViewById<MentionEditText>(R.id.edit_search_contact).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Checks the raw, untrimmed text, so input made only of spaces still gets the
                // second background even though a click then does nothing.
                if (TextUtils.isEmpty(s)) {
                    findViewById<Button>(R.id.btn_search_contact).setBackgroundResource(R.drawable.eim_sdk_common_corners_a8ceeb_6_0)
                } else {
                    findViewById<Button>(R.id.btn_search_contact).setBackgroundResource(R.drawable.eim_sdk_common_corners_3a78ff_6_0)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        findViewById<Button>(R.id.btn_search_contact).setOnClickListener {
            val keyword =
                findViewById<MentionEditText>(R.id.edit_search_contact).text.toString().trim()
            if (!TextUtils.isEmpty(keyword)) {
                // Not cancelable, so the user cannot dismiss the dialog; only one of the two
                // callbacks closes it.
                val dialog = Power.ui().showLoading(this, cancelable = false)
                ContactsManager.searchContact(keyword, {
                    // The result screen is started before the dialog is dismissed; on failure the
                    // dialog is simply closed, with no message shown.
                    startActivity(Intent(this, ContactSearchResultActivity::class.java).putExtra("data", it))
                    dialog?.dismiss()
                }, {
                    dialog?.dismiss()
                })
            }
        }
    }

    /**
     * Nothing is loaded up front; all work starts from the search button.
     */
    override fun initData() {
    }


}
