/*
 * Screen that lists print documents in one of two layouts, chosen by the "SOURCE" intent extra.
 * With "TEAMS", it hides the tabs and pager and places a single TeamPrintDocumentFrag in
 * R.id.container, passing on the team slug, user level and share-credits extras. Otherwise it
 * builds Member and Teams tabs backed by a ViewPager, and tab selection and page swipes keep each
 * other in step. init must run after setContentView because it looks up views; it also reads the
 * tenant's secondary tint color used for the tab indicator.
 */
package com.solvitec.workingdom.printDocument;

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
import com.solvitec.workingdom.printDocument.member.MemberPrintDocumentFragment;
import com.solvitec.workingdom.printDocument.team.TeamPrintDocumentFrag;
import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

public class PrintingDocsActivity extends BaseActivity {
    Toolbar toolbar;

    private TabLayout tab_layout_documents;
    private ViewPager customViewPager;
    private TextView toolbarTitle;
    private int secondaryTintColor;
    String teamSlug;
    String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, which is when the layout is inflated.
        setActivityTheme();
        setContentView(R.layout.activity_printing_docs);

        init();
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbarTitle.setText(getResources().getString(R.string.txtPrintDocument));

        // A missing extra gives null, which falls through to the tabbed layout.
        source = getIntent().getStringExtra("SOURCE");

            if (Objects.equals(source, "TEAMS")){
                teamSlug = getIntent().getStringExtra("TEAM_SLUG");
                String userLevel = getIntent().getStringExtra("USER_LEVEL");
                String shareCredits = getIntent().getStringExtra("SHARE_CREDITS");

                Bundle bundle1 = new Bundle();
                bundle1.putString("SOURCE","TEAMS");
                bundle1.putString("TEAM_SLUG",teamSlug);
                bundle1.putString("USER_LEVEL",userLevel);
                bundle1.putString("SHARE_CREDITS",shareCredits);
                tab_layout_documents.setVisibility(View.GONE);
                customViewPager.setVisibility(View.GONE);
                TeamPrintDocumentFrag teamPrintDocumentFrag = new TeamPrintDocumentFrag();
                teamPrintDocumentFrag.setArguments(bundle1);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Added only on a fresh launch, because after recreation the FragmentManager
                // restores the earlier fragment and a second add would stack a duplicate. In that
                // case, the instance built above goes unused.
                if (savedInstanceState == null) {
                    fragmentTransaction.add(R.id.container, teamPrintDocumentFrag);
                    fragmentTransaction.commit();
                }

            }else {
                tab_layout_documents.addTab(tab_layout_documents.newTab().setText("Member"));
                tab_layout_documents.addTab(tab_layout_documents.newTab().setText("Teams"));

                // Both tabs are added first, so the pager is created with a page count of 2.
                ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), tab_layout_documents.getTabCount());
                customViewPager.setAdapter(pagerAdapter);
                // Swiping pages updates the selected tab; the listener below does the reverse.
                customViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout_documents));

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
                // Uses the color read in init.
                tab_layout_documents.setSelectedTabIndicatorColor(secondaryTintColor);
            }

    }

    private void init() {
        this.toolbar = findViewById(R.id.toolbar);
        this.tab_layout_documents = findViewById(R.id.tab_layout_documents);
        this.toolbarTitle = findViewById(R.id.toolbarTitle);
        this.customViewPager = findViewById(R.id.view_pager_client);

        TenantSettings tenantSettings = new TenantSettings(PrintingDocsActivity.this);
        secondaryTintColor = tenantSettings.getSecondaryTintColor();
    }

    /**
     * Static, so the adapter keeps no reference to the activity. The pager calls getItem only when
     * it needs a new fragment for a page.
     */
    public static class ViewPagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        ViewPagerAdapter(FragmentManager fm, int mNumOfTabs) {
            super(fm);
            this.mNumOfTabs = mNumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {

            // Position 0 is the member list. Position 1 is the team list marked with the source
            // "PROFILE", so the team fragment can tell it apart from the "TEAMS" launch. With two
            // tabs, the pager asks only for these two positions.
            switch (position) {
                case 0:
                    return new MemberPrintDocumentFragment();
                case 1:
                    Bundle bundle = new Bundle();
                    bundle.putString("SOURCE","PROFILE");
                    TeamPrintDocumentFrag teamPrintDocumentFrag = new TeamPrintDocumentFrag();
                    teamPrintDocumentFrag.setArguments(bundle);
                    return teamPrintDocumentFrag;

                default:
                    return null;
            }


        }

        @Override
        public int getCount() {
            // Matches the number of tabs passed in, which keeps the pages aligned with the tabs.
            return mNumOfTabs;
        }

    }


}
