/*
 * Supplies the pages of a profile tab pager from a fixed mapping of positions to fragments,
 * building each page fresh when the pager asks for it. The shared bundle is passed to the two post
 * pages. When its "SOURCE" entry equals "MEM_PROFILE", the teams, bookings, team bookings and
 * issues pages are replaced with locked placeholder pages. The resume-only-current behavior keeps
 * every page except the visible one below the resumed state.
 */
package com.solvitec.workingdom.profile

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.solvitec.workingdom.mybookingFragment.BookingFragment
import com.solvitec.workingdom.mybookingFragment.InvoicesFragment
import com.solvitec.workingdom.mybookingFragment.ProformaInvoiceFragment
import com.solvitec.workingdom.mybookingFragment.TeamBookingFragment
import com.solvitec.workingdom.mybookingFragment.TransactionHistoryFragment
import com.solvitec.workingdom.profile.posts.ProfileJobPostFrag
import com.solvitec.workingdom.profile.posts.ProfilePostsFragment
import com.solvitec.workingdom.profile.teams.TeamProfileFragment

/**
 * numTabs alone decides how many pages exist. Every position past 7 gets the issues page.
 */
class ProfileFragmentAdapter(fm: FragmentManager,
                             var numTabs: Int,
                             var bundle: Bundle
) :
    FragmentStatePagerAdapter(
        fm,
        FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {

    override fun getItem(position: Int): Fragment {
        when (position) {
            0 -> return ProfilePostsFragment.newInstance(bundle)
            1 -> return ProfileJobPostFrag.newInstance(bundle)
            // getString returns null when SOURCE is absent, which fails the comparison and selects
            // the full page.
            2 -> return if (bundle.getString("SOURCE") == "MEM_PROFILE") DummyFragment.newInstance("TEAMS") else TeamProfileFragment()
            3 -> return if (bundle.getString("SOURCE") == "MEM_PROFILE") DummyFragment.newInstance("BOOKING") else BookingFragment.newInstance("PROFILE")
            4 -> return if (bundle.getString("SOURCE") == "MEM_PROFILE") DummyFragment.newInstance("TEAM_BOOKING") else TeamBookingFragment.newInstance("PROFILE")
            // Positions 5 to 7 ignore SOURCE and give the same page to every caller.
            5 -> return InvoicesFragment()
            6 -> return ProformaInvoiceFragment()
            7 -> return TransactionHistoryFragment()
            else -> return if (bundle.getString("SOURCE") == "MEM_PROFILE") DummyFragment.newInstance("ISSUES") else ProfileIssueFrag()
        }
    }

    override fun getCount(): Int {
        return numTabs
    }
}
