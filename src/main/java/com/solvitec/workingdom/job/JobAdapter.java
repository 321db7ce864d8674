/*
 * Shows job postings in a RecyclerView and lets the user open a job or apply to it. Each row shows
 * the title, type, company, location, description, a converted creation time and a comment count,
 * and tapping the row opens JobDetailActivity with that job. Tapping the apply button replaces it
 * with a spinner and asks the server whether the current member is verified. A verified member
 * gets an email chooser addressed to the job's application address, and an unverified one gets an
 * error dialog with the server's detail text. The member slug and the "Token"-prefixed key from
 * the user session are kept in adapter fields. Every view holder fills them in when it is created,
 * and the verification request reads them.
 */
package com.solvitec.workingdom.job;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobAdapter extends RecyclerView.Adapter<JobAdapter.MyViewHolder> {

    /**
     * Backing list for positions and the item count; setFilter replaces it with a new list, and
     * every bind reads whichever list is current.
     */
    private ArrayList<JobModel.Result> modelList;
    /**
     * Written by every MyViewHolder constructor, so it is set once the first holder exists, before
     * any apply tap can reach checkVerified.
     */
    private String userSlug;
    private String token;

    /**
     * Keeps the caller's list itself rather than a copy, so changes the caller makes show up after
     * a notify call.
     */
    JobAdapter(ArrayList<JobModel.Result> modelList) {
        this.modelList = modelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_job_layout, viewGroup, false);
        return new MyViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final JobModel.Result model = modelList.get(position);
        holder.tv_job_title.setText(model.getTitle());
        holder.tv_job_type.setText(model.getJobType());
        holder.tv_company_name.setText(model.getCompanyName());
        holder.tv_location.setText(model.getLocation());
        holder.tv_job_description.setText(model.getDescription());
        holder.tv_date.setText(holder.timeStampConverter.convertTimeStamp(model.getCreatedAt()));
        // Only a count of exactly one uses the singular: 1 gives "1 Comment", while 0 or 3 give "0
        // Comments" and "3 Comments".
        if (model.getNumComments() == 1)
            holder.tv_comments.setText(model.getNumComments() + " Comment");
        else
            holder.tv_comments.setText(model.getNumComments() + " Comments");

        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(holder.itemView.getContext(), JobDetailActivity.class);
            // SOURCE marks the job list as the caller, and DATA carries the whole Result object,
            // which putExtra takes only as a Serializable or Parcelable value.
            intent.putExtra("SOURCE", "JOBS");
            intent.putExtra("DATA", model);
            holder.itemView.getContext().startActivity(intent);
        });

        // A null open flag shows the button in its open state, so a recycled holder does not keep
        // the previous binding's enabled state, color and text.
        if (model.getOpen() != null) {
            if (model.getOpen()) {
                holder.tv_apply_now.setEnabled(true);
                holder.tv_apply_now.setTextColor(holder.itemView.getResources().getColor(R.color.colorDarkBlue));
                holder.tv_apply_now.setText(holder.itemView.getResources().getString(R.string.txtApplyNow));
            } else {
                holder.tv_apply_now.setEnabled(false);
                holder.tv_apply_now.setTextColor(holder.itemView.getResources().getColor(R.color.colorDarkGray));
                holder.tv_apply_now.setText(holder.itemView.getResources().getString(R.string.txtAppClosed));
            }
        } else {
            holder.tv_apply_now.setEnabled(true);
            holder.tv_apply_now.setTextColor(holder.itemView.getResources().getColor(R.color.colorDarkBlue));
            holder.tv_apply_now.setText(holder.itemView.getResources().getString(R.string.txtApplyNow));
        }

        // The button stays hidden behind the spinner until the verification reply arrives. A reply
        // with a body that parses, an unsuccessful or empty reply, or a failure brings it back.
        holder.tv_apply_now.setOnClickListener(v -> {
            // The request is enqueued and returns at once, so the button is hidden and the spinner
            // shown on the next lines before any callback can reverse them.
            checkVerified(model, holder.itemView.getContext(), holder.tv_apply_now, holder.progressBar);
            holder.tv_apply_now.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_job_title;
        TextView tv_job_type;
        TextView tv_company_name;
        TextView tv_location;
        TextView tv_job_description;
        TextView tv_comments;
        TextView tv_apply_now;
        TextView tv_date;
        ProgressBar progressBar;
        TimeStampConverter timeStampConverter;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_job_title = itemView.findViewById(R.id.tv_job_title);
            tv_job_type = itemView.findViewById(R.id.tv_job_type);
            tv_company_name = itemView.findViewById(R.id.tv_company_name);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_location = itemView.findViewById(R.id.tv_loc);
            tv_job_description = itemView.findViewById(R.id.tv_discription);
            tv_apply_now = itemView.findViewById(R.id.tv_apply_now);
            tv_comments = itemView.findViewById(R.id.tv_comments);
            progressBar = itemView.findViewById(R.id.progressBar);
            timeStampConverter = new TimeStampConverter();

            // Each holder reads the session again and overwrites the adapter-wide slug and token;
            // for example, a stored key of abc becomes the value "Token abc".
            UserSession session = new UserSession(itemView.getContext());
            HashMap<String, String> userData = session.getUserDetails();
            userSlug = userData.get("slug");
            String accessToken = userData.get("key");
            token = "Token " + accessToken;
        }
    }

    /**
     * Copies the given list into a new ArrayList, so later edits to the caller's list do not reach
     * the adapter, then rebinds every row.
     */
    public void setFilter(ArrayList<JobModel.Result> list) {
        modelList = new ArrayList<>();
        modelList.addAll(list);
        notifyDataSetChanged();
    }

    private void checkVerified(JobModel.Result model, Context context, TextView tv_apply_now, ProgressBar progressBar) {
        Constant constant = new Constant(context);
        // Hands this base URL to the static setter before the shared client is used, and builds
        // the request URL as the base followed by members/, the slug and /verified.
        Constant.setBaseURL(constant.getBaseURL());
        String url = constant.getBaseURL() + "members/" + userSlug + "/verified";
        RestClient.getInstance().apiService().universalRequest(url, token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // An unsuccessful reply or an empty body hides the spinner and shows the button
                // again.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject json = new JSONObject(response.body().string());
                        // getBoolean throws JSONException when verified is missing or is not a
                        // boolean, and that lands in the catch below.
                        if (json.getBoolean("verified")) {
                            progressBar.setVisibility(View.GONE);
                            tv_apply_now.setVisibility(View.VISIBLE);
                            // ACTION_SENDTO with a mailto URI limits the chooser to email apps;
                            // the subject is "Applying to : " followed by the job title.
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("mailto:" + model.getEmailForApps()));
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Applying to : " + model.getTitle());
                            context.startActivity(Intent.createChooser(intent, "Send Email"));
                        } else {
                            progressBar.setVisibility(View.GONE);
                            tv_apply_now.setVisibility(View.VISIBLE);
                            CustomDialogs dialogs = new CustomDialogs(context);
                            // Only the Ok button has a label, so POSITIVE is the one result that
                            // closes the dialog; the message is the server's detail field, and
                            // getString throws if it is missing.
                            dialogs.createUniversalDialogWithHorizontalButtons("Error", json.getString("detail"), false, "", "Ok", results -> {
                                if (results.equals("POSITIVE")) {
                                    dialogs.dismissAlertDialog();
                                }
                            });
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    tv_apply_now.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable
                    t) {
                // A failed call restores the button and hides the spinner, then asks the user to
                // try again.
                progressBar.setVisibility(View.GONE);
                tv_apply_now.setVisibility(View.VISIBLE);
                Toast.makeText(context, "Could not check your verification. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });

    }

}
