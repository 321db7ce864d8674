/*
 * Card in a list that, when tapped, asks the server for the member's active bookings. It then
 * opens the QR scanner with the topics of every booking, or offers to book or check in when there
 * are none. The constructor reads the session key and slug once and prepares the dialogs and
 * custom tab. bindData must be called to attach the tap handler. getActiveBooking runs the
 * request, and its callback dismisses the progress dialog shown on the tap on each handled path.
 */
package com.solvitec.workingdom.checkins;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.QRScannerModel;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.bookSeat.QuickBookSeatActivity;
import com.solvitec.workingdom.helper.ChromeCustomTab;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.scan.QRScannerActivity;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScanQRToCheckInViewHolder extends RecyclerView.ViewHolder{

    private Constant constant;
    private Context context;
    private String token;
    /**
     * Time of the last accepted tap on the elapsed-realtime clock; it starts at 0.
     */
    private long mLastClickTime;
    private String userSlug;
    private ProgressDialog progressDialog;
    private CustomDialogs customDialogs;
    ChromeCustomTab chromeCustomTab;

    public ScanQRToCheckInViewHolder(@NonNull View itemView) {
        super(itemView);
        CardView relativeLayout = itemView.findViewById(R.id.root_layout);
        boolean isLightThemeEnabled = new MyAppThemeInstance(itemView.getContext()).isLightThemeEnabled();
        if (isLightThemeEnabled){
            relativeLayout.setCardBackgroundColor(itemView.getResources().getColor(R.color.homePaymentLightColor));
        }else{
            relativeLayout.setCardBackgroundColor(itemView.getResources().getColor(R.color.homePaymentDarkColor));
        }
        constant = new Constant(itemView.getContext());
        customDialogs = new CustomDialogs(itemView.getContext());
        chromeCustomTab = new ChromeCustomTab(itemView.getContext());
        UserSession session = new UserSession(itemView.getContext());
        HashMap<String, String> user = session.getUserDetails();
        String key = user.get("key");
        userSlug = user.get("slug");
        // Built once from the key read at construction, so a later session change isn't seen by
        // this holder.
        token = "Token " + key;
        progressDialog = new ProgressDialog(itemView.getContext(), R.style.DialogTheme);
        progressDialog.setMessage("Please wait...");
    }

    public void bindData(){
        // setOnClickListener replaces any earlier listener on itemView, so calling bindData on
        // every bind doesn't stack handlers.
        itemView.setOnClickListener(v -> {
            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                return;
            }
            // Only accepted taps reset the timer. With taps at 5000, 5600 and 6100 ms, the second
            // is dropped (600 < 1000) and the third is accepted (1100 since 5000).
            mLastClickTime = SystemClock.elapsedRealtime();
            progressDialog.show();
            getActiveBooking();
        });
    }

    private void getActiveBooking() {

        //API URL
        String url = constant.getBaseURL()+"members/"+userSlug+"/combined-active/";

        // The member is chosen by the slug saved in the session. The reply is a JSON object whose
        // "results" array holds the bookings.
        Call<ResponseBody> responseCall = RestClient.getInstance().apiService().universalRequest(url, token);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        //Get values and show our desired response.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        JSONArray array = jsonObject.getJSONArray("results");
                        // The dialog is dismissed as soon as "results" parses, before the list is
                        // built; if getJSONArray throws, the catch dismisses it instead.
                        progressDialog.dismiss();
                        ArrayList<QRScannerModel> topicList = new ArrayList<>();
                        // Any non-empty result opens the scanner, even when every booking's topic
                        // array is empty, in which case TOPIC_LIST is an empty list. Example: two
                        // bookings with 2 and 1 topics give three entries.
                        if (array.length() !=0){
                            for (int i=0; i<array.length(); i++){
                                JSONObject object = array.getJSONObject(i);
                                JSONArray jsonArray =  object.getJSONArray("topic");
                                // One entry per topic, so every door of every booking reaches the
                                // scanner. A booking with an empty topic array adds none.
                                for (int j=0; j<jsonArray.length(); j++){
                                    QRScannerModel model = new QRScannerModel();
                                    JSONObject object1 = jsonArray.getJSONObject(j);
                                    model.setTopic(object1.getString("topic"));
                                    model.setId(object1.getString("id"));
                                    topicList.add(model);
                                }
                            }
                            // SOURCE tells the scanner that the list comes from member bookings;
                            // each entry carries a topic and its id.
                            Intent intent = new Intent(itemView.getContext(), QRScannerActivity.class);
                            intent.putExtra("SOURCE", "MEMBER_BOOKING");
                            intent.putExtra("TOPIC_LIST", topicList);
                            itemView.getContext().startActivity(intent);
                        }else{
                            // With no active booking, the dialog offers Cancel, Book Now and Check
                            // in; the callback reports the choice as a status string.
                            customDialogs.createUniversalDialogWithBookButton(true, "No Active bookings", "Seems like you don't have active booking. Please Check in or Book now", true, "Cancel"
                                    , "Book Now", "Check in", new CustomDialogs.AlertDialogCallback() {
                                        @Override
                                        public void buttonPressed(String status) {
                                            switch (status) {
                                                // Book Now opens quick booking with an empty
                                                // location slug and then closes the dialog.
                                                case "BOOK":
                                                    Intent intent = new Intent(itemView.getContext(), QuickBookSeatActivity.class);
                                                    intent.putExtra("SOURCE", "ADAPTER");
                                                    intent.putExtra("LOCATION_SLUG", "");
                                                    itemView.getContext().startActivity(intent);
                                                    customDialogs.dismissAlertDialog();
                                                    break;

                                                // Check in opens the static check-in page under the
                                                // base URL in a custom tab, then closes the dialog.
                                                // Statuses other than "BOOK" and "POSITIVE" get no
                                                // handling here.
                                                case "POSITIVE":
                                                    String checkInUrl = constant.getBaseURL()+"utils/static-qr-checkin/dwarka/";
                                                    chromeCustomTab.loadDocumentUrl(checkInUrl);
                                                    customDialogs.dismissAlertDialog();
                                                    break;

                                            }
                                        }
                                    });
                        }
                    } catch (JSONException | IOException e) {
                        // A body that can't be read or lacks the expected keys ends up here: the
                        // dialog is dismissed and a generic retry message is shown.
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(itemView.getContext(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A failed status or an empty body only dismisses the dialog; no message is
                    // shown.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only I/O failures, such as having no connection, dismiss the dialog and show the
                // offline message.
                if (t instanceof IOException) {
                    progressDialog.dismiss();
                    Toast.makeText(itemView.getContext(), "The Internet connection appears to be offline.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
