/*
 * Shows friend-request entries in a RecyclerView, split into sections by title rows. The backing
 * list mixes Int markers with ContactApplyBean entries. getItemViewType turns each entry into a
 * view type, onCreateViewHolder picks the title or item layout for that type, and onBindViewHolder
 * fills the row. Tapping agree or refuse sends the uid with code 1 or 2 to itemClickListener, and
 * tapping the avatar sends the uid to iconClickListener. The datas list is kept by reference and
 * changed in place by setNewData and remove, each of which redraws every row.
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
import eim.tech.social.sdk.biz.bean.ContactApplyBean
import eim.tech.social.sdk.lib.tools.ScreenUtils

class ContactApplyAdapter : RecyclerView.Adapter<ContactApplyAdapter.ContactAdapterViewHolder> {
    private val itemLayoutId: Int
    private val titleLayoutId: Int
    private val datas: MutableList<Any>
    /**
     * Receives the request's uid and a code: 1 when agree is tapped, 2 when refuse is tapped, as
     * wired in onBindViewHolder.
     */
    private val itemClickListener: (iUid: Long, code: Int) -> Unit
    private val iconClickListener: (iUid: Long) -> Unit

    constructor(
        titleLayoutId: Int,
        itemLayoutId: Int,
        datas: MutableList<Any>,
        itemClickListener: (iUid: Long, code: Int) -> Unit,
        iconClickListener: (iUid: Long) -> Unit
    ) {
        this.titleLayoutId = titleLayoutId
        this.itemLayoutId = itemLayoutId
        // The caller's list itself is stored, so later setNewData or remove calls also change the
        // list the caller holds.
        this.datas = datas
        this.itemClickListener = itemClickListener
        this.iconClickListener = iconClickListener
    }

    fun setNewData(data: List<Any>) {
        this.datas.clear()
        this.datas.addAll(data)
        // notifyDataSetChanged rebinds all rows instead of reporting item-level changes.
        notifyDataSetChanged()
    }

    fun remove(position: Int) {
        // position must be in 0 until size, or removeAt throws IndexOutOfBoundsException.
        this.datas.removeAt(position)
        notifyDataSetChanged()
    }

    operator fun get(position: Int): Any {
        return datas[position]
    }

    // Int entries are section titles and carry their own view type; everything else is an apply item
    override fun getItemViewType(position: Int): Int {
        val obj = datas[position]
        // Any entry that is not an Int gets type 3. For example, an entry 2 gives view type 2, and
        // a ContactApplyBean gives 3.
        var viewType = 3
        if (obj is Int) {
            viewType = obj
        }
        return viewType
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ContactAdapterViewHolder {
        val view: View
        when (viewType) {
            // Only types 1 and 2 get the title layout. Type 3 and any other Int value get the item
            // layout.
            1, 2 -> {
                view = LayoutInflater.from(parent.context).inflate(titleLayoutId, parent, false)
            }

            else -> {
                view = LayoutInflater.from(parent.context).inflate(itemLayoutId, parent, false)
            }
        }
        return ContactAdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(
        holder: ContactAdapterViewHolder,
        position: Int
    ) {
        val data = datas[position]
        if (data is ContactApplyBean) {
            // Each view reference is nullable, so a layout without that view simply skips this
            // step.
            holder.iconView?.let {
                Glide.with(holder.itemView.context).load(data.userInfo.icon)
                    .placeholder(R.drawable.eim_sdk_icon_default_avatar_big).transform(
                        RoundedCorners(
                            ScreenUtils.dp2px(holder.itemView.context, 8f)
                        )
                    ).into(it)
                // Listeners are set again on every bind, so a recycled holder reports the uid of
                // the entry it now shows.
                it.setOnClickListener {
                    iconClickListener.invoke(data.userInfo.uid)
                }
            }
            holder.nickNameView?.let {
                it.text = data.userInfo.nickName
            }
            holder.infoView?.let {
                it.text = data.msg
            }
            // Status 1 shows the agree and refuse buttons only when expire is 1; any other expire
            // value hides them and shows fixed status text. Status 2 hides the buttons and shows
            // different fixed text.
            if ((data as ContactApplyBean).status == 1) {
                if (data.expire == 1) {
                    holder.agreeBtn?.visibility = View.VISIBLE
                    holder.refuseBtn?.visibility = View.VISIBLE
                    holder.statusView?.visibility = View.GONE
                    holder.agreeBtn?.setOnClickListener {
                        itemClickListener.invoke(data.userInfo.uid, 1)
                    }
                    holder.refuseBtn?.setOnClickListener {
                        itemClickListener.invoke(data.userInfo.uid, 2)
                    }
                } else {
                    holder.agreeBtn?.visibility = View.GONE
                    holder.refuseBtn?.visibility = View.GONE
                    holder.statusView?.visibility = View.VISIBLE
                    holder.statusView?.text = "已过期"
                }
            } else if (data.status == 2) {
                holder.agreeBtn?.visibility = View.GONE
                holder.refuseBtn?.visibility = View.GONE
                holder.statusView?.visibility = View.VISIBLE
                holder.statusView?.text = "已添加"
            }
        } else {
            if (data is Int && data == 1) {
                // Title rows depend on the title layout containing tv_time_title. Marker 1 and
                // marker 2 each set their own fixed heading text.
                holder.itemView.findViewById<TextView>(R.id.tv_time_title).text = "近三天"
            } else if (data is Int && data == 2) {
                holder.itemView.findViewById<TextView>(R.id.tv_time_title).text = "三天前"
            }
        }
    }


    inner class ContactAdapterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Each lookup runs once per holder, on first access, and the result is cached for later
         * binds.
         */
        val iconView: ImageView? by lazy {
            itemView.findViewById(R.id.image_icon_view)
        }
        val nickNameView: TextView? by lazy {
            itemView.findViewById(R.id.txt_name_view)
        }
        val infoView: TextView? by lazy {
            itemView.findViewById(R.id.txt_info_view)
        }
        val agreeBtn: TextView? by lazy {
            itemView.findViewById(R.id.tv_apply_btn_agree)
        }
        val refuseBtn: TextView? by lazy {
            itemView.findViewById(R.id.tv_apply_btn_refuse)
        }
        val statusView: TextView? by lazy {
            itemView.findViewById(R.id.tv_apply_info)
        }

    }
}
