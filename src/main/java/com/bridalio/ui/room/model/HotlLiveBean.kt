/*
 * Holds one live-room list entry with its nested anchor, reports a fixed item type to a multi-type
 * list adapter, and converts both to and from an Android Parcel. Each Parcel constructor reads
 * fields in exactly the order the matching writeToParcel writes them, so the two must change
 * together.
 */
package com.bridalio.ui.room.model

import android.os.Parcel
import android.os.Parcelable
import com.beldavik.Contacts
import com.chad.library.adapter.base.entity.MultiItemEntity

data class HotlLiveBean(
    var anchor: Anchor? = null,
    var title: String = "",
    var viewCount: Long = 0,
    var categoryName: String? = "",
    var markType: Int = 0,
    var hd: Int = 0,
    var cover: String = "",
    var notice: String = "",
    var detail: String = "",
    var roomNum: String = "",
    var isOnline: Int = 0
) : MultiItemEntity, Parcelable {
    /**
     * Fields are read in the same order writeToParcel writes them. The !! reads depend on those
     * strings never having been written as null, while categoryName is read without it because it
     * may be null.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<Anchor>(Anchor::class.java.classLoader),
        source.readString()!!,
        source.readLong(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readInt()
    )

    /**
     * Every instance reports the same type, whatever its fields hold, so the adapter treats all of
     * them as one layout.
     */
    override fun getItemType(): Int = Contacts.LiveType.LIVE

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // A null anchor is written as a null marker and comes back as null in the constructor.
        writeParcelable(anchor, 0)
        writeString(title)
        writeLong(viewCount)
        writeString(categoryName)
        writeInt(markType)
        writeInt(hd)
        writeString(cover)
        writeString(notice)
        writeString(detail)
        writeString(roomNum)
        writeInt(isOnline)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HotlLiveBean> = object : Parcelable.Creator<HotlLiveBean> {
            override fun createFromParcel(source: Parcel): HotlLiveBean = HotlLiveBean(source)
            override fun newArray(size: Int): Array<HotlLiveBean?> = arrayOfNulls(size)
        }
    }

    data class Anchor(
        var uid: Long = 0,
        var nickName: String = "",
        var icon: String? = "",
        var gender: Int = 0,
        var birthday: Long = 0,
        var userType: Int = 0
    ) : Parcelable {
        /**
         * This mirrors writeToParcel below, and only icon may come back null.
         */
        constructor(source: Parcel) : this(
            source.readLong(),
            source.readString()!!,
            source.readString(),
            source.readInt(),
            source.readLong(),
            source.readInt()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeLong(uid)
            writeString(nickName)
            writeString(icon)
            writeInt(gender)
            writeLong(birthday)
            writeInt(userType)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Anchor> = object : Parcelable.Creator<Anchor> {
                override fun createFromParcel(source: Parcel): Anchor = Anchor(source)
                override fun newArray(size: Int): Array<Anchor?> = arrayOfNulls(size)
            }
        }
    }
}
