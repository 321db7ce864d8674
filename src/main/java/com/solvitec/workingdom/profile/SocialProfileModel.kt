/*
 * Holds one social profile link and its type, both nullable.
 */
package com.solvitec.workingdom.profile

data class SocialProfileModel(var url: String?, var url_type: String?)
