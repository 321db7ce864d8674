/*
 * Shows a bottom sheet with two tappable rows whose behaviour is chosen by the SOURCE argument.
 * For TEAMS, the first row opens PrintingDocsActivity and the second goes through
 * onLinearLayoutClick. For any other source, the rows act as RSVP choices: each tap posts an
 * ActivityMessage on the default EventBus and dismisses the sheet. Both rows share one click
 * timestamp.
 */
package com.solvitec.workingdom.teamBooking.manageCreditPacks;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.printDocument.PrintingDocsActivity;
import com.solvitec.workingdom.printDocument.PrintingFormActivity;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class ManageCreditPackFragment extends BottomSheetDialogFragment {
    LinearLayout linear_layout1, linear_layout2;
    TextView tvStatic, tv1, tv2;
    CustomDialogs customDialogs;
    Bundle bundle;
    private long mLastClickTime = 0;
    /**
     * These are filled once in onCreate. TEAMS fills shareCredits, userLevel and teamSlug, while
     * any other source fills only rsvpStatus. When there are no arguments, all five stay null.
     */
    String rsvpStatus, userLevel, shareCredits, teamSlug, source;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = this.getArguments();
        if(getArguments()!=null) {
            source = bundle.getString("SOURCE");
            if (Objects.equals(source, "TEAMS")){
                shareCredits = bundle.getString("SHARE_CREDITS");
                userLevel = bundle.getString("USER_LEVEL");
                teamSlug = bundle.getString("TEAM_SLUG");
            }else{
                rsvpStatus = bundle.getString("RSVP");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_credit_pack, container, false);
        linear_layout1 = view.findViewById(R.id.linear_layout1);
        linear_layout2 = view.findViewById(R.id.linear_layout2);
        tvStatic = view.findViewById(R.id.tv_static_txt);
        tv1 = view.findViewById(R.id.tv1);
        tv2 = view.findViewById(R.id.tv2);

        // Labels are rewritten only for EVENTS, and the two rows offer the two answers other than
        // the current one. For example, with "No", tv1 shows Yes and tv2 shows Maybe; any value
        // other than Yes or No is treated as the current answer being Maybe.
        if (Objects.equals(source, "EVENTS")) {
            tvStatic.setText(getString(R.string.txtChange));
            switch (rsvpStatus) {
                case "Yes":
                    tv2.setText(getString(R.string.txtNo));
                    tv1.setText(getString(R.string.txtMayBe));
                    break;
                case "No":
                    tv2.setText(getString(R.string.txtMayBe));
                    tv1.setText(getString(R.string.txtYes));
                    break;
                default:
                    tv2.setText(getString(R.string.txtYes));
                    tv1.setText(getString(R.string.txtNo));
                    break;
            }
        }


        customDialogs = new CustomDialogs(getContext());

        linear_layout1.setOnClickListener(v -> {
            // Both rows share mLastClickTime, so one accepted tap blocks both rows. With the last
            // tap at 5000 ms, a tap at 5900 ms is dropped (900 < 1200), while a tap at 6300 ms is
            // accepted and becomes the new reference.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1200) return;
            mLastClickTime = SystemClock.elapsedRealtime();
            // The TEAMS path starts the activity without dismissing the sheet, unlike the RSVP
            // branches.
            if (Objects.equals(source, "TEAMS")) {
                Intent intent = new Intent(getContext(), PrintingDocsActivity.class);
                intent.putExtra("SOURCE", "TEAM_BOOKING");
                intent.putExtra("TEAM_SLUG", teamSlug);
                startActivity(intent);
            } else {
                // Posts the answer that tv1 shows for the same rsvpStatus, so the tapped label and
                // the message stay in step.
                switch (rsvpStatus) {
                    case "Yes":
                        EventBus.getDefault().post(new Events.ActivityMessage("EVENT_MAYBE"));
                        dismiss();
                        break;
                    case "No":
                        EventBus.getDefault().post(new Events.ActivityMessage("EVENT_YES"));
                        dismiss();
                        break;
                    default:
                        EventBus.getDefault().post(new Events.ActivityMessage("EVENT_NO"));
                        dismiss();
                        break;
                }
            }
        });

        linear_layout2.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1200) return;
            mLastClickTime = SystemClock.elapsedRealtime();
            if (Objects.equals(source, "TEAMS")) {
                onLinearLayoutClick();
            } else {
                // Mirrors tv2: Yes posts EVENT_NO, No posts EVENT_MAYBE, and anything else posts
                // EVENT_YES.
                switch (rsvpStatus) {
                    case "Yes":
                        EventBus.getDefault().post(new Events.ActivityMessage("EVENT_NO"));
                        dismiss();
                        break;
                    case "No":
                        EventBus.getDefault().post(new Events.ActivityMessage("EVENT_MAYBE"));
                        dismiss();
                        break;
                    default:
                        EventBus.getDefault().post(new Events.ActivityMessage("EVENT_YES"));
                        dismiss();
                        break;
                }
            }
        });


        return view;
    }

    /**
     * This uses customDialogs, which is created in onCreateView, so it must run only after the
     * view exists.
     */
    public void onLinearLayoutClick() {

        // A leader always gets the form. Other users need shareCredits to be exactly the string
        // "true"; null, "True" or "1" lead to the dialog instead.
        if (Objects.equals(userLevel, "Leader")) {
            Intent intent = new Intent(getContext(), PrintingFormActivity.class);
            intent.putExtra("SOURCE", "TEAM_BOOKING");
            intent.putExtra("TEAM_SLUG", teamSlug);
            startActivity(intent);
        } else {
            if (Objects.equals(shareCredits, "true")) {
                Intent intent = new Intent(getContext(), PrintingFormActivity.class);
                intent.putExtra("SOURCE", "TEAM_BOOKING");
                intent.putExtra("TEAM_SLUG", teamSlug);
                startActivity(intent);
            } else {
                customDialogs.createUniversalDialogWithHorizontalButtons("Cannot Redeem", "The credit pack cant't be used because leader has " +
                        "disabled team credit packs sharing. Please contact leader for more details.", false, "", "Ok", action -> {
                    // Only the POSITIVE action closes the dialog; other actions are ignored here.
                    if (action.equals("POSITIVE")) {
                        customDialogs.dismissAlertDialog();
                    }
                });
            }
        }
    }
}
