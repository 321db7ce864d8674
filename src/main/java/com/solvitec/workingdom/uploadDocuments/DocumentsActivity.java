/*
 * Shows the user's documents in one of two layouts, chosen by the SOURCE intent extra. When SOURCE
 * is "TEAM", the tab strip and pager are hidden, and a single TeamDocsFragment that carries the
 * team slug is placed into the container. Any other value, or no extra, builds two tabs (Member
 * and Teams) tied to a ViewPager, whose adapter makes a member fragment and a team fragment marked
 * with source PROFILE. Listeners in both directions keep the selected tab and the visible page in
 * step.
 */
package com.solvitec.workingdom.uploadDocuments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.solvitec.workingdom.BaseActivity;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.uploadDocuments.member.MemberDocuments;
import com.solvitec.workingdom.uploadDocuments.teams.TeamDocsFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

public class DocumentsActivity extends BaseActivity {
    Toolbar toolbar;
    private TabLayout tab_layout_documents;
    private TextView toolbarTitle;
    private ViewPager customViewPager;
    /**
     * Stays null when the intent has no SOURCE extra, and that leads to the tabbed layout.
     */
    String source;
    String teamSlug;
    private int secondaryTintColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTheme();
        setContentView(R.layout.activity_documents);

        // init fills every view field and the tint color used below, so it must run after
        // setContentView and before any of them is touched.
        init();

        // isLightThemeEnabled is an inherited flag; it only selects which back-arrow drawable is
        // shown.
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> DocumentsActivity.this.finish());

        toolbarTitle.setText(getResources().getString(R.string.txtYourDocuments));

        if (getIntent() != null) {
            source = getIntent().getStringExtra("SOURCE");
        }

        // Objects.equals copes with a null source and treats it as not "TEAM".
        if (Objects.equals(source, "TEAM")) {
            if (getIntent() != null) {
                teamSlug = getIntent().getStringExtra("TEAM_SLUG");
            }

            // The fragment learns its team and its mode only from these arguments; teamSlug is
            // null if the intent lacked TEAM_SLUG.
            Bundle bundle = new Bundle();
            bundle.putString("TEAM_SLUG", teamSlug);
            bundle.putString("SOURCE", "TEAM");

            customViewPager.setVisibility(View.GONE);
            tab_layout_documents.setVisibility(View.GONE);

            TeamDocsFragment teamDocsFragment = new TeamDocsFragment();
            teamDocsFragment.setArguments(bundle);

            // Adds the fragment only on a fresh start, because after recreation the fragment
            // manager restores the earlier one; adding it again would stack a second copy in the
            // container.
            if (savedInstanceState == null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.container, teamDocsFragment);
                fragmentTransaction.commit();
            }
        } else {
            tab_layout_documents.addTab(tab_layout_documents.newTab().setText("Member"));
            tab_layout_documents.addTab(tab_layout_documents.newTab().setText("Teams"));

            // The page count comes from the tab count, which is 2 here, so pages 0 and 1 match the
            // Member and Teams tabs.
            DocumentsActivity.ViewPagerAdapter adapter = new DocumentsActivity.ViewPagerAdapter(getSupportFragmentManager(), tab_layout_documents.getTabCount());
            customViewPager.setAdapter(adapter);

            // Moves the tab indicator when the user swipes the pager.
            customViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout_documents));

            // Covers the opposite direction: tapping a tab moves the pager to the same index.
            tab_layout_documents.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    customViewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            tab_layout_documents.setSelectedTabIndicatorColor(secondaryTintColor);
        }
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        tab_layout_documents = findViewById(R.id.tab_layout_documents);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        customViewPager = findViewById(R.id.view_pager_client);
        // The tenant tint is read once here and used only for the tab indicator.
        secondaryTintColor = new TenantSettings(this).getSecondaryTintColor();
    }

    /**
     * FragmentStatePagerAdapter may destroy and later recreate pages, so getItem builds a new
     * fragment on each call instead of caching one.
     */
    public static class ViewPagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        ViewPagerAdapter(FragmentManager fm, int mNumOfTabs) {
            super(fm);
            this.mNumOfTabs = mNumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return new MemberDocuments();
                case 1:
                    // The Teams tab passes source PROFILE and no slug, which separates it from the
                    // single-team path in onCreate.
                    Bundle bundle = new Bundle();
                    bundle.putString("SOURCE", "PROFILE");

                    TeamDocsFragment teamDocsFragment = new TeamDocsFragment();
                    teamDocsFragment.setArguments(bundle);

                    return teamDocsFragment;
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
