/*
 * Holds one user's profile, account flags, social links and follow counts as a single mutable
 * record that Android can pass between components as a Parcelable.
 */
package com.solvitec.workingdom.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserModel(
    var id: Int,
    var name: String,
    var email: String,
    var mobile: String?,
    var slug: String,
    var email_verified: Boolean,
    var gender: String,
    var photo: String?,
    var is_profile_public: Boolean,
    var extra_info: String?,
    var bio: String?,
    var headline: String?,
    var profession: String?,
    var self_employed: Boolean,
    var company: String?,
    var is_verified: Boolean,

    var is_active: Boolean,
    var member_since: String?,

    var gstin: String?,
    var tan: String?,
    var referral_code: String?,
    var is_wifi_connected: Boolean,
    var wifi_using: String?,
    var address: UserAddressModel,

    var num_docs: Int,

    var url_facebook: String?,

    var url_twitter: String?,

    var url_github: String?,

    var url_linkedin: String?,

    var url_website: String?,
    var url_instagram: String?,

    var has_active_bookings: Boolean,
    var follower_count: Int,
    var following_count: Int,
    var is_followed: Boolean
    ) : Parcelable
