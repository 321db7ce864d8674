/*
 * Shows the home greeting line, with a time-of-day salutation followed by the signed-in user's
 * name, and makes the name line open the user's profile. The constructor does all the text work:
 * it reads the device clock, reads the name and slug from the stored session, and renders HTML
 * coloured for the current theme. The greeting is therefore fixed when the holder is created and
 * is not recalculated on bind. bindData only attaches the click, which uses the slug saved by the
 * constructor.
 */
package com.solvitec.workingdom.newHomeFragment;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.model.UserModel;
import com.solvitec.workingdom.profile.ProfileDetailActivity;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

class HomeThoughtViewHolder extends RecyclerView.ViewHolder {

    private TextView tvTitle;
    private String userSlug;
    public HomeThoughtViewHolder(@NonNull View itemView) {
        super(itemView);

        tvTitle = itemView.findViewById(R.id.tv_title);
        TextView tvThought = itemView.findViewById(R.id.tv_thought);

        DateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        // "HH:mm" gives a 24-hour time, so the first two characters are the hour, from 00 to 23.
        // For example, 17:45 gives "17", which parses to 17 and selects "Good Evening".
        String time_24hrs = dateFormat.format(cal.getTime()).substring(0, 2);

        String ampm;
        int hours24format = Integer.parseInt(time_24hrs);
        // The ranges are 6–11 for morning, 12–16 for afternoon and 17–20 for evening. Every other
        // hour, from 21 through 5, falls to "Hello"; for example, 05 gives "Hello".
        if (hours24format >= 6 && hours24format < 12) {
            ampm = "Good Morning";
        } else if (hours24format >= 12 && hours24format < 17) {
            ampm = "Good Afternoon";
        } else if (hours24format >= 17 && hours24format < 21) {
            ampm = "Good Evening";
        } else {
            ampm = "Hello";
        }

        UserSession userSession = new UserSession(itemView.getContext());
        HashMap<String, String> userDetails = userSession.getUserDetails();
        String userName = userDetails.get("name");
        // The slug is kept in a field because the click listener set in bindData sends it along
        // with the model.
        userSlug = userDetails.get("slug");

        boolean isLightThemeEnabled = new MyAppThemeInstance(itemView.getContext()).isLightThemeEnabled();
        // The name colour is the same in both themes. Light theme makes the greeting black and
        // underlines the name; the other theme uses white and no underline.
        if (isLightThemeEnabled) {
            tvTitle.setText(Html.fromHtml("<font color='black'>" + ampm + " </font><u><font color='#01B460'>" + userName + "</font></u>,"), TextView.BufferType.SPANNABLE);
        } else {
            tvTitle.setText(Html.fromHtml("<font color='white'>" + ampm + " </font><font color='#01B460'>" + userName + "</font>,"), TextView.BufferType.SPANNABLE);
        }

    }

    /**
     * The model travels as the "MODEL" extra, so UserModel must be Serializable or Parcelable for
     * putExtra to accept it. "MY_PROFILE" tells the profile screen where it was opened from.
     */
    public void bindData(UserModel model) {
        tvTitle.setOnClickListener(v -> {
            itemView.getContext().startActivity(new Intent(itemView.getContext(), ProfileDetailActivity.class).putExtra("MODEL", model).putExtra("SOURCE", "MY_PROFILE").putExtra("SLUG", userSlug));
        });
    }
}
