/*
 * One job post as parsed by Gson; properties take their JSON names, except commentsList, which
 * reads the "comments" array.
 */
package com.solvitec.workingdom.profile.posts.data

import com.google.gson.annotations.SerializedName

data class JobPosts(
    var id: Int,
    var title: String,
    val description: String?,
    var company_name: String?,
    var location: String?,
    var is_open: Boolean,
    var slug: String?,
    val created_at: String,
    var job_type: String?,
    @SerializedName("comments") var commentsList: List<Comments>
)
