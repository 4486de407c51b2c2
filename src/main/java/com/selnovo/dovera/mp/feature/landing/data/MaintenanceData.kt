/*
 * Holds one maintenance notice that Gson fills from the SerializedName keys, and makes it
 * Parcelable by hand. writeToParcel and createFromParcel must keep the same field order.
 */
package com.selnovo.dovera.mp.feature.landing.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MaintenanceData(
    @SerializedName("title")
    val title: String,

    @SerializedName("mainText")
    val mainText: String,

    @SerializedName("dateFrom")
    val dateFrom: Long?,

    @SerializedName("dateThru")
    val dateThru: Long?,

    @SerializedName("language")
    val language: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(mainText)
        // Null dates are written as 0, so after a parcel round trip a null date comes back as 0,
        // not null.
        parcel.writeLong(dateFrom ?: 0)
        parcel.writeLong(dateThru ?: 0)
        // A null language is written as an empty string and reads back as that string, not as
        // null.
        parcel.writeString(language ?: "")
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MaintenanceData> {
        /**
         * Reads in writeToParcel's order. The non-null assertions on title and mainText hold
         * because both were written from non-null fields.
         */
        override fun createFromParcel(parcel: Parcel): MaintenanceData = MaintenanceData(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<MaintenanceData?> = arrayOfNulls(size)
    }
}
