/*
 * Shows the user's notification preferences as a list of email and push checkboxes, and sends the
 * changed ones back to the server. onCreate picks the theme and orientation and wires the views in
 * init. getNotificationSetting then fetches a JSON array from members/<slug>/preferences/ and
 * fills notificationSettingModelList, which the nested adapter displays. Each checkbox change
 * flips the shared model and records both of that row's keys in mapFromAdapter, which the Update
 * button posts through postNotificationSetting. A network failure shows a retry panel that repeats
 * the fetch.
 */
package com.solvitec.workingdom.notificationSetting;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.CheckScreenSize;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.CustomGradientDrawable;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationSettingActivity extends AppCompatActivity {

    Toolbar toolbar;
    NotificationSettingAdapter adapter;
    RecyclerView recyclerView;
    /**
     * init fills these from the stored session, and both requests use them for the URL and the
     * auth header.
     */
    String userSlug, token;
    RelativeLayout no_internet_connection;
    Button btnTryAgain, btnUpdate;
    /**
     * Read once in onCreate before init runs, because init uses it to pick the back-arrow icon.
     */
    private boolean isLightThemeEnabled;
    private ImageView iv_progress_animation;
    /**
     * Binds one NotificationSettingModel per row and reports every checkbox change through
     * OnItemCheckListener. It changes the models it was given in place, so the activity's list and
     * the adapter share the same objects.
     */
    private static class NotificationSettingAdapter extends RecyclerView.Adapter<NotificationSettingAdapter.NotificationViewHolder> {

        private List<NotificationSettingModel> modelList;
        OnItemCheckListener clickedItem;

        interface OnItemCheckListener {
            /**
             * id is the holder's adapter position at the moment of the change, and the activity
             * uses it as an index into its list.
             */
            void onItemCheck(NotificationSettingModel item, int id);
        }

        NotificationSettingAdapter(List<NotificationSettingModel> modelList, OnItemCheckListener clickedItem) {
            this.modelList = modelList;
            this.clickedItem = clickedItem;
        }

        @NonNull
        @Override
        public NotificationSettingAdapter.NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_notification_setting_card_layout,parent,false);
            return new NotificationSettingAdapter.NotificationViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull final NotificationSettingAdapter.NotificationViewHolder holder, int position) {
            final NotificationSettingModel notificationSettingModel= modelList.get(position);
            holder.tv_label.setText(notificationSettingModel.getName());
            // Detach listeners of a recycled holder so setChecked does not toggle its previous model
            holder.cb_push.setOnCheckedChangeListener(null);
            holder.cb_email.setOnCheckedChangeListener(null);
            // The boxes are set from the model before the listeners are attached, so each box
            // starts equal to the value its listener will toggle.
            holder.cb_push.setChecked(notificationSettingModel.isValuePush());
            holder.cb_email.setChecked(notificationSettingModel.isValueEmail());


            holder.cb_email.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Flips the stored value instead of copying b. Because the box was initialised
                    // from the model, each click leaves them equal: valueEmail false, user checks,
                    // toggle gives true.
                    notificationSettingModel.toggleEmail();
                    // The position is read at click time, so a row that has moved reports its
                    // current index.
                    clickedItem.onItemCheck(notificationSettingModel, holder.getAdapterPosition());
                }
            });

            holder.cb_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    notificationSettingModel.togglePush();
                    clickedItem.onItemCheck(notificationSettingModel, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return modelList.size();
        }

        class NotificationViewHolder extends RecyclerView.ViewHolder {
            TextView tv_label;
            CheckBox cb_email, cb_push;

            NotificationViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_label = itemView.findViewById(R.id.tv_label);
                cb_email = itemView.findViewById(R.id.cb_email);
                cb_push = itemView.findViewById(R.id.cb_push);
            }
        }
    }

    /**
     * Pending changes, keyed by the server's key_email and key_push names, with "true" or "false"
     * strings. Only rows the user has touched appear, so an untouched screen posts an empty map.
     */
    HashMap<String, String> mapFromAdapter = new HashMap<>();
    /**
     * Filled once per successful fetch and handed to the adapter, which edits its models in place.
     */
    List<NotificationSettingModel> notificationSettingModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screens reporting the "normal" size class are locked to portrait; other sizes keep the
        // default orientation.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // setTheme must run before setContentView so the inflated views pick up the chosen style.
        isLightThemeEnabled = new MyAppThemeInstance(this).isLightThemeEnabled();
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            // Only on API 23 and above is the light status bar flag used. Older versions get a
            // fixed status bar colour instead.
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }
        setContentView(R.layout.activity_notification_setting);
        // init must run before the listeners below, because it assigns toolbar, btnUpdate and
        // recyclerView.
        init();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postNotificationSetting(mapFromAdapter);
            }
        });

        // Loading starts last, after every view and listener it touches is in place.
        getNotificationSetting();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Notification Settings");
        toolbar.setNavigationIcon(isLightThemeEnabled ? R.drawable.ic_back_arrow : R.drawable.ic_arrow_back);

        recyclerView = findViewById(R.id.recyclerView);
        btnUpdate = findViewById(R.id.btn_update);
        btnUpdate.setText("Update");
        TenantSettings tenantSettings = new TenantSettings(this);
        int start = tenantSettings.getGradientStart();
        int end = tenantSettings.getGradientEnd();
        // The Update button is drawn with the tenant's gradient start and end colours.
        btnUpdate.setBackground(CustomGradientDrawable.getGradient(start, end));

        /*  Animation*/
        iv_progress_animation = findViewById(R.id.iv_progress_animation);
        String logoURL = tenantSettings.logoUrl();
        // An empty, null or literal "null" logo URL falls back to the bundled drawable; any other
        // value is loaded as an image.
        if (Objects.equals(logoURL,"") || Objects.equals(logoURL,null) || Objects.equals(logoURL,"null")){
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        }else {
            LoadImage.loadImageView(iv_progress_animation,logoURL,this);
        }

        // The pulsing logo serves as the loading indicator, and each outcome of the fetch hides
        // it.
        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_animation));
        no_internet_connection = findViewById(R.id.no_internet_connection);
        btnTryAgain = findViewById(R.id.btnTryAgain);

        UserSession session = new UserSession(this);
        HashMap<String, String> user = session.getUserDetails();
        userSlug = user.get("slug");
        String authToken = user.get("key");
        if (authToken != null) {
            // The header value is "Token " followed by the stored key; without a key, token stays
            // null.
            token = "Token " + authToken;
        }
    }

    private void getNotificationSetting(){
        Constant constant=new Constant(this);
        // Also stores the base URL in Constant's static setter before building the endpoint from
        // it.
        Constant.setBaseURL(constant.getBaseURL());
        String url_notification_setting = constant.getBaseURL()+"members/"+userSlug+"/preferences/";

        Call<ResponseBody> call = RestClient.getInstance().apiService().universalRequest(url_notification_setting, token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // A successful body must be a JSON array of objects with label, key_email,
                        // key_push, value_email and value_push. A missing field or a different
                        // shape throws JSONException, which is only printed.
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        // An empty array hides the loader but does not make btnUpdate visible, and
                        // an empty adapter is still attached below.
                        if(jsonArray.length()==0){
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();
                            no_internet_connection.setVisibility(View.GONE);
                        }else{
                            btnUpdate.setVisibility(View.VISIBLE);
                            iv_progress_animation.setVisibility(View.GONE);
                            iv_progress_animation.clearAnimation();
                            no_internet_connection.setVisibility(View.GONE);
                            for(int i =0;i< jsonArray.length();i++){
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                NotificationSettingModel notificationSettingModel=new NotificationSettingModel();
                                notificationSettingModel.setName(jsonObject.getString("label"));
                                notificationSettingModel.setKeyEmail(jsonObject.getString("key_email"));
                                notificationSettingModel.setKeyPush(jsonObject.getString("key_push"));
                                notificationSettingModel.setValueEmail(jsonObject.getBoolean("value_email"));
                                notificationSettingModel.setValuePush(jsonObject.getBoolean("value_push"));

                                notificationSettingModelList.add(notificationSettingModel);
                            }
                        }

                        // The adapter is built after the list is filled, so its first layout sees
                        // all the rows.
                        adapter = new NotificationSettingAdapter(notificationSettingModelList, new NotificationSettingAdapter.OnItemCheckListener() {
                            @Override
                            public void onItemCheck(NotificationSettingModel item, int id) {
                                // item is already the list's own object, so this set puts the same
                                // reference back at the reported position.
                                notificationSettingModelList.set(id, item);

                                // Both keys of the row are written when either box changes, so the
                                // map holds the row's full current state. A later change to the
                                // same row overwrites its earlier entries.
                                mapFromAdapter.put(item.getKeyEmail(), String.valueOf(item.valueEmail));
                                mapFromAdapter.put(item.getKeyPush(), String.valueOf(item.valuePush));
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    }catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Error bodies are expected to be JSON carrying a detail message; a
                        // non-JSON body falls through to the generic toast.
                        final JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        Toast.makeText(NotificationSettingActivity.this, ""+jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        iv_progress_animation.setVisibility(View.GONE);
                        iv_progress_animation.clearAnimation();
                        Toast.makeText(NotificationSettingActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only I/O failures, such as no connection, show the retry panel; any other
                // throwable leaves the screen unchanged.
                if (t instanceof IOException) {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    no_internet_connection.setVisibility(View.VISIBLE);
                    btnUpdate.setVisibility(View.GONE);

                    // The retry listener is set again on each failure. It restarts the loader
                    // animation, hides the panel and repeats the whole fetch.
                    btnTryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(NotificationSettingActivity.this, R.anim.alpha_animation));
                            no_internet_connection.setVisibility(View.GONE);
                            getNotificationSetting();
                        }
                    });
                }
            }
        });
    }

    private void postNotificationSetting(HashMap<String,String> mapFromAdapter){
        Constant constant=new Constant(this);
        String url_notification_setting = constant.getBaseURL()+"members/"+userSlug+"/preferences/";
        // The collected key/value pairs go to changeNotificationSetting with the same endpoint and
        // token as the fetch.
        Call<ResponseBody> call = RestClient.getInstance().apiService().changeNotificationSetting(url_notification_setting, token, mapFromAdapter);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Responses with a non-success status produce no message here.
                if(response.isSuccessful()){
                    try {
                        final JSONObject jsonObject = new JSONObject(response.body().string());
                        // A success status still needs error false in the body. Only then does the
                        // screen close; error true keeps it open and shows the server's detail.
                        boolean error = jsonObject.getBoolean("error");
                        if (!error) {
                            Toast.makeText(NotificationSettingActivity.this, ""+jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(NotificationSettingActivity.this, ""+jsonObject.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    }catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }

            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Any transport failure shows this toast and leaves mapFromAdapter as it was, so
                // pressing Update again resends the same changes.
                Toast.makeText(NotificationSettingActivity.this, "Unable to update settings", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
