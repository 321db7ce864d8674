/*
 * Holds the id, name, slug and booking start string of one location.
 */
package com.solvitec.workingdom.printDocument.location

data class LocationResultModel(
    val slug: String,
    val start_booking_from: String,
    val id: Int,
val name: String
)
