/*
 * Bottom sheet that shows the details of one payment. onCreateView fills the payment id, amount,
 * header and date straight from the arguments, then getRequest fetches the rest from the
 * transactions/<slug>/detail/ endpoint with the user's token. A successful reply fills in contact,
 * email, an optional convenience fee, and either card details or a label-and-data payment line. An
 * error reply hides the content and shows its "detail" message, while a network failure shows a
 * toast.
 */
package com.solvitec.workingdom.transactionHistory;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.NumberFormatter;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransactionDetailFragment extends BottomSheetDialogFragment {

    TextView tvPaymentId;
    TextView tvDate;
    TextView tvAmountPaid;
    TextView tvPaymentMethod;
    TextView tvContact;
    TextView tvEmail;
    TextView tvCardHolderName;
    TextView tvCardType;
    TextView tvCardNumber;
    TextView tvHeaderTitle;
    TextView tv_convenience_fee_static;
    TextView tv_convenience_fee;
    LinearLayout cardLinearLayout;

    NumberFormatter numberFormatter;
    /**
     * Authorization value of the form "Token <key>", built in initViews from the stored user key.
     */
    String token;

    /**
     * Taken from the "SLUG" argument and used to build the detail URL, so it must be set before
     * getRequest runs.
     */
    String transactionSlug;

    TextView tvErrorText;
    LinearLayout rootLinearLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_transaction_detail, container, false);

        // Must run before the arguments are shown, because it binds the text views and creates the
        // numberFormatter used for the amount.
        initViews(root);

        Bundle bundle = getArguments();

        this.transactionSlug = bundle.getString("SLUG");
        tvPaymentId.setText(bundle.getString("PAYMENT_ID"));
        tvAmountPaid.setText(numberFormatter.formattedPrice(bundle.getString("AMOUNT_PAID")));
        String payFor = "Paid for " + bundle.getString("PAY_FOR");
        tvHeaderTitle.setText(payFor);
        tvDate.setText(bundle.getString("DATE"));

        // Started after transactionSlug is set because the URL is built from it. The reply arrives
        // later in the callback.
        getRequest();

        return root;
    }

    private void initViews(View view) {

        this.cardLinearLayout = view.findViewById(R.id.card_linear_layout);
        this.tvPaymentId = view.findViewById(R.id.tv_payment_id);
        this.tvDate = view.findViewById(R.id.tv_date);
        this.tvAmountPaid = view.findViewById(R.id.tv_amount_paid);
        this.tvPaymentMethod = view.findViewById(R.id.tv_payment_method);
        this.tvContact = view.findViewById(R.id.tv_contact);
        this.tvEmail = view.findViewById(R.id.tv_email);
        this.tvCardHolderName = view.findViewById(R.id.tv_card_holder_name);
        this.tvCardType = view.findViewById(R.id.tv_card_type);
        this.tvCardNumber = view.findViewById(R.id.tv_card_number);
        this.tvHeaderTitle = view.findViewById(R.id.tv_header_title);
        this.tv_convenience_fee_static = view.findViewById(R.id.tv_convenience_fee_static);
        this.tv_convenience_fee = view.findViewById(R.id.tv_convenience_fee);
        this.tvErrorText = view.findViewById(R.id.tv_error_text);
        this.rootLinearLayout = view.findViewById(R.id.root_linear_layout);

        numberFormatter = new NumberFormatter();

        UserSession userSession = new UserSession(getContext());
        HashMap<String, String> userDetails = userSession.getUserDetails();
        String key = userDetails.get("key");
        this.token = "Token " + key;

    }

    private void getRequest() {

        Constant constant = new Constant(getContext());
        // The base URL is written into Constant's static setting before the call and also used for
        // the full URL. For example, slug "abc" gives base + "transactions/abc/detail/".
        Constant.setBaseURL(constant.getBaseURL());
        String url = constant.getBaseURL() + "transactions/" + transactionSlug + "/detail/";

        // enqueue runs the call in the background. On Android, Retrofit delivers onResponse or
        // onFailure on the main thread, so the views can be updated directly.
        Call<ResponseBody> responseBodyCall = RestClient.getInstance().apiService().universalRequest(url, token);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful() && response.body() != null) {

                    try {

                        // body().string() consumes the body, so it is read once. A missing key
                        // makes getString or getDouble throw JSONException, which skips every
                        // field after it.
                        JSONObject jsonObject = new JSONObject(response.body().string());

                        String payment_method = jsonObject.getString("payment_method");
                        String label_for_data = jsonObject.getString("label_for_data");
                        double convenience_fee = jsonObject.getDouble("convenience_fee");

                        if (convenience_fee != 0 && convenience_fee != 0.0) {

                            // A non-zero fee shows both the label and the amount. The amount is
                            // the currency sign joined to the double's plain string, so 12.5 shows
                            // as the sign followed by "12.5".
                            tv_convenience_fee_static.setVisibility(View.VISIBLE);
                            tv_convenience_fee.setVisibility(View.VISIBLE);
                            String fee = "\u20B9" + convenience_fee;
                            tv_convenience_fee.setText(fee);

                        } else {

                            tv_convenience_fee.setVisibility(View.GONE);
                            tv_convenience_fee_static.setVisibility(View.GONE);

                        }

                        tvContact.setText(jsonObject.getString("contact"));
                        tvEmail.setText(jsonObject.getString("email"));

                        // Only "card" carries an object under "data" with name, last4, network and
                        // type. Any other method has a plain string there, shown after
                        // label_for_data, so label "L" and data "D" give "L - D".
                        if (Objects.equals(payment_method, "card")) {

                            cardLinearLayout.setVisibility(View.VISIBLE);

                            JSONObject cardDetails = jsonObject.getJSONObject("data");
                            tvCardHolderName.setText(cardDetails.getString("name"));

                            // Only the last four digits come from the server; the rest is a fixed
                            // mask of asterisks.
                            String cardNumber = "**** **** **** " + cardDetails.getString("last4");
                            tvCardNumber.setText(cardNumber);

                            String cardType = cardDetails.getString("network") + " - " + cardDetails.getString("type");
                            tvCardType.setText(cardType);
                            tvPaymentMethod.setText("Card");

                        } else {

                            String data = jsonObject.getString("data");
                            String paymentMethod = label_for_data + " - " + data;
                            tvPaymentMethod.setText(paymentMethod);

                        }

                    } catch (JSONException | IOException e) {

                        e.printStackTrace();

                    }


                } else {

                    try {

                        // Only an error body that parses as JSON with a "detail" key replaces the
                        // content with the error text. Otherwise the views stay as they are and
                        // the exception is printed.
                        if (response.errorBody() != null) {

                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            rootLinearLayout.setVisibility(View.GONE);
                            tvErrorText.setVisibility(View.VISIBLE);
                            tvErrorText.setText(jsonObject.getString("detail"));

                        }

                    } catch (JSONException | IOException e) {

                        e.printStackTrace();

                    }

                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // Only an IOException, such as a lost connection or a timeout, gets a toast; other
                // throwables are ignored. getContext is checked for null because the fragment may
                // already be detached when the callback runs.
                if (t instanceof IOException) {

                    Context context = getContext();
                    if (context != null) {
                        Toast.makeText(context, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                    }

                }

            }

        });


    }

}
