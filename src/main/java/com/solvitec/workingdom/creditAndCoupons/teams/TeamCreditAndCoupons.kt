/*
 * Shows a two-segment toggle for teams that switches this fragment's child area between a team
 * credit-pack list and a team coupon list. onViewCreated first calls initViews, which reads the
 * theme flag and the secondary tint and colors the segment border and divider. Four rounded-corner
 * backgrounds are then derived from those values for the selected and unselected states. The
 * credit-pack child is shown at once. The click listeners restyle both labels and pass the chosen
 * child to changeFragment, which hides the current primary child and adds or shows the new one by
 * its class-name tag.
 */
package com.solvitec.workingdom.creditAndCoupons.teams

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.solvitec.workingdom.MyAppThemeInstance
import com.solvitec.workingdom.R
import com.solvitec.workingdom.creditAndCoupons.teams.coupons.AllTeamCouponsFragment
import com.solvitec.workingdom.creditAndCoupons.teams.credit.AllCreditPackTeamFragment
import com.solvitec.workingdom.helper.TenantSettings

import java.util.Objects

class TeamCreditAndCoupons : Fragment() {


    /**
     * Assigned in initViews and false before that. It picks Color.WHITE as the unselected tint and
     * black text for the unselected label.
     */
    private var isLightThemeEnabled: Boolean = false
    /**
     * Assigned in initViews and zero before that. It is the fill of the selected segment and the
     * color of the border and divider.
     */
    private var secondaryTintColor: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_team_credit_and_coupons, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The drawables and colors below depend on the fields this call assigns, so it has to come
        // first.
        initViews()

        // Dark theme: unselected segments get this parsed ARGB filter. Light theme: they get
        // Color.WHITE.
        var tintColor = Color.parseColor("#20000000")
        if (isLightThemeEnabled) {
            tintColor =
                Color.WHITE
        }

        // Separate instances keep the selected and unselected filters apart, since each drawable
        // holds one color filter. A missing context leaves them null and skips the filter.
        val mRightWhiteDrawable = context?.let {
            ContextCompat.getDrawable(
                it,
                R.drawable.right_round_corners
            )
        }
        mRightWhiteDrawable?.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)
        val mLeftWhiteDrawable = context?.let {
            ContextCompat.getDrawable(
                it,
                R.drawable.left_round_corners
            )
        }
        mLeftWhiteDrawable?.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)
        val mLeftTintDrawable = context?.let {
            ContextCompat.getDrawable(
                it,
                R.drawable.left_round_corners
            )
        }
        mLeftTintDrawable?.setColorFilter(
            secondaryTintColor, PorterDuff.Mode.SRC_ATOP
        )
        val mRightTintDrawable = context?.let {
            ContextCompat.getDrawable(
                it,
                R.drawable.right_round_corners
            )
        }
        mRightTintDrawable?.setColorFilter(secondaryTintColor, PorterDuff.Mode.SRC_ATOP)

        // The first display shows credit packs as the selected segment.
        if (isLightThemeEnabled) {
            context?.let {
                val colorWhite = ContextCompat.getColor(it, R.color.colorWhite)
                requireView().findViewById<TextView>(R.id.tv_team_credit_packs)
                    .setTextColor(colorWhite)
            }
            requireView().findViewById<TextView>(R.id.tv_team_credit_packs)
                .background = mLeftTintDrawable
            // The resource-credits label keeps its layout text color in the light theme.
            requireView().findViewById<TextView>(R.id.tv_team_resource_credits)
                .background = mRightWhiteDrawable
        } else {
            context?.let {
                val colorWhite = ContextCompat.getColor(it, R.color.colorWhite)
                requireView().findViewById<TextView>(R.id.tv_team_credit_packs)
                    .setTextColor(colorWhite)
            }
            context?.let {
                val colorWhite = ContextCompat.getColor(it, R.color.colorWhite)
                requireView().findViewById<TextView>(R.id.tv_team_resource_credits)
                    .setTextColor(colorWhite)
            }
            // The dark theme starts this segment with an unfiltered drawable rather than
            // mRightWhiteDrawable.
            requireView().findViewById<TextView>(R.id.tv_team_resource_credits)
                .background = context?.let {
                ContextCompat.getDrawable(
                    it,
                    R.drawable.right_round_corners
                )
            }
            requireView().findViewById<TextView>(R.id.tv_team_credit_packs)
                .background = mLeftTintDrawable
        }

        // The same Bundle, with SOURCE set to TEAMS, is handed to both children.
        val bundle = Bundle()
        bundle.putString("SOURCE", "TEAMS")

        // This single instance is reused on every credit-packs click. It is added once, and after
        // that the tagged fragment is shown.
        val allCreditsFragment = AllCreditPackTeamFragment()
        allCreditsFragment.arguments = bundle
        changeFragment(allCreditsFragment, AllCreditPackTeamFragment::class.java.simpleName)

        // Credit packs becomes selected. The other label's text is black in the light theme and
        // white otherwise.
        requireView().findViewById<TextView>(R.id.tv_team_credit_packs)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requireView().findViewById<TextView>(R.id.tv_team_credit_packs)
                        .background = mLeftTintDrawable
                    context?.let {
                        val colorWhite = ContextCompat.getColor(it, R.color.colorWhite)
                        requireView().findViewById<TextView>(R.id.tv_team_credit_packs)
                            .setTextColor(colorWhite)
                    }
                    requireView().findViewById<TextView>(R.id.tv_team_resource_credits)
                        .background = mRightWhiteDrawable

                    isLightThemeEnabled?.let {
                        if (it) {
                            context?.let {
                                val colorBlack = ContextCompat.getColor(it, R.color.colorBlack)
                                requireView().findViewById<TextView>(R.id.tv_team_resource_credits)
                                    .setTextColor(colorBlack)
                            }
                        } else {

                            context?.let {
                                val colorWhite = ContextCompat.getColor(it, R.color.colorWhite)
                                requireView().findViewById<TextView>(R.id.tv_team_resource_credits)
                                    .setTextColor(colorWhite)
                            }
                        }
                    }


                    changeFragment(
                        allCreditsFragment,
                        AllCreditPackTeamFragment::class.java.simpleName
                    )
                }
            })


        // Coupons becomes selected, mirroring the listener above with the left and right sides
        // swapped.
        requireView().findViewById<TextView>(R.id.tv_team_resource_credits)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requireView().findViewById<TextView>(R.id.tv_team_resource_credits)
                        .background = mRightTintDrawable

                    context?.let {
                        val colorWhite = ContextCompat.getColor(it, R.color.colorWhite)
                        requireView().findViewById<TextView>(R.id.tv_team_resource_credits)
                            .setTextColor(colorWhite)
                    }
                    requireView().findViewById<TextView>(R.id.tv_team_credit_packs)
                        .background = mLeftWhiteDrawable

                    isLightThemeEnabled?.let {
                        if (it) {
                            context?.let {
                                val colorBlack = ContextCompat.getColor(it, R.color.colorBlack)
                                requireView().findViewById<TextView>(R.id.tv_team_credit_packs)
                                    .setTextColor(colorBlack)
                            }
                        } else {

                            context?.let {
                                val colorWhite = ContextCompat.getColor(it, R.color.colorWhite)
                                requireView().findViewById<TextView>(R.id.tv_team_credit_packs)
                                    .setTextColor(colorWhite)
                            }
                        }
                    }
                    // Only the instance built on the first click is attached. On later clicks the
                    // tag lookup returns the existing coupons fragment and this object is dropped.
                    val allCouponsFragment = AllTeamCouponsFragment()
                    allCouponsFragment.arguments = bundle
                    changeFragment(
                        allCouponsFragment,
                        AllTeamCouponsFragment::class.java.simpleName
                    )
                }
            })

    }

    /**
     * It needs requireView, so it can only be called after the view exists, as onViewCreated does.
     */
    private fun initViews() {
        isLightThemeEnabled =
            MyAppThemeInstance(context).isLightThemeEnabled

        secondaryTintColor =
            TenantSettings(context).getSecondaryTintColor()

        val segmentLL = requireView().findViewById<LinearLayout>(R.id.segment_team_linear_layout)
        // The untinted border is the fallback if the tinted copy below cannot be built.
        segmentLL.background = context?.let {
            ContextCompat.getDrawable(
                it,
                R.drawable.segment_border
            )
        }

        // A failure such as Objects.requireNonNull throwing on a missing drawable is printed, and
        // the untinted border stays.
        try {


            if (context != null) {
                val mDrawable =
                    Objects.requireNonNull(
                        AppCompatResources.getDrawable(Objects.requireNonNull(context)!!, R.drawable.segment_border))

                // The wrapped copy receives the secondary tint and replaces the plain border.
                val mWrappedDrawable = DrawableCompat.wrap(mDrawable!!)
                DrawableCompat.setTint(mWrappedDrawable, secondaryTintColor!!)
                segmentLL.background = mWrappedDrawable
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }


        // The divider takes the secondary tint as a solid background.
        requireView().findViewById<View>(R.id.segment_divider_view)
            .setBackgroundColor(secondaryTintColor.toInt()!!)

    }

    /**
     * Uses childFragmentManager to show one child in R.id.container at a time, and the primary
     * navigation fragment tracks the visible child. The class simple name serves as the tag, so
     * each child class is added only once. Example: the first call adds the credit packs. A
     * coupons click hides them and adds coupons. Returning to credit packs shows the stored
     * instance and ignores mFrag.
     */
    private fun changeFragment(mFrag: Fragment, filter: String) {
        val fragmentManager: FragmentManager = childFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        val currentFragment = fragmentManager.primaryNavigationFragment
        if (currentFragment != null)
        // Only this hide call depends on the if. The lookup, add or show, and commit always run,
        // whatever the indentation suggests.
        fragmentTransaction.hide(currentFragment)
            // An existing fragment with this tag wins over mFrag.
            var fragment: Fragment? = fragmentManager.findFragmentByTag(filter)
            if (fragment == null) {
                fragment = mFrag
                fragmentTransaction.add(R.id.container, fragment, filter)
            } else {
                fragmentTransaction.show(fragment)
            }

            // Storing the shown child as primary is how the next call knows what to hide.
            fragmentTransaction.setPrimaryNavigationFragment(fragment)
            fragmentTransaction.setReorderingAllowed(true)
            // Commits synchronously so that the next tag lookup sees this change. The commit is
            // permitted even after the state has been saved.
            fragmentTransaction.commitNowAllowingStateLoss()
    }
}
