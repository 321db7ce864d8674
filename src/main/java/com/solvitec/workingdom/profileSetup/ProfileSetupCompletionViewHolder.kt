/*
 * Binds a profile-completion card that shows a hint message, a circular progress ring with its
 * percentage, and a strength heading. The message depends on whether a photo exists and whether
 * gender, address line and GSTIN are filled. The percentage and heading come only from
 * Helper.numFields. Tapping the card opens SetUpUserProfileActivity marked as coming from the
 * profile.
 */
package com.solvitec.workingdom.profileSetup

import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvitec.workingdom.MyAppThemeInstance
import com.solvitec.workingdom.R
import com.solvitec.workingdom.activities.SetUpUserProfileActivity
import com.solvitec.workingdom.helper.Helper
import com.solvitec.workingdom.model.UserModel

class ProfileSetupCompletionViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
    val appThemeInstance = MyAppThemeInstance(view.context)
    /**
     * This is evaluated once, when the holder is constructed, not on each bind.
     */
    val isLightThemeEnabled = appThemeInstance.isLightThemeEnabled

    fun bindData(data: UserModel) {

        var heading = ""
        var message = ""
        // The photo check comes first, so a missing photo always picks the photo hint whatever the
        // other fields hold. The second branch, which also treats the literal "null" address
        // string as missing, leaves the message empty.
        if (data.photo.isNullOrEmpty()) {
            message = "Profiles with photos are more easily recognizable."
            heading = "Profile Strength: Beginner"

        } else if (!data.gender.isNullOrEmpty() && !data.address.address_line_1.equals("null") && !data.gstin.isNullOrEmpty()) {
            // Every heading set in these branches is overwritten by the progress bands below.
            heading = ""
        } else {
            message = "Complete your Profile"
            heading ="Profile Strength: Beginner"

        }

        view.findViewById<TextView>(R.id.tv_message).text = message
        // The full secondary track and a max of 100 make progress read directly as a percentage.
        view.findViewById<ProgressBar>(R.id.circular_pb).secondaryProgress = 100
        view.findViewById<ProgressBar>(R.id.circular_pb).max = 100

        // Each counted field is worth 10 points, so 5 fields give 50%.
        val progress = (Helper.numFields(data)) * 10

        view.findViewById<TextView>(R.id.tv_profile_percentage).text = "$progress%"
        // The bands are 40 or less for Beginner, 41 to 70 for Intermediate and above 70 for Pro.
        // For example, 7 fields give 70 and Intermediate, while 8 give 80 and Pro.
        if (progress <= 40) {
            heading = "Profile Strength: Beginner"
        }

        if (progress in 41..70) {
            heading = "Profile Strength: Intermediate"
        }

        if (progress > 70) {
            heading = "Profile Strength: Pro"
        }
        view.findViewById<TextView>(R.id.tv_heading).text = heading
        view.findViewById<ProgressBar>(R.id.circular_pb).progress = progress

        // The listener is replaced on every bind, so the recycled view always opens setup.
        view.setOnClickListener {
            view.context.startActivity(
                Intent(
                    view.context,
                    SetUpUserProfileActivity::class.java
                ).apply {
                    putExtra("INTENT_FROM", "PROFILE")

                })
        }
    }
}
