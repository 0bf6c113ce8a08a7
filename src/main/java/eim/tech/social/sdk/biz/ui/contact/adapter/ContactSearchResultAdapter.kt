/*
 * Shows contact search results, using the same layout for every row. Each row takes its avatar,
 * nickname and ID line from ContactModel.userInfo. Tapping a row calls itemClickListener with the
 * uid and whether isFriend equals 1. The public list is kept by reference, and setNewData and
 * remove change it in place and redraw all rows.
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

class ContactSearchResultAdapter(
    private val layoutId: Int,
    val list: MutableList<ContactModel>,
    private val itemClickListener: (iUid: Long, isFriend: Boolean) -> Unit,
) : RecyclerView.Adapter<ContactSearchResultAdapter.ContactAdapterViewHolder>() {

    fun setNewData(data: List<ContactModel>) {
        this.list.clear()
        this.list.addAll(data)
        notifyDataSetChanged()
    }

    fun remove(position: Int) {
        // position must be in 0 until size, or removeAt throws IndexOutOfBoundsException.
        this.list.removeAt(position)
        notifyDataSetChanged()
    }

    operator fun get(position: Int): ContactModel {
        return list[position]
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ContactAdapterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return ContactAdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(
        holder: ContactAdapterViewHolder,
        position: Int
    ) {
        val model = list[position]

        // The listener is replaced on every bind, so a recycled holder reports the model it
        // currently shows.
        holder.itemView.setOnClickListener {
            // isFriend is compared as an Int: only 1 counts as a friend, and 0 or any other value
            // passes false.
            itemClickListener.invoke(model.uid, model.isFriend == 1)
        }

        holder.iconView?.let {
            // Loads the avatar with a placeholder shown while loading, and rounds the corners to
            // 8dp converted to pixels for the current screen.
            Glide.with(holder.itemView.context).load(model.userInfo.icon)
                .placeholder(R.drawable.eim_sdk_icon_default_avatar_big).transform(
                    RoundedCorners(
                        ScreenUtils.dp2px(holder.itemView.context, 8f)
                    )
                ).into(it)
        }
        holder.nickNameView?.let {
            it.text = model.userInfo.nickName
        }
        holder.signView?.let {
            // Puts a fixed prefix ending in a full-width colon before openId, so an openId of 123
            // shows as "ID：123".
            it.text = "ID：${model.userInfo.openId}"
        }
    }


    inner class ContactAdapterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Lookups are lazy and cached per holder, and nullable so a missing view only skips its
         * binding.
         */
        val iconView: ImageView? by lazy {
            itemView.findViewById(R.id.image_icon_view)
        }
        val nickNameView: TextView? by lazy {
            itemView.findViewById(R.id.txt_name_view)
        }
        val signView: TextView? by lazy {
            itemView.findViewById(R.id.txt_sign_view)
        }
    }
}
