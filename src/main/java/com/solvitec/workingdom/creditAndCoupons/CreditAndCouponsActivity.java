/*
 * Hosts the credit and coupon screen: a toolbar with a back arrow and an offers title, two tabs
 * labelled "Member" and "Teams", and a ViewPager that shows one fragment per tab. onCreate applies
 * the theme, inflates the layout and calls init, which binds the views and reads the tenant's
 * secondary tint colour. It then adds the tabs, builds the adapter from the tab count and links
 * tabs and pager so each follows the other. The tint is applied to the tab indicator last.
 */
package com.solvitec.workingdom.creditAndCoupons;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvitec.workingdom.BaseActivity;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.creditAndCoupons.members.MemberCreditAndCoupons;
import com.solvitec.workingdom.creditAndCoupons.teams.TeamCreditAndCoupons;
import com.solvitec.workingdom.helper.TenantSettings;
import com.google.android.material.tabs.TabLayout;

public class CreditAndCouponsActivity extends BaseActivity {

    private Toolbar toolbar;
    private TabLayout tab_layout_credit_coupons;
    private TextView toolbarTitle;
    private ViewPager viewPager;
    private int secondaryTintColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTheme();
        setContentView(R.layout.activity_all_credit);

        init();
        // The back icon depends on the inherited light-theme flag, so the light and dark themes
        // get different arrow drawables.
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> finish());

        toolbarTitle.setText(getResources().getString(R.string.txtOffers));

        tab_layout_credit_coupons.addTab(tab_layout_credit_coupons.newTab().setText("Member"));
        tab_layout_credit_coupons.addTab(tab_layout_credit_coupons.newTab().setText("Teams"));

        // The tab count is read after both tabs are added, so the adapter reports 2 pages. A tab
        // added after this line would not change the adapter's count.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), tab_layout_credit_coupons.getTabCount());
        viewPager.setAdapter(adapter);
        // Swipes move the tab selection through this listener, and the tab listener below moves
        // the pager on taps, so the two stay in step in both directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout_credit_coupons));

        tab_layout_credit_coupons.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // secondaryTintColor is only set in init, so init must run before this line or the
        // indicator gets the default 0.
        tab_layout_credit_coupons.setSelectedTabIndicatorColor(secondaryTintColor);

    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        tab_layout_credit_coupons = findViewById(R.id.tab_layout_credit_coupons);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        viewPager = findViewById(R.id.view_pager_client);

        TenantSettings tenantSettings = new TenantSettings(this);
        secondaryTintColor = tenantSettings.getSecondaryTintColor();

        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        boolean isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();


    }

    /**
     * Builds a new fragment for each position it is asked for and reports the page count it was
     * given.
     */
    public static class ViewPagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        ViewPagerAdapter(FragmentManager fragmentManager, int mNumOfTabs) {
            super(fragmentManager);
            this.mNumOfTabs = mNumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions follow the tab order: 0 is the member fragment and 1 is the team fragment.
            // The null default is not reached while the count is 2.
            switch (position) {
                case 0: {
                    return new MemberCreditAndCoupons();
                }
                case 1: {
                    return new TeamCreditAndCoupons();
                }
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }
}
