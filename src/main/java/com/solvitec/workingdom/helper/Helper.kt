package com.solvitec.workingdom.helper

import com.solvitec.workingdom.model.UserModel

/**
 * Profile strength: how many of the ten profile fields a member has filled.
 */
class Helper {
    companion object {
        fun numFields(user: UserModel): Int {
            return listOf(user.name, user.email, user.mobile, user.gender, user.photo, user.bio,
                user.headline, user.profession, user.company, user.address.address_line_1)
                .count { !it.isNullOrEmpty() && it != "null" }
        }
    }
}
