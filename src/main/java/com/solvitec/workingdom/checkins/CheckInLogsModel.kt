/*
 * Parcelable record of one check-in: in and out timestamps plus its Location.
 */
package com.solvitec.workingdom.checkins

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CheckInLogsModel(
    val in_timestamp: String,
    val out_timestamp: String,
    val location: Location
) : Parcelable
