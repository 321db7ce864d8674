/*
 * Shows a two-segment toggle for members that switches this fragment's child area between a
 * credit-packs list and a coupons list. onViewCreated first calls initViews to load the theme flag
 * and secondary tint. It then builds four tinted rounded-corner backgrounds from those values and
 * styles both labels. It shows the credits child at once. Each label's click listener restyles
 * both labels and calls changeFragment, which hides the current primary child and adds or shows
 * the requested one by tag.
 */
package com.solvitec.workingdom.creditAndCoupons.members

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
import com.solvitec.workingdom.creditAndCoupons.AllCouponsFragment
import com.solvitec.workingdom.creditAndCoupons.AllCreditsFragment
import com.solvitec.workingdom.helper.TenantSettings

import java.util.Objects

class MemberCreditAndCoupons : Fragment() {

    /**
     * Set by initViews and false until then. It chooses the unselected-segment tint and the
     * unselected label's text color.
     */
    private var isLightThemeEnabled: Boolean = false
    /**
     * Set by initViews and zero until then. It is used for the selected segment fill, the segment
     * border and the divider.
     */
    private var secondaryTintColor: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.member_credit_and_coupons_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Must run before the code below, which reads isLightThemeEnabled and secondaryTintColor.
        // initViews can call requireView here because the view from onCreateView is already
        // attached.
        initViews()

        // The unselected-segment tint is Color.WHITE in the light theme and this parsed ARGB value
        // otherwise.
        var tintColor = Color.parseColor("#20000000")
        if (isLightThemeEnabled) {
            tintColor =
                Color.WHITE
        }

        // Each look gets its own Drawable instance because one drawable holds a single color
        // filter. The White pair uses tintColor and the Tint pair uses secondaryTintColor. Without
        // a context all four are null and the safe calls skip the filter.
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

        // The starting look marks credit packs as selected, with a tinted left background and
        // white text.
        if (isLightThemeEnabled) {
            context?.let {
                val colorWhite = ContextCompat.getColor(it, R.color.colorWhite)
                requireView().findViewById<TextView>(R.id.tv_member_credit_packs)
                    .setTextColor(colorWhite)
            }
            requireView().findViewById<TextView>(R.id.tv_member_credit_packs)
                .background = mLeftTintDrawable
            // In the light theme the resource-credits text keeps the layout's color; only its
            // background is set.
            requireView().findViewById<TextView>(R.id.tv_member_resource_credits)
                .background = mRightWhiteDrawable
        } else {
            context?.let {
                val colorWhite = ContextCompat.getColor(it, R.color.colorWhite)
                requireView().findViewById<TextView>(R.id.tv_member_credit_packs)
                    .setTextColor(colorWhite)
            }
            context?.let {
                val colorWhite = ContextCompat.getColor(it, R.color.colorWhite)
                requireView().findViewById<TextView>(R.id.tv_member_resource_credits)
                    .setTextColor(colorWhite)
            }
            // In the dark theme the right segment starts with an unfiltered right_round_corners
            // drawable instead of mRightWhiteDrawable.
            requireView().findViewById<TextView>(R.id.tv_member_resource_credits)
                .background = context?.let {
                ContextCompat.getDrawable(
                    it,
                    R.drawable.right_round_corners
                )
            }
            requireView().findViewById<TextView>(R.id.tv_member_credit_packs)
                .background = mLeftTintDrawable
        }
        // Both child fragments share this one Bundle, with SOURCE set to MEMBERS.
        val bundle = Bundle()
        bundle.putString("SOURCE", "MEMBERS")

        // Created once and reused by the credit-packs listener. changeFragment adds it only while
        // no fragment with its tag exists.
        val allCreditsFragment = AllCreditsFragment()
        allCreditsFragment.arguments = bundle
        changeFragment(allCreditsFragment, AllCreditsFragment::class.java.simpleName)
        // Selecting credit packs tints the left segment and unselects the right one. The right
        // label's text turns black in the light theme and white otherwise.
        requireView().findViewById<TextView>(R.id.tv_member_credit_packs)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requireView().findViewById<TextView>(R.id.tv_member_credit_packs)
                        .background = mLeftTintDrawable
                    context?.let {
                        val colorWhite = ContextCompat.getColor(it, R.color.colorWhite)
                        requireView().findViewById<TextView>(R.id.tv_member_credit_packs)
                            .setTextColor(colorWhite)
                    }
                    requireView().findViewById<TextView>(R.id.tv_member_resource_credits)
                        .background = mRightWhiteDrawable


                    isLightThemeEnabled?.let {
                        if (it) {
                            context?.let {
                                val colorBlack = ContextCompat.getColor(it, R.color.colorBlack)
                                requireView().findViewById<TextView>(R.id.tv_member_resource_credits)
                                    .setTextColor(colorBlack)
                            }
                        } else {

                            context?.let {
                                val colorWhite = ContextCompat.getColor(it, R.color.colorWhite)
                                requireView().findViewById<TextView>(R.id.tv_member_resource_credits)
                                    .setTextColor(colorWhite)
                            }
                        }
                    }


                    changeFragment(allCreditsFragment, AllCreditsFragment::class.java.simpleName)
                }
            })


        requireView().findViewById<TextView>(R.id.tv_member_resource_credits)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requireView().findViewById<TextView>(R.id.tv_member_resource_credits)
                        .background = mRightTintDrawable

                    context?.let {
                        val colorWhite = ContextCompat.getColor(it, R.color.colorWhite)
                        requireView().findViewById<TextView>(R.id.tv_member_resource_credits)
                            .setTextColor(colorWhite)
                    }
                    requireView().findViewById<TextView>(R.id.tv_member_credit_packs)
                        .background = mLeftWhiteDrawable

                    isLightThemeEnabled?.let {
                        if (it) {
                            context?.let {
                                val colorBlack = ContextCompat.getColor(it, R.color.colorBlack)
                                requireView().findViewById<TextView>(R.id.tv_member_credit_packs)
                                    .setTextColor(colorBlack)
                            }
                        } else {

                            context?.let {
                                val colorWhite = ContextCompat.getColor(it, R.color.colorWhite)
                                requireView().findViewById<TextView>(R.id.tv_member_credit_packs)
                                    .setTextColor(colorWhite)
                            }
                        }
                    }
                    // A new instance is built on every click. After the first click,
                    // changeFragment finds the existing coupons fragment by tag, so this one is
                    // never attached.
                    val allCouponsFragment = AllCouponsFragment()
                    allCouponsFragment.arguments = bundle
                    changeFragment(allCouponsFragment, AllCouponsFragment::class.java.simpleName)
                }
            })

    }

    /**
     * It calls requireView, so it may only run once the view exists.
     */
    private fun initViews() {
        isLightThemeEnabled =
            MyAppThemeInstance(context).isLightThemeEnabled

        secondaryTintColor =
            TenantSettings(context).getSecondaryTintColor()

        val segmentLL = requireView().findViewById<LinearLayout>(R.id.segment_linear_layout)
        // The plain border is set first so that the segment keeps a background if tinting fails
        // below.
        segmentLL.background = context?.let {
            ContextCompat.getDrawable(
                it,
                R.drawable.segment_border
            )
        }

        // Any exception here, including NullPointerException from Objects.requireNonNull when the
        // drawable is missing, is printed and leaves the untinted border.
        try {


            if (context != null) {
                val mDrawable =
                    Objects.requireNonNull(
                        AppCompatResources.getDrawable(Objects.requireNonNull(context)!!, R.drawable.segment_border))

                val mWrappedDrawable = DrawableCompat.wrap(mDrawable!!)
                DrawableCompat.setTint(mWrappedDrawable, secondaryTintColor!!)
                segmentLL.background = mWrappedDrawable
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }


        requireView().findViewById<View>(R.id.segment_divider_view)
            .setBackgroundColor(secondaryTintColor.toInt()!!)

    }

    /**
     * Swaps the child shown in R.id.container, and the primary navigation fragment records which
     * child is current. filter is the tag, so at most one child per class name is added. Example:
     * the first call adds credits. A coupons click hides credits and adds coupons. A later credits
     * click hides coupons and shows the stored credits fragment, ignoring mFrag.
     */
    private fun changeFragment(mFrag: Fragment, filter: String) {
        val fragmentManager: FragmentManager = childFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        // This is null on the first call, so nothing is hidden then.
        val currentFragment = fragmentManager.primaryNavigationFragment
        if (currentFragment != null)
            fragmentTransaction.hide(currentFragment)

        var fragment: Fragment? = fragmentManager.findFragmentByTag(filter)
        if (fragment == null) {
            fragment = mFrag
            fragmentTransaction.add(R.id.container, fragment, filter)
        } else {
            fragmentTransaction.show(fragment)
        }

        // Marking the shown child as primary lets the next call find and hide it.
        fragmentTransaction.setPrimaryNavigationFragment(fragment)
        fragmentTransaction.setReorderingAllowed(true)
        // Runs synchronously, so the next call's tag lookup sees this result. It is also allowed
        // after the state has been saved.
        fragmentTransaction.commitNowAllowingStateLoss()
    }

}
