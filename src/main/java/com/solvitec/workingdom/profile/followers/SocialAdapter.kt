/*
 * Builds the pages of the followers and following tabs: position 0 creates FollowersFrag, and
 * every other position creates FollowingFrag, with numTabs pages in total.
 */
package com.solvitec.workingdom.profile.followers

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class SocialAdapter(fm: FragmentManager, var numTabs: Int) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
                return if (position == 0) {
                    FollowersFrag()
                } else {
                    FollowingFrag()
                }
            }

    override fun getCount(): Int {
        return numTabs
    }

}
