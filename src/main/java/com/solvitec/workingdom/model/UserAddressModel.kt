/*
 * Holds a user's address as seven nullable strings and lets Android pass it between components by
 * writing it into a Parcel and rebuilding it through the CREATOR companion, which reads fields
 * back by position.
 */
package com.solvitec.workingdom.model

import android.os.Parcel
import android.os.Parcelable

data class UserAddressModel(
    var city: String?,
    var country: String?,
    var full_address: String?,
    var state: String?,
    var postal_code: String?,
    var address_line_2: String?,
    var address_line_1: String?
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Field order here must match the constructor argument order used in createFromParcel, so
     * address_line_2 is written before address_line_1; swapping one side would put each value into
     * the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(city)
        writeString(country)
        writeString(full_address)
        writeString(state)
        writeString(postal_code)
        writeString(address_line_2)
        writeString(address_line_1)
    }

    companion object CREATOR : Parcelable.Creator<UserAddressModel> {
        override fun createFromParcel(parcel: Parcel): UserAddressModel {
            // Null strings written by writeString come back as null, so empty fields survive the
            // round trip.
            return UserAddressModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UserAddressModel?> {
            return arrayOfNulls(size)
        }
    }
}
