package com.business.ui.contact.adapter

/**
 * A tap on a chat: the uid of the user it is with.
 */
interface OnItemClickListener {
    fun onItemClick(uid: Long)
}
