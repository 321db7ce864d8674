/*
 * The author of a comment, holding the member's display name and slug.
 */
package com.solvitec.workingdom.profile.posts.data

data class Member(
    var name: String, var slug: String

)
