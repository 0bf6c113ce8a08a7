/*
 * Measures and limits text by a weighted length in which a character up to 0x80 counts one and any
 * other character counts two. An InputFilter applies the limit while typing, a second helper trims
 * an EditText's current text and puts its cursor back, and a third just returns the weighted
 * count. The three share no state.
 */
package eim.tech.social.sdk.lib.tools

import android.text.InputFilter
import android.text.Selection
import android.text.Spanned
import android.widget.EditText

object EditTextLengthHelper {
    fun lengthResult(textLength: Int): InputFilter {
        return object : InputFilter {
            override fun filter(
                source: CharSequence, start: Int, end: Int, dest: Spanned,
                dstart: Int, dend: Int
            ): CharSequence {
                // textIndex holds the weighted length so far; the first pass counts dest without
                // the range dstart until dend, because that range is being replaced.
                var textIndex = 0
                var index = 0
                while (textIndex <= textLength && index < dest.length) {
                    val tmpChar = dest[index++]
                    if (index - 1 in dstart until dend) continue
                    val specialChar = tmpChar <= 0x80.toChar()
                    if (specialChar) {
                        textIndex++
                    } else {
                        textIndex += 2
                    }
                }
                // The kept text already passes the limit, so nothing from source is inserted.
                if (textIndex > textLength) {
                    return ""
                } else {
                    var j = 0
                    index = 0
                    // Stops at the first source character that pushes past the limit. Example with
                    // limit 5 and kept text "ab" (weight 2): source "中c" reaches exactly 5 and is
                    // kept whole, while "中中" reaches 6 on its second character, so j becomes 1 and
                    // only one character is inserted.
                    while (textIndex <= textLength && index < source.length) {
                        val tmpChar = source[index++]
                        val specialChar = tmpChar < 0x80.toChar()
                        if (specialChar) {
                            textIndex++
                        } else {
                            textIndex += 2
                        }
                    }
                    if (textIndex > textLength) {
                        j = index - 1
                    } else {
                        j = index
                    }
                    return source.subSequence(0, j)
                }
            }
        }
    }

    fun editTextNum(editText: EditText, maxLenght: Int): Int {//限制输入长度
        var editable = editText.text
        val oldStr: String = editable.toString()
        var selectEndIndex = Selection.getSelectionEnd(editable)
        var textIndex = 0
        // j is the last index; empty text gives -1, so the loop is skipped, 0 is returned and only
        // the cursor is set again.
        var j = oldStr.length - 1
        if (j >= 0) {
            var k = 0
            while (true) {
                val tmpChar = oldStr[k++]
                val specialChar = tmpChar <= 0x80.toChar()
                if (specialChar) {
                    textIndex++
                } else {
                    textIndex += 2
                }
                // After truncation the returned count still includes the weight of the dropped
                // character.
                if (textIndex > maxLenght) {//超过规定长度时截断字符串
                    val newStr: String = oldStr.substring(0, k - 1)
                    editText.setText(newStr)
                    editable = editText.text
                    //新字符串的长度
                    var newLen = editable.length
                    //旧光标的位置超过了字符串的长度
                    if (selectEndIndex > newLen) {
                        selectEndIndex = editable.length//光标移动到字符串最后
                    }
                    break
                }
                if (k > j) {
                    break
                }
            }
        }
        Selection.setSelection(editable, selectEndIndex)//设置游标
        return textIndex
    }

    fun getTextNum(str: String): Int {
        var num = 0
        for (i in str.indices) {
            // 非ASCII字符按两个长度计算
            val specialChar = str[i] <= 0x80.toChar()
            if (specialChar) {
                num++
            } else {
                num += 2
            }
        }

        return num
    }
}
