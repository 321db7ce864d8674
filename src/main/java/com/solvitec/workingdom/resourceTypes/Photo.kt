/*
 * Immutable data holder for one photo: text fields, two integer identifiers and a URL.
 */
package com.solvitec.workingdom.resourceTypes

data class Photo(
    val description: String,
    val id: Int,
    val slug: String,
    val status: String,
    val title: String,
    val uid: Int,
    val url: String
)
