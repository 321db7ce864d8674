/*
 * Binds TransferHistoryModel entries to rows that show the transferee's photo or initial, name,
 * email, the amount with its date, and a status label. For "Pending" rows the label opens a yes/no
 * dialog; confirming calls cancelTransferCredit, which posts a cancel request for that row's
 * transfer id and closes the hosting activity on success. Each view holder reads the session "key"
 * when it is created and writes it into the adapter's shared token field, which
 * cancelTransferCredit sends with the request.
 */
package com.solvitec.workingdom.creditAndCoupons;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransferHistoryAdapter extends RecyclerView.Adapter<TransferHistoryAdapter.MyViewHolder> {
    /**
     * This is the same list instance the history screen filled; its size decides getItemCount.
     */
    private List<TransferHistoryModel> modelList;
    /**
     * Assigned only by the view holder constructors, so it is null until the first holder is
     * created, and it stays null if the session has no key.
     */
    private String token;



    TransferHistoryAdapter(List<TransferHistoryModel> modelList) {
        this.modelList = modelList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_transfer_history_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // model and holder are final so the anonymous click listener can capture them and cancel
        // this row's transfer id.
        final TransferHistoryModel model = modelList.get(position);
        holder.tv_email.setText(model.getTransfereeEmail());
        holder.tv_name.setText(model.getTransfereeName());
        String photo = model.getTransfereePhoto();
        // The history screen always stores an empty string rather than null when there is no
        // photo, so isEmpty is enough to choose between Glide and a letter tile.
        if (!photo.isEmpty()) {
            Glide.with(holder.itemView.getContext()).load(photo).into(holder.iv_header);
        } else {
            int textColor = holder.itemView.getResources().getColor(R.color.txtColor);
            // The tile shows the first character of the name in upper case; for example, a name
            // starting with "r" shows "R".
            String imageLetter=model.getTransfereeName().substring(0,1).toUpperCase();
            int backGroundColor = holder.itemView.getResources().getColor(R.color.imageBackgroundColor);
            TextDrawable drawable = TextDrawable.builder()
                    .beginConfig()
                    .textColor(textColor)
                    .fontSize(80) /* size in px */
                    .endConfig()
                    .buildRect(imageLetter, backGroundColor);
            holder.iv_header.setImageDrawable(drawable);
        }
        String status = model.getTransfer_status();
        // The status must match one of these three strings exactly; any other value leaves the
        // label as it was last set on this holder.
        switch (status)
        {
            case "Pending":
                holder.tv_cancel_order.setText("Cancel Transfer");
                holder.tv_cancel_order.setEnabled(true);
                // The colours saved when the holder was created are restored here, since a
                // recycled holder may still carry the green or gray of an earlier row.
                holder.tv_cancel_order.setTextColor(holder.defaultCancelColors);
                holder.tv_cancel_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.customDialogs.createUniversalDialogWithHorizontalButtons("Cancel Transfer",
                                "Do you want to continue?", true, "No", "Yes", new CustomDialogs.AlertDialogCallback() {
                                    @Override
                                    public void buttonPressed(String selectedButton) {
                                        if(selectedButton.equals("POSITIVE")) {
                                            holder.customDialogs.dismissAlertDialog();
                                            cancelTransferCredit(model.getCreditId(),holder.itemView.getContext());
                                        }else {
                                            holder.customDialogs.dismissAlertDialog();
                                        }
                                    }
                                });
                    }
                });
                break;
            case "Approved":
                holder.tv_cancel_order.setText("Transfer Approved");
                // Disabling the label stops it from reacting to taps for a transfer that is
                // already settled.
                holder.tv_cancel_order.setEnabled(false);
                holder.tv_cancel_order.setTextColor(holder.itemView.getResources().getColor(R.color.colorGreen));
                break;
            case "Cancelled":
                holder.tv_cancel_order.setText("Transfer Cancelled");
                holder.tv_cancel_order.setTextColor(holder.itemView.getResources().getColor(R.color.colorDarkGray));
                holder.tv_cancel_order.setEnabled(false);
                break;
        }

        Date parsed=null;
        String date = model.getTransferDate();
        // SimpleDateFormat.parse reads only the leading year-month-day text and ignores any
        // trailing time; the output pattern gives the month abbreviation, a comma, the two-digit
        // day and the year.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat("MMM, dd yyyy",Locale.US);
        try {
            parsed = inputFormat.parse(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Example: an amount of 5 gives "Transfer 5 Credits on " followed by the formatted date.
        String creditTransferText = "Transfer "+model.getTransferAmount()+" Credits"+" on "+(outputFormat.format(parsed));
        holder.tv_remaining_amount.setText(creditTransferText);
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_header;
        TextView tv_name, tv_email, tv_remaining_amount, tv_cancel_order;
        CustomDialogs customDialogs;
        ColorStateList defaultCancelColors;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_header = itemView.findViewById(R.id.iv_header);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_email = itemView.findViewById(R.id.tv_email);
            tv_remaining_amount =  itemView.findViewById(R.id.tv_remaining_amount);
            tv_cancel_order = itemView.findViewById(R.id.tv_cancel_order);
            // Captures the label's default colours at inflation time, before any status changes
            // them, so "Pending" rows can restore them.
            defaultCancelColors = tv_cancel_order.getTextColors();
            // Each holder gets its own CustomDialogs, built on the row's context, which
            // confirmation dialogs need.
            customDialogs = new CustomDialogs(itemView.getContext());
            HashMap<String, String> hashMap = new UserSession(itemView.getContext()).getUserDetails();
            String apiKey = hashMap.get("key");
            if (apiKey != null) {
                // Every holder writes the same adapter-wide field from the same session, so the
                // last value written is the one the cancel request uses.
                token = "Token " + apiKey;
            }

        }

    }

    /**
     * Posts to base + "creditpacks/transfers/<id>/cancel/", for example ".../transfers/7/cancel/",
     * passing the status string "Cancelled" along with the token.
     */
    private void cancelTransferCredit(final int transferId, final Context context){
        Constant constant =  new Constant(context);
        Constant.setBaseURL(constant.getBaseURL());
        String url = constant.getBaseURL()+"creditpacks/transfers/"+transferId+"/cancel/";
        RestClient.getInstance().apiService().cancelCreditTransfer(url,token,"Cancelled").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful())
                {
                    try {
                        JSONObject mainObject = new JSONObject(response.body().string());
                        if (!mainObject.getBoolean("error"))
                        {
                            // On success the row's context is cast to Activity and finished, so
                            // the history screen closes instead of refreshing the row; this
                            // requires that the row's context be an Activity.
                            Toast.makeText(context, ""+mainObject.getString("detail"), Toast.LENGTH_SHORT).show();
                            ((Activity) context).finish();
                        }
                        else
                            Toast.makeText(context, ""+mainObject.getString("detail"), Toast.LENGTH_SHORT).show();

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    try {
                        // A non-2xx reply shows the server's "detail" text; an unreadable error
                        // body is only logged.
                        JSONObject errorObject = new JSONObject(response.errorBody().string());
                        Toast.makeText(context, ""+errorObject.getString("detail"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A network failure shows nothing to the user.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }



}
