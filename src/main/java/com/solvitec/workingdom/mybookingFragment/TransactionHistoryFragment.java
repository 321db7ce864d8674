/*
 * Loads the user's payment transactions from the transactions endpoint and shows them in a list.
 * getTransactionHistory cancels any call still in flight, parses the raw JSON body by hand into
 * TransactionHistoryModel objects appended to a shared list, and builds a new adapter after each
 * successful response. Pull-to-refresh clears the list before fetching again so rows are not
 * duplicated, and a network failure shows a retry screen whose button calls the same method.
 * Unsuccessful responses show the server's detail message as a toast.
 */
package com.solvitec.workingdom.mybookingFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.LoadImage;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.solvitec.workingdom.transactionHistory.TransactionHistoryAdapter;
import com.solvitec.workingdom.transactionHistory.TransactionHistoryModel;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransactionHistoryFragment extends Fragment {

    private RecyclerView recyclerView;

    private TextView tv_no_info_txt;

    /**
     * Shared across requests: each successful response appends to it, and only the refresh
     * listener empties it.
     */
    ArrayList<TransactionHistoryModel> transactionHistoryModelArrayList = new ArrayList<TransactionHistoryModel>();

    private TransactionHistoryAdapter adapter;

    /**
     * token is "Token " followed by the session key, left null when the key equals "".
     */
    private String userSlug, token;
    /**
     * next holds the "next" value of the latest parsed response.
     */
    String url, next;
    LinearLayoutManager layoutManager;
    Button btnTryAgain;
    RelativeLayout no_internet_connection;
    private ImageView iv_progress_animation;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The request in flight, if any; each call to getTransactionHistory replaces it.
     */
    private Call<ResponseBody> currentCall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_transaction_history, container, false);

        // Must run first, because it sets the views and the token that the request below uses.
        initViews(view);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        Constant constant = new Constant(getContext());
        Constant.setBaseURL(constant.getBaseURL());
        // Every fetch, including refresh and retry, reuses this address.
        url = constant.getBaseURL()+"transactions/";

        getTransactionHistory();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Cleared first because the response appends to this list; notifying any
                    // current adapter removes the old rows while the request runs.
                    transactionHistoryModelArrayList.clear();
                    getTransactionHistory();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    private void initViews(View view){
        recyclerView = view.findViewById(R.id.recyclerView);
        tv_no_info_txt = view.findViewById(R.id.tv_no_info_txt);

        iv_progress_animation= view.findViewById(R.id.iv_progress_animation);
        TenantSettings tenantSettings = new TenantSettings(getContext());

        String tenantLogo = tenantSettings.logoUrl();
        if ((!Objects.equals(tenantLogo, "")) && (!Objects.equals(tenantLogo, null)) && (!Objects.equals(tenantLogo, "null"))) {
            LoadImage.loadImageView(iv_progress_animation, tenantLogo, getContext());// load tenant logo
        } else {
            // Fallback when the tenant logo is empty, null or the text "null".
            iv_progress_animation.setImageDrawable(getResources().getDrawable(R.drawable.solvitec_transparent));
        }

        iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.alpha_animation));
        btnTryAgain= view.findViewById(R.id.btnTryAgain);
        no_internet_connection = view.findViewById(R.id.rel_noInternetConnection);
        swipeRefreshLayout=view.findViewById(R.id.swipeRefreshLayout);
        UserSession userSession = new UserSession(getContext());
        HashMap<String, String> user = userSession.getUserDetails();
        userSlug = user.get("slug");
        String key = user.get("key");
        // A null key also passes this check and yields "Token null".
        if(!Objects.equals(key, "")){
            token="Token "+key;
        }
    }

    private void getTransactionHistory(){
        Call<ResponseBody> call = RestClient.getInstance().apiService().universalRequestWithPagination(url,token);
        // The older call is cancelled before the new one is recorded, so its onFailure sees
        // isCanceled and returns early, leaving the UI to the newer request.
        if (currentCall != null) {
            currentCall.cancel();
        }
        currentCall = call;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    if(response.body()!=null) {
                        try{
                            // The body is read into a string once; a body that is not valid JSON
                            // throws JSONException, which is caught below.
                            JSONObject jsonObject = new JSONObject(response.body().string());

                            // getString throws if the key is absent, which skips the whole page,
                            // but the adapter is still built below.
                            next = jsonObject.getString("next");

                            JSONArray jsonArray = jsonObject.getJSONArray("results");
                            // An empty page shows the no-info text and stops the spinner; rows
                            // already in the list from earlier responses stay.
                            if(jsonArray.length() == 0){
                                tv_no_info_txt.setVisibility(View.VISIBLE);
                                iv_progress_animation.setVisibility(View.GONE);
                                iv_progress_animation.clearAnimation();
                            }else{
                                tv_no_info_txt.setVisibility(View.GONE);
                                iv_progress_animation.setVisibility(View.GONE);
                                iv_progress_animation.clearAnimation();
                                no_internet_connection.setVisibility(View.GONE);
                                // Every field is required: a missing key throws partway through
                                // the loop, keeping the models already added from this page and
                                // dropping the rest.
                                for (int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                    TransactionHistoryModel transactionHistoryModel = new TransactionHistoryModel();

                                    transactionHistoryModel.setAmountPaid(jsonObject1.getString("amount_paid"));
                                    transactionHistoryModel.setCurrency(jsonObject1.getString("currency"));
                                    transactionHistoryModel.setDateOfPayment(jsonObject1.getString("date_of_payment"));
                                    transactionHistoryModel.setExtraInfo(jsonObject1.getString("extra_info"));
                                    transactionHistoryModel.setMethod(jsonObject1.getString("method"));
                                    transactionHistoryModel.setPayFor(jsonObject1.getString("pay_for"));
                                    transactionHistoryModel.setPaymentMethod(jsonObject1.getString("payment_method"));
                                    transactionHistoryModel.setMember(jsonObject1.getString("member"));
                                    transactionHistoryModel.setSlug(jsonObject1.getString("slug"));
                                    transactionHistoryModel.setStatus(jsonObject1.getString("status"));
                                    transactionHistoryModel.setPaymentId(jsonObject1.getString("payment_id"));
                                    // created_at is reformatted for display by convertDate; every
                                    // other field is stored as received.
                                    transactionHistoryModel.setCreatedAt(convertDate(jsonObject1.getString("created_at")));

                                    transactionHistoryModelArrayList.add(transactionHistoryModel);
                                }
                            }
                        } catch (JSONException | IOException e){
                            e.printStackTrace();
                        }
                        // Built even after a parse failure, so the list shows whatever was added
                        // before the exception.
                        adapter = new TransactionHistoryAdapter(transactionHistoryModelArrayList, getContext(), getFragmentManager());
                        recyclerView.setAdapter(adapter);
                    }
                }else{
                    // The error body is expected to be JSON with a "detail" field. If it is not,
                    // a generic message with the status code is shown.
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    try{
                        if(response.errorBody()!=null){
                            JSONObject object = new JSONObject(response.errorBody().string());
                            Toast.makeText(getContext(), "" + object.getString("detail"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException| IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Unable to load transactions (" + response.code() + ")", Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs for success and error responses alike. onFailure also stops the refresh
                // indicator.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A call cancelled by getTransactionHistory returns here, so a superseded request
                // neither stops the indicator nor shows the retry screen.
                if (call.isCanceled()) {
                    return;
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Only IOException shows the retry screen; other failures stop the refresh
                // indicator and leave the spinner running.
                if (t instanceof IOException) {
                    iv_progress_animation.setVisibility(View.GONE);
                    iv_progress_animation.clearAnimation();
                    no_internet_connection.setVisibility(View.VISIBLE);
                    // Replaced on each network failure; a tap restarts the animation, hides the
                    // retry screen and fetches again without clearing the list.
                    btnTryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            iv_progress_animation.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_animation));
                            no_internet_connection.setVisibility(View.GONE);
                            getTransactionHistory();
                        }
                    });
                }
            }
        });
    }

    /**
     * Turns a timestamp into a long US-English date: the first ten characters are parsed as
     * year-month-day, then formatted as the full weekday, full month name, two-digit day and
     * four-digit year. Input shorter than ten characters makes substring throw
     * StringIndexOutOfBoundsException, and a prefix that fails to parse returns null.
     */
    public String convertDate(String date){
        String dr = date.substring(0,10);
        // Locale.US on both formats keeps the parsing and the English day and month names
        // independent of the device locale.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat f1 = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.US);
        Date d = null;
        String str = null;
        try
        {
            d = f.parse(dr);
            str = f1.format(d);
            return str;
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return str;
    }
}
