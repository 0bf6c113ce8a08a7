package eim.tech.social.sdk.lib.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * A text field that can mention users: mentionUser inserts "@name " at the cursor and remembers the uid
 * while that text stays in the field.
 */
class MentionEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {

    private val mentions = LinkedHashMap<Long, String>()

    fun mentionUser(uid: Long, name: String?) {
        val label = "@${name.orEmpty()} "
        mentions[uid] = label
        val start = selectionStart.coerceAtLeast(0)
        text?.insert(start, label)
    }

    /** The uids whose mention is still in the text. */
    fun getAtUids(): List<Long?> = mentions.filter { text?.contains(it.value) == true }.keys.toList()
}
