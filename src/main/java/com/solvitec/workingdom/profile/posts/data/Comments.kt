/*
 * A Gson-mapped comment: its author member, an optional body and a creation time.
 */
package com.solvitec.workingdom.profile.posts.data

data class Comments(
    var member: Member, var body: String?, var created_at: String
)
