/*
 * Lets the user pick or type a discount code for a location and returns the accepted code to the
 * calling activity. onCreate reads the LOCATION_SLUG, FLAG and POSITION extras and calls
 * getDiscountCode, which lists the location's codes in a DiscountCodeAdapter. The Apply button
 * under the text field and each row's button both route through checkIfDiscountIsValid, which asks
 * the server to check the code. On acceptance the activity puts COUPON, FLAG and POSITION on its
 * start intent, sets RESULT_OK and finishes; errors appear as toasts carrying the server's
 * "detail" text.
 */
package com.solvitec.workingdom.discount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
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
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("NonConstantResourceId,SetTextI18n")
public class ApplyDiscountActivity extends AppCompatActivity {

    Toolbar toolbar;
    Button btnApply;
    MaterialEditText met_discount_code;
    private boolean isLightThemeEnabled;
    TextView tv_no_info_txt;
    RecyclerView recyclerView;
    /**
     * Replaced by the response list in getDiscountCode and shared with the adapter, which reads
     * codes from it on click.
     */
    ArrayList<DiscountModel.results> modelList = new ArrayList<>();
    DiscountCodeAdapter adapter;
    ProgressBar progressBar;
    String locationSlug;
    /**
     * Together with positionFromAdapter, tells the adapter which row the caller already applied,
     * so that row is labelled "Applied".
     */
    boolean flag;
    private int positionFromAdapter;

    /**
     * null when the session is not logged in, and requests then go out with a null token argument.
     */
    String token;
    String userKey;

    private Constant constant;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        // Read before initViews, which uses it to switch the toolbar icon and field colors for the
        // dark theme.
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();

        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow));
            }
        } else {
            setTheme(R.style.ActivityDarkTheme);
        }

        setContentView(R.layout.activity_apply_discount);
        initViews();

        btnApply.setOnClickListener(view -> {
            // Typed codes are trimmed and upper-cased, and always reported with FLAG true and
            // POSITION 0, as if row 0 had been chosen.
            checkIfDiscountIsValid(met_discount_code.getText().toString().trim().toUpperCase(),true,0);
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The extras must be read before getDiscountCode, since its request and the later check
        // URL both use locationSlug; a missing FLAG defaults to false and a missing POSITION to 0.
        locationSlug = getIntent().getStringExtra("LOCATION_SLUG");
        flag = getIntent().getBooleanExtra("FLAG", false);
        positionFromAdapter = getIntent().getIntExtra("POSITION", 0);

        getDiscountCode();
    }

    private void initViews(){

        // Constant
        constant = new Constant(this);
        // Copies this instance's base URL into Constant's static setting; both request URLs here
        // are built from the same instance.
        Constant.setBaseURL(constant.getBaseURL());

        toolbar = findViewById(R.id.toolbar);
        met_discount_code = findViewById(R.id.met_discount_code);
        btnApply = findViewById(R.id.btnApply);

        toolbar.setTitle(R.string.txtApplyCode);
        // Light-theme icon set first; the dark-theme branch below replaces it.
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        toolbar.setNavigationOnClickListener(view -> finish());

        tv_no_info_txt = findViewById(R.id.tv_no_info_txt);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);

        UserSession userSession = new UserSession(this);
        HashMap<String, String> user = userSession.getUserDetails();
        userKey = user.get("key");

        // userKey is kept whatever the login state, while the token is built only for a logged-in
        // session.
        if (userSession.checkLogin())
            this.token = "Token " + user.get("key");
        else
            this.token = null;

        if(!isLightThemeEnabled){
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

            met_discount_code.setBaseColor(Color.WHITE);
            met_discount_code.setTextColor(Color.WHITE);
            met_discount_code.setPrimaryColor(Color.WHITE);
        }
    }


    private void getDiscountCode(){
        String URl = constant.getBaseURL() + "discounts/";

        // The location slug is passed as its own argument alongside the URL, and the response is
        // converted straight into DiscountModel.
        RestClient.getInstance().apiService().getDiscountCodes(URl,token,locationSlug).enqueue(new Callback<DiscountModel>() {
            @Override
            public void onResponse(@NonNull Call<DiscountModel> call, @NonNull Response<DiscountModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {

                        // If getmList returns null, size() throws, and the catch below only prints
                        // it, leaving the progress bar visible.
                        modelList = response.body().getmList();

                        if(modelList.size()>0){
                            progressBar.setVisibility(View.GONE);
                            tv_no_info_txt.setVisibility(View.GONE);
                            // Row clicks come back through this callback with the row's code, FLAG
                            // true and its adapter position.
                            adapter = new DiscountCodeAdapter(modelList, flag, positionFromAdapter, ApplyDiscountActivity.this, new DiscountCodeAdapter.AdapterCallBack() {
                                @Override
                                public void passClickedItem(String coupon,boolean flag,int position) {
                                    checkIfDiscountIsValid(coupon,flag,position);
                                }
                            });

                            recyclerView.setAdapter(adapter);
                        }else {
                            progressBar.setVisibility(View.GONE);
                            tv_no_info_txt.setVisibility(View.VISIBLE);
                        }

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Hidden before parsing, so the progress bar goes away even when the error
                        // body is not JSON.
                        progressBar.setVisibility(View.GONE);
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Toast.makeText(ApplyDiscountActivity.this, "" + jObjError.getString("detail"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<DiscountModel> call, @NonNull Throwable t) {
                // Any failure hides the loader and shows the no-info text; only IOException also
                // shows the connection toast.
                progressBar.setVisibility(View.GONE);
                tv_no_info_txt.setVisibility(View.VISIBLE);
                if(t instanceof IOException){
                    Toast.makeText(ApplyDiscountActivity.this, "Your connection to the internet has been lost." , Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void checkIfDiscountIsValid(String coupon,boolean flag,int pos){

        // The coupon is inserted into the path as given: slug "main" and code "SAVE10" give base +
        // "locations/main/discounts/SAVE10/check/".
        String URL = constant.getBaseURL() + "locations/"+locationSlug+"/discounts/"+coupon+"/check/";

        RestClient.getInstance().apiService().universalRequest(URL,token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // An HTTP success can still reject the code: the body's "error" boolean decides,
                // and a body without it throws JSONException, which is only printed.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());

                        if(jsonObject.getBoolean("error")){
                            Toast.makeText(ApplyDiscountActivity.this, "" + jsonObject.getString("detail"), Toast.LENGTH_LONG).show();
                        }else{

                            // The result reuses the intent that started this activity, so its
                            // original extras travel back alongside COUPON, FLAG and POSITION.
                            Intent intent = getIntent();
                            // Upper-cased here because codes from the list arrive as stored,
                            // unlike typed ones.
                            intent.putExtra("COUPON", coupon.toUpperCase());
                            intent.putExtra("FLAG", flag);
                            intent.putExtra("POSITION", pos);
                            setResult(Activity.RESULT_OK, intent);
                            finish();

                        }

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // An error body that is not JSON or lacks "detail" produces no toast at
                        // all.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Toast.makeText(ApplyDiscountActivity.this, "" + jObjError.getString("detail"), Toast.LENGTH_LONG).show();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Only IOException gives feedback; other failures leave the screen unchanged.
                if(t instanceof IOException){
                    Toast.makeText(ApplyDiscountActivity.this, "Your connection to the internet has been lost." , Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
