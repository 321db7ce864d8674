/*
 * A bottom sheet with two modes, chosen by the SOURCE argument. "BENEFITS" shows a benefit's terms
 * text, and any other value shows a booking-cancel panel with the cancel-by date. In cancel mode
 * the button sends a status change to the given URL with the session token, showing a progress bar
 * meanwhile. On success it posts an EventBus message chosen by BOOKING_SOURCE and closes. Close
 * dismisses the sheet.
 */
package com.solvitec.workingdom.membershipBenefits;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.Events;
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TNCBenefitsFragment extends BottomSheetDialogFragment {
    /**
     * onCreateView reads SOURCE and the other keys from this, so callers set arguments, as
     * BenefitsActivity does.
     */
    private Bundle bundle;
    LinearLayout cancel_booking_layout;
    Button btn_cancel;
    CustomDialogs customDialogs;
    private String token;
    /**
     * The value "TEAMS" selects the non-sticky success event, and any other value selects the
     * sticky one.
     */
    private String bookingSource;
    /**
     * The endpoint the cancel request goes to, as passed by the caller.
     */
    private String bookingUrl;
    ProgressBar progressbar;
    TimeStampConverter timeStampConverter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bundle = getArguments();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_tncbenefits, container, false);
        TextView tvTnc = v.findViewById(R.id.tv_terms_and_condition);
        TextView btnClose = v.findViewById(R.id.tv_close);
        TextView tvDate = v.findViewById(R.id.tv_cancel_info);
        TextView textView3 = v.findViewById(R.id.textView3);
        cancel_booking_layout = v.findViewById(R.id.cancel_booking_layout);
        btn_cancel = v.findViewById(R.id.btn_cancel);
        progressbar = v.findViewById(R.id.progressbar);
        View view = v.findViewById(R.id.view);
        customDialogs = new CustomDialogs(getContext());
        String source = bundle.getString("SOURCE");
        timeStampConverter = new TimeStampConverter();

        // Benefits mode fills only the terms text. Every other source reads DATE, BOOKING_SOURCE
        // and CANCEL_BOOKING_URL for the cancel panel.
        if (Objects.equals(source, "BENEFITS")){
            tvTnc.setText(bundle.getString("TNC"));
            tvTnc.setVisibility(View.VISIBLE);
            textView3.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        } else {
            cancel_booking_layout.setVisibility(View.VISIBLE);
            tvDate.setText("You can cancel this booking by " + bundle.getString("DATE") + ". This action cannot be undone.");
            textView3.setVisibility(View.GONE);
            bookingSource = bundle.getString("BOOKING_SOURCE");
            bookingUrl = bundle.getString("CANCEL_BOOKING_URL");
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        UserSession session = new UserSession(getContext());
        String key = session.getUserDetails().get("key");
        // Only a null key leaves token null. Any other key, an empty one included, gets the "Token
        // " prefix.
        if (key != null) {
            token = "Token " + key;
        }

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button is hidden while the request runs so it cannot be pressed twice. Every
                // reply or failure brings it back.
                progressbar.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.GONE);
                cancelBooking(bookingUrl, bookingSource);
            }
        });

        return v;
    }

    /**
     * Sends a map with "status" set to "Cancelled" to the given URL with the token. A 2xx reply
     * with a body is read as JSON. When "error" is true its detail appears in a dialog. Otherwise
     * an event is posted and the sheet closes.
     */
    public void cancelBooking(String url, final String bookingSource){
        HashMap<String, String> statusMap = new HashMap<>();
        statusMap.put("status", "Cancelled");
        RestClient.getInstance().apiService().cancelBooking(url, token, statusMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    progressbar.setVisibility(View.GONE);
                    btn_cancel.setVisibility(View.VISIBLE);
                    try {
                        JSONObject jObject = new JSONObject(response.body().string());
                        // getBoolean throws when "error" is missing. The catch then only logs it,
                        // and the sheet stays open.
                        if (jObject.getBoolean("error")) {
                            customDialogs.createUniversalDialogWithHorizontalButtons("Error", jObject.getString("detail"),
                                    false, "", "Ok", v -> customDialogs.dismissAlertDialog());
                        } else {
                            // "TEAMS" posts a plain event, and every other source posts a sticky
                            // one. EventBus keeps a sticky event for subscribers that register
                            // later.
                            if (Objects.equals(bookingSource, "TEAMS")) {
                                EventBus.getDefault().post(new Events.ActivityMessage("TEAMS_BOOKING_CANCELLED"));
                                dismiss();
                            }else {
                                EventBus.getDefault().postSticky(new Events.ActivityMessage("BOOKING_CANCELLED"));
                                dismiss();
                            }
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }else {
                    // On an HTTP error the button is restored, and the error body's "detail" is
                    // shown when it parses.
                    progressbar.setVisibility(View.GONE);
                    btn_cancel.setVisibility(View.VISIBLE);
                    try {
                        // An error body that is not JSON, or has no "detail", is only logged.
                        if (response.errorBody() != null){
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            Toast.makeText(getContext(), ""+jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    }catch (JSONException | IOException e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressbar.setVisibility(View.GONE);
                btn_cancel.setVisibility(View.VISIBLE);
                // Only network failures show a toast, and other failures just restore the button.
                if (t instanceof IOException) {
                    Toast.makeText(getContext(), "The Internet connection appears to be offline.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
