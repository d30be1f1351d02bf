/*
 * Holds share settings read from JSON by Gson and lets them pass between Android components as a
 * Parcelable. writeToParcel and the parcel constructor must use the same field order: one byte for
 * the flag, then five strings. CREATOR rebuilds instances through that constructor.
 */
package com.xiao.peiyou.domain.chooseCourse.response

import android.os.Parcel
import android.os.Parcelable
import lib.core.base.common.data.model.JsonBean
import com.google.gson.annotations.SerializedName

data class ChooseCourseShareInfo(
    @SerializedName("isValid")
    val isValid: Boolean,
    @SerializedName("shareBtnText")
    val shareBtnText: String?,
    @SerializedName("shareContent")
    val shareContent: String?,
    @SerializedName("shareImgUrl")
    val shareImgUrl: String?,
    @SerializedName("shareText")
    val shareText: String?,
    @SerializedName("shareUrl")
    val shareUrl: String?
) : JsonBean, Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel wrote them; any byte other than zero makes
     * isValid true.
     */
    constructor (parcel: Parcel) : this(
            parcel.readByte() != 0.toByte(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The boolean is stored as one byte, 1 or 0, which the parcel constructor turns back into
        // true or false.
        parcel.writeByte(if (isValid) 1 else 0)
        parcel.writeString(shareBtnText)
        parcel.writeString(shareContent)
        parcel.writeString(shareImgUrl)
        parcel.writeString(shareText)
        parcel.writeString(shareUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChooseCourseShareInfo> {
        override fun createFromParcel(parcel: Parcel): ChooseCourseShareInfo {
            return ChooseCourseShareInfo(parcel)
        }

        override fun newArray(size: Int): Array<ChooseCourseShareInfo?> {
            return arrayOfNulls(size)
        }
    }
}
