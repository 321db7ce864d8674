/*
 * Parcelable place attached to a check-in, holding only its name.
 */
package com.solvitec.workingdom.checkins

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Location(val name: String) : Parcelable
