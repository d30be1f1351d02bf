/*
 * Wraps a Student response envelope as a Parcelable, so it can be passed in a Bundle or Intent;
 * the parcel constructor must read fields in the same order that writeToParcel writes them.
 */
package com.xiao.peiyou.domain.user.newuser

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.xiao.peiyou.domain.user.Student

 data class StudentParam(
	@SerializedName("data")
	val data: Student,
	@SerializedName("errorCode")
	val errorCode: Int,
	@SerializedName("msg")
	val msg: String,
	@SerializedName("success")
	val success: Boolean,
):Parcelable{
	/**
	 * The non-null assertions throw if data or msg was written as null.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readParcelable<Student>(StudentParam::class.java.classLoader)!!,parcel.readInt(),parcel.readString()!!,
		parcel.readInt() != 0) {
	}


	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeParcelable(data, flags)
		parcel.writeInt(errorCode)
		parcel.writeString(msg)
		// Encoded as 1 or 0, and read back as true for any nonzero value.
		parcel.writeInt(if (success) 1 else 0)
	}

	/**
	 * Must be named CREATOR for Android to find it when unparceling.
	 */
	companion object CREATOR : Parcelable.Creator<StudentParam> {
		override fun createFromParcel(parcel: Parcel): StudentParam {
			return StudentParam(parcel)
		}

		override fun newArray(size: Int): Array<StudentParam?> {
			return arrayOfNulls(size)
		}
	}


}
