/*
 * Drives a four-segment switcher (posts, events, chats, jobs) above a container in which child
 * fragments are swapped. onCreateView first calls init to bind views and read the tenant colours,
 * theme flag, job-board feature flag and tour session. It then picks the starting segment from the
 * "SOURCE" argument, restyles all four segment views, and wires one click listener per segment.
 * Four booleans and a string record the current selection, and each listener resets all of them.
 * changeFragment keeps one child fragment per tag, hiding the previous primary fragment and then
 * showing or adding the target.
 */
package com.solvitec.workingdom.bottomNavFragments;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.boardRoomFragments.ChatFragment;
import com.solvitec.workingdom.boardRoomFragments.CommunityPostsFragment;
import com.solvitec.workingdom.community.CreatePostActivity;
import com.solvitec.workingdom.events.EventsFragment;
import com.solvitec.workingdom.helper.CustomDrawableHelper;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.job.JobFragment;
import com.solvitec.workingdom.sharedPrefreces.CheckAppFeatureSession;
import com.solvitec.workingdom.tour.TestTransparentActivity;
import com.solvitec.workingdom.tour.TourSession;

import java.util.ArrayList;
import java.util.Objects;

public class BoardRoomFragment extends Fragment {

    /**
     * Holds "POSTS", "CHAT", "EVENTS" or "JOB POSTS"; in this class only "POSTS" is compared,
     * after the argument handling, to decide whether the posts fragment still needs loading.
     */
    String isFlagForFragmentTransaction = "POSTS";

    TextView tv_posts, tv_jobs, tv_events, tv_chats;
    CardView add_post_fab_button;
    FrameLayout frameLayout;
    /**
     * Built in onCreateView and reused by the click listeners and setSegmentColor, so they must be
     * assigned before setSegmentColor runs.
     */
    Drawable mLeftDrawable, whiteDrawable, mRightWhiteDrawable;
    /**
     * Exactly one of these four is true after each selection path. Each click listener checks the
     * other three, so tapping the segment that is already selected does nothing and starts no
     * fragment transaction.
     */
    boolean isEventsSelected = false;
    boolean isPostsSelected = true;
    boolean isChatsSelected = false;
    boolean isJobsSelected = false;
    /**
     * Kept as a field, unlike view0 and view1, because it is hidden together with tv_jobs when the
     * job board is disabled.
     */
    private View view2;

    private boolean isLightThemeEnabled;

    /**
     * Compared with Objects.equals, so a null value matches neither "true" nor "false". Chats then
     * takes the right-end shape as in the "false" case, yet tv_jobs stays visible because the hide
     * check below requires exactly "false".
     */
    private String isJobPostsEnabled;
    private TourSession tourSession;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_board_room, container, false);
        // Must run before the styling below, since it binds the tv_* views and sets
        // isLightThemeEnabled and isJobPostsEnabled.
        init(view);

        // Coloured drawables mark the selected segment and white ones mark unselected segments in
        // the light theme. The rectangular coloured one (dr_jobs_left) is used for middle
        // segments, and the right-rounded one for whichever segment is last.
        Drawable dr_chat_right = CustomDrawableHelper.rightRoundColoredDrawable(getContext());
        Drawable dr_jobs_left = CustomDrawableHelper.rectangularColoredDrawable(getContext());
        // requireNonNull throws if the fragment has no context, while the neighbouring calls pass
        // getContext() through unchecked.
        whiteDrawable = CustomDrawableHelper.rectangularWhiteDrawable(Objects.requireNonNull(getContext()));
        mRightWhiteDrawable = CustomDrawableHelper.rightWhiteDrawable(getContext());
        mLeftDrawable = CustomDrawableHelper.leftRoundColoredDrawable(getContext());
        Drawable middleLeftWhiteDr = CustomDrawableHelper.leftWhiteDrawable(getContext());

        Log.e("BoardRoomFragment", "executed");

        // With no arguments, setSegmentColor styles the default posts selection. With arguments
        // but a null or unrecognised SOURCE, nothing is restyled here, yet isPostsSelected is
        // still true, so the posts fragment loads below.
        if (getArguments() != null) {

            String source = getArguments().getString("SOURCE");

            if (source != null) {
                switch (source) {
                    case "COMMUNITY":

                        // The posts fragment is also requested again at the "POSTS" check below.
                        // That second call finds this instance by tag and only shows it, so no
                        // duplicate is added.
                        changeFragment(new CommunityPostsFragment(), CommunityPostsFragment.class.getSimpleName());

                        isPostsSelected = true;
                        isJobsSelected = false;
                        isEventsSelected = false;
                        isChatsSelected = false;
                        isFlagForFragmentTransaction = "POSTS";

                        setSegmentColor();
                        break;
                    case "CHAT":

                        changeFragment(new ChatFragment(), ChatFragment.class.getSimpleName());

                        isChatsSelected = true;
                        isPostsSelected = false;
                        isEventsSelected = false;
                        isJobsSelected = false;
                        isFlagForFragmentTransaction = "CHAT";

                        // Chats sits at the right end when the jobs segment is hidden and in the
                        // middle otherwise, which decides between the right-rounded and
                        // rectangular coloured shapes. Only tv_chats gets a text colour in this
                        // light-theme branch.
                        if (isLightThemeEnabled) {

                            tv_posts.setBackground(middleLeftWhiteDr);
                            tv_events.setBackground(whiteDrawable);
                            tv_jobs.setBackground(mRightWhiteDrawable);

                            if (Objects.equals(isJobPostsEnabled, "true")) {
                                tv_chats.setBackground(dr_jobs_left);

                            } else {
                                tv_chats.setBackground(dr_chat_right);

                            }
                            tv_chats.setTextColor(getResources().getColor(R.color.colorWhite));

                        } else {

                            // In the dark theme every label is white, and unselected segments use
                            // black_shape in the middle and the left or right rounded-corner
                            // drawables at the ends.
                            if (Objects.equals(isJobPostsEnabled, "true")) {
                                tv_chats.setBackground(dr_jobs_left);
                                tv_chats.setTextColor(getResources().getColor(R.color.colorWhite));

                            } else {
                                tv_chats.setBackground(dr_chat_right);
                                tv_chats.setTextColor(getResources().getColor(R.color.colorWhite));

                            }

                            tv_jobs.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.right_round_corners, null));
                            tv_jobs.setTextColor(getResources().getColor(R.color.colorWhite));

                            tv_events.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.black_shape, null));
                            tv_events.setTextColor(getResources().getColor(R.color.colorWhite));

                            tv_posts.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.left_round_corners, null));
                            tv_posts.setTextColor(getResources().getColor(R.color.colorWhite));

                        }


                        break;
                    case "CREATE_POST_ACTIVITY":

                        // This source opens the Events segment, not Posts.
                        changeFragment(new EventsFragment(), EventsFragment.class.getSimpleName());

                        isEventsSelected = true;
                        isPostsSelected = false;
                        isChatsSelected = false;
                        isJobsSelected = false;
                        isFlagForFragmentTransaction = "EVENTS";

                        // The light branch sets no text colour on tv_posts, tv_jobs or tv_chats,
                        // so they keep whatever colour they already have.
                        if (isLightThemeEnabled) {
                            tv_events.setBackground(dr_jobs_left);
                            tv_events.setTextColor(getResources().getColor(R.color.colorWhite));

                            tv_posts.setBackground(middleLeftWhiteDr);
                            tv_jobs.setBackground(mRightWhiteDrawable);

                            if (Objects.equals(isJobPostsEnabled, "true")) {
                                tv_chats.setBackground(whiteDrawable);
                            } else {
                                tv_chats.setBackground(mRightWhiteDrawable);

                            }

                        } else {
                            tv_events.setBackground(dr_jobs_left);
                            tv_events.setTextColor(getResources().getColor(R.color.colorWhite));

                            tv_jobs.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.right_round_corners, null));
                            tv_jobs.setTextColor(getResources().getColor(R.color.colorWhite));

                            tv_posts.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.left_round_corners, null));
                            tv_posts.setTextColor(getResources().getColor(R.color.colorWhite));

                            if (Objects.equals(isJobPostsEnabled, "true")) {
                                tv_chats.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.black_shape, null));

                            } else {
                                tv_chats.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.right_round_corners, null));

                            }
                            tv_chats.setTextColor(getResources().getColor(R.color.colorWhite));

                        }

                        break;
                }
            }

        } else {
            setSegmentColor();
        }

        // Only the posts selection loads its fragment here, because the CHAT and events cases
        // already called changeFragment in the switch. This also covers the path with no
        // arguments.
        if (Objects.equals(isFlagForFragmentTransaction, "POSTS")) {
            changeFragment(new CommunityPostsFragment(), CommunityPostsFragment.class.getSimpleName());
        }


        // Each listener follows the same order: restyle all four segments for the current theme,
        // swap the child fragment, then update the selection flags.
        tv_posts.setOnClickListener(v -> {

            if (isChatsSelected || isJobsSelected || isEventsSelected) {

                if (isLightThemeEnabled) {

                    // Builds a fresh left-rounded coloured drawable here, while the dark branch
                    // reuses mLeftDrawable.
                    tv_posts.setBackground(CustomDrawableHelper.leftRoundColoredDrawable(getContext()));
                    tv_posts.setTextColor(getResources().getColor(R.color.colorWhite));

                    tv_events.setBackground(whiteDrawable);
                    tv_events.setTextColor(getResources().getColor(R.color.colorBlack));

                    if (Objects.equals(isJobPostsEnabled, "true")) {
                        tv_chats.setBackground(whiteDrawable);
                        tv_chats.setTextColor(getResources().getColor(R.color.colorBlack));
                    } else {

                        tv_chats.setBackground(mRightWhiteDrawable);
                        tv_chats.setTextColor(getResources().getColor(R.color.colorBlack));
                    }

                    // tv_jobs is always the last segment, so it always takes the right-end white
                    // shape when unselected.
                    tv_jobs.setBackground(mRightWhiteDrawable);
                    tv_jobs.setTextColor(getResources().getColor(R.color.colorBlack));

                } else {


                    tv_posts.setBackground(mLeftDrawable);
                    tv_posts.setTextColor(getResources().getColor(R.color.colorWhite));

                    tv_events.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.black_shape, null));
                    tv_events.setTextColor(getResources().getColor(R.color.colorWhite));

                    if (Objects.equals(isJobPostsEnabled, "true")) {
                        tv_chats.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.black_shape, null));
                        tv_chats.setTextColor(getResources().getColor(R.color.colorWhite));
                    } else {
                        tv_chats.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.right_round_corners, null));
                        tv_chats.setTextColor(getResources().getColor(R.color.colorWhite));
                    }

                    tv_jobs.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.right_round_corners, null));
                    tv_jobs.setTextColor(getResources().getColor(R.color.colorWhite));

                }

                changeFragment(new CommunityPostsFragment(), CommunityPostsFragment.class.getSimpleName());

                isPostsSelected = true;
                isJobsSelected = false;
                isEventsSelected = false;
                isChatsSelected = false;
                isFlagForFragmentTransaction = "POSTS";
            }
        });

        // Events is always a middle segment, so its selected background is the rectangular
        // coloured drawable in both themes.
        tv_events.setOnClickListener(v -> {
            if (isPostsSelected || isChatsSelected || isJobsSelected) {

                if (isLightThemeEnabled) {

                    tv_events.setBackground(dr_jobs_left);
                    tv_events.setTextColor(getResources().getColor(R.color.colorWhite));

                    // Posts is always the first segment and jobs always the last, so they take the
                    // left and right white shapes.
                    tv_jobs.setBackground(mRightWhiteDrawable);
                    tv_posts.setBackground(middleLeftWhiteDr);

                    tv_posts.setTextColor(getResources().getColor(R.color.colorBlack));
                    tv_jobs.setTextColor(getResources().getColor(R.color.colorBlack));

                    if (Objects.equals(isJobPostsEnabled, "true")) {

                        tv_chats.setBackground(whiteDrawable);
                        tv_chats.setTextColor(getResources().getColor(R.color.colorBlack));

                    } else {

                        tv_chats.setBackground(mRightWhiteDrawable);
                        tv_chats.setTextColor(getResources().getColor(R.color.colorBlack));

                    }

                } else {


                    tv_events.setBackground(dr_jobs_left);
                    tv_events.setTextColor(getResources().getColor(R.color.colorWhite));

                    tv_jobs.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.right_round_corners, null));
                    tv_jobs.setTextColor(getResources().getColor(R.color.colorWhite));

                    tv_posts.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.left_round_corners, null));
                    tv_posts.setTextColor(getResources().getColor(R.color.colorWhite));

                    if (Objects.equals(isJobPostsEnabled, "true")) {

                        tv_chats.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.black_shape, null));
                        tv_chats.setTextColor(getResources().getColor(R.color.colorWhite));

                    } else {
                        tv_chats.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.right_round_corners, null));
                        tv_chats.setTextColor(getResources().getColor(R.color.colorWhite));

                    }

                }

                changeFragment(new EventsFragment(), EventsFragment.class.getSimpleName());

                isEventsSelected = true;
                isPostsSelected = false;
                isChatsSelected = false;
                isJobsSelected = false;
                isFlagForFragmentTransaction = "EVENTS";
            }
        });

        // Unlike the other listeners, this one swaps the fragment before restyling; the styling
        // does not depend on the transaction, so the order does not change the result.
        tv_chats.setOnClickListener(v -> {
            if (isPostsSelected || isEventsSelected || isJobsSelected) {

                changeFragment(new ChatFragment(), ChatFragment.class.getSimpleName());

                if (isLightThemeEnabled) {

                    // Example: with is_job_board_enabled "true", chats is followed by jobs and
                    // takes the rectangular coloured shape. With "false" or null it takes the
                    // right-rounded coloured shape.
                    if (Objects.equals(isJobPostsEnabled, "true")) {

                        tv_chats.setBackground(dr_jobs_left);
                        tv_chats.setTextColor(getResources().getColor(R.color.colorWhite));

                    } else {
                        tv_chats.setBackground(CustomDrawableHelper.rightRoundColoredDrawable(getContext()));
                        tv_chats.setTextColor(getResources().getColor(R.color.colorWhite));

                    }

                    // Unselected neighbours revert to white shapes with black text in the light
                    // theme.
                    tv_jobs.setBackground(mRightWhiteDrawable);
                    tv_jobs.setTextColor(getResources().getColor(R.color.colorBlack));

                    tv_events.setBackground(whiteDrawable);
                    tv_events.setTextColor(getResources().getColor(R.color.colorBlack));

                    tv_posts.setBackground(middleLeftWhiteDr);
                    tv_posts.setTextColor(getResources().getColor(R.color.colorBlack));

                } else {

                    if (Objects.equals(isJobPostsEnabled, "true")) {

                        tv_chats.setBackground(dr_jobs_left);
                        tv_chats.setTextColor(getResources().getColor(R.color.colorWhite));

                    } else {
                        tv_chats.setBackground(dr_chat_right);
                        tv_chats.setTextColor(getResources().getColor(R.color.colorWhite));

                    }

                    tv_jobs.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.right_round_corners, null));
                    tv_jobs.setTextColor(getResources().getColor(R.color.colorWhite));

                    tv_events.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.black_shape, null));
                    tv_events.setTextColor(getResources().getColor(R.color.colorWhite));

                    tv_posts.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.left_round_corners, null));
                    tv_posts.setTextColor(getResources().getColor(R.color.colorWhite));


                }

                isChatsSelected = true;
                isPostsSelected = false;
                isEventsSelected = false;
                isJobsSelected = false;
                isFlagForFragmentTransaction = "CHAT";

            }
        });

        // The listener is always attached, but when tv_jobs is GONE it cannot receive taps.
        tv_jobs.setOnClickListener(v -> {
            if (isChatsSelected || isEventsSelected || isPostsSelected) {

                if (isLightThemeEnabled) {

                    // Jobs is always the right end, so it uses the right-rounded coloured drawable
                    // in both themes.
                    tv_jobs.setBackground(dr_chat_right);
                    tv_jobs.setTextColor(getResources().getColor(R.color.colorWhite));

                    // When jobs is selected, chats is necessarily a middle segment, so no
                    // feature-flag check is needed for its shape.
                    tv_chats.setBackground(whiteDrawable);
                    tv_chats.setTextColor(getResources().getColor(R.color.colorBlack));

                    tv_events.setBackground(whiteDrawable);
                    tv_events.setTextColor(getResources().getColor(R.color.colorBlack));

                    tv_posts.setBackground(middleLeftWhiteDr);
                    tv_posts.setTextColor(getResources().getColor(R.color.colorBlack));

                } else {

                    tv_jobs.setBackground(dr_chat_right);
                    tv_jobs.setTextColor(getResources().getColor(R.color.colorWhite));

                    tv_chats.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.black_shape, null));
                    tv_chats.setTextColor(getResources().getColor(R.color.colorWhite));

                    tv_events.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.black_shape, null));
                    tv_events.setTextColor(getResources().getColor(R.color.colorWhite));

                    tv_posts.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.left_round_corners, null));
                    tv_posts.setTextColor(getResources().getColor(R.color.colorWhite));


                }

                changeFragment(new JobFragment(), JobFragment.class.getSimpleName());

                isJobsSelected = true;
                isEventsSelected = false;
                isChatsSelected = false;
                isPostsSelected = false;
                isFlagForFragmentTransaction = "JOB POSTS";
            }
        });

        // Hides both the jobs segment and its divider view2 only when the flag is exactly "false".
        if (Objects.equals(isJobPostsEnabled, "false")) {
            tv_jobs.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }

        // Start the tour
        {

            try {
                // Launches TestTransparentActivity only when the tour list is non-empty and lacks
                // "COMMUNITY"; an empty list shows no tour. If getTourList returned null, size()
                // would throw, and that is caught here so the view is still returned.
                ArrayList<String> tempList = tourSession.getTourList();

                if (tempList.size() != 0) {

                    // Show the tour if the community screen is not in the tour list yet.

                    if (!tempList.contains("COMMUNITY")) {

                        Intent intent = new Intent(getContext(), TestTransparentActivity.class);
                        startActivity(intent);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return view;
    }

    /**
     * Binds the views, sets the FAB to open CreatePostActivity, applies the tenant colours, and
     * reads the theme flag, the job-board flag and the tour session. Every later method that reads
     * these fields depends on it having run.
     */
    public void init(View view) {

        frameLayout = view.findViewById(R.id.container);

        // Fabs
        add_post_fab_button = view.findViewById(R.id.add_post_fab_button);
        add_post_fab_button.setOnClickListener(v -> startActivity(new Intent(getContext(), CreatePostActivity.class)));

        tv_posts = view.findViewById(R.id.tv_posts);
        tv_events = view.findViewById(R.id.tv_events);
        tv_jobs = view.findViewById(R.id.tv_jobs);
        tv_chats = view.findViewById(R.id.tv_chats);

        View view0 = view.findViewById(R.id.view0);
        View view1 = view.findViewById(R.id.view1);
        view2 = view.findViewById(R.id.view2);


        TenantSettings tenantSettings = new TenantSettings(getContext());

        // Set Fab background color
        {

            // An empty colour or the literal string "null" falls back to the bundled FAB drawable.
            // Any other value goes to Color.parseColor, which throws IllegalArgumentException for
            // a string it cannot parse, for example "#1E88E5" parses but "blue2" does not.
            if (Objects.equals(tenantSettings.color(), "") || Objects.equals(tenantSettings.color(), "null")) {
                add_post_fab_button.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.add_fab_drawable, null));
            } else {
                add_post_fab_button.setCardBackgroundColor(Color.parseColor(tenantSettings.color()));
            }

        }

        // Get our light and dark theme toggle value...
        isLightThemeEnabled = new MyAppThemeInstance(getContext()).isLightThemeEnabled();

        LinearLayout linearLayout = view.findViewById(R.id.segment_holder);
        // The untinted border is set first and stays as the fallback when there is no context or
        // the drawable cannot be resolved.
        linearLayout.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.segment_border, null));

        if (getContext() != null) {
            Drawable mDrawable = AppCompatResources.getDrawable(getContext(),R.drawable.segment_border);

            if (mDrawable != null) {
                // Wrapping through DrawableCompat lets setTint apply on older API levels as well.
                mDrawable = DrawableCompat.wrap(mDrawable);
                DrawableCompat.setTint(mDrawable, tenantSettings.getSecondaryTintColor());
                linearLayout.setBackground(mDrawable);
            }
        }

        // The three divider views take the same secondary tint as the segment border.
        view0.setBackgroundColor(tenantSettings.getSecondaryTintColor());
        view1.setBackgroundColor(tenantSettings.getSecondaryTintColor());
        view2.setBackgroundColor(tenantSettings.getSecondaryTintColor());

        // May be "true", "false" or something else; see the field comment for how each case is
        // styled.
        isJobPostsEnabled = new CheckAppFeatureSession(getContext()).getAppFeatureDetails()
                .get("is_job_board_enabled");


        // Created last; the tour block at the end of onCreateView reads it after init returns.
        tourSession = new TourSession(getContext());

    }

    /**
     * Styles the default posts selection. In the light theme only tv_posts gets a text colour,
     * while the dark branch sets every label to white.
     */
    private void setSegmentColor() {

        if (isLightThemeEnabled) {

            tv_posts.setBackground(mLeftDrawable);
            tv_posts.setTextColor(getResources().getColor(R.color.colorWhite));

            tv_events.setBackground(whiteDrawable);
            tv_jobs.setBackground(mRightWhiteDrawable);

            if (Objects.equals(isJobPostsEnabled, "true")) {
                tv_chats.setBackground(whiteDrawable);
            } else {
                tv_chats.setBackground(mRightWhiteDrawable);
            }

            // setBackgroundTintList needs API 21. The second call replaces the first, so the net
            // effect is that tv_posts ends with no background tint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tv_posts.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                tv_posts.setBackgroundTintList(null);

            }

        } else {

            tv_posts.setBackground(mLeftDrawable);
            tv_posts.setTextColor(getResources().getColor(R.color.colorWhite));

            tv_events.setTextColor(getResources().getColor(R.color.colorWhite));

            tv_chats.setTextColor(getResources().getColor(R.color.colorWhite));

            tv_jobs.setTextColor(getResources().getColor(R.color.colorWhite));

            tv_events.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.black_shape, null));
            tv_jobs.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.right_round_corners, null));

            if (Objects.equals(isJobPostsEnabled, "true")) {
                tv_chats.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.black_shape, null));
            } else {
                tv_chats.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.right_round_corners, null));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tv_posts.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorWhite)));
                tv_posts.setBackgroundTintList(null);

            }
        }

    }

    /**
     * Uses the child fragment manager, so each tag maps to one retained instance. Example: posts
     * is primary and chats is tapped, so posts is hidden, "ChatFragment" is not found, and the new
     * instance is added. Tapping posts again hides chats, finds the existing posts fragment and
     * shows it, and the passed-in new instance is discarded, so each tab keeps its state.
     */
    public void changeFragment(Fragment targetFragment, String tag) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment primaryNavigationFragment = fragmentManager.getPrimaryNavigationFragment();
        if (primaryNavigationFragment != null) {
            fragmentTransaction.hide(primaryNavigationFragment);
        }

        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragmentTransaction.add(R.id.container, targetFragment, tag);
        } else {
            fragmentTransaction.show(fragment);
            // Records the reused instance so it, not the discarded argument, becomes the primary
            // navigation fragment that the next call hides.
            targetFragment = fragment;
        }
        fragmentTransaction.setPrimaryNavigationFragment(targetFragment);
        // Lets the manager optimise the hide, show and add operations within this single
        // transaction.
        fragmentTransaction.setReorderingAllowed(true);
        // Commits synchronously, so a following findFragmentByTag sees the added fragment; this is
        // why the back-to-back posts requests in onCreateView never add two. The state-loss
        // variant does not throw after the state is saved, but such a change may not survive a
        // restore.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

}
