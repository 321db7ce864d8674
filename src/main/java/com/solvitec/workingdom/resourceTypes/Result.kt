/*
 * Immutable record for one entry: capacity, enablement and admin flags, location and parent
 * references, access-period settings, resource counts, and its attached Photo list.
 */
package com.solvitec.workingdom.resourceTypes

/**
 * Equality, hashing and copy cover every field, photos included; icon is typed Any, so readers
 * must check its runtime type.
 */
data class Result(
    val capacity: Int,
    val code: String,
    val description: String,
    val icon: Any,
    val id: Int,
    val is_admin_only: Boolean,
    val is_enabled: Boolean,
    val is_meeting_room: Boolean,
    val location: Int,
    val location_name: String,
    val location_slug: String,
    val min_access_duration: String,
    val min_access_period: Int,
    val min_access_period_unit: String,
    val name: String,
    val number_of_enabled_resources: Int,
    val number_of_resources: Int,
    val parent: Int,
    val parent_slug: String,
    val photos: List<Photo>,
    val slug: String,
    val sort_order: Int
)
