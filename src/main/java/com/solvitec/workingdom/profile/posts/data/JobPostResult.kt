/*
 * Top-level JSON wrapper whose results array holds the job posts.
 */
package com.solvitec.workingdom.profile.posts.data

data class JobPostResult(
    var results: ArrayList<JobPosts>
)
