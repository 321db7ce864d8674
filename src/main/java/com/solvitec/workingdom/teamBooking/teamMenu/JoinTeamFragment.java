/*
 * Lets the user join a team by typing a team code. init wires the views, paints the button with
 * the tenant gradient, reads the base URL and the session slug and token, and recolours the input
 * for the dark theme. The button runs validation, which sends the trimmed code to
 * members/<slug>/join/ only when it is not empty. A 2xx reply with error false toasts the server's
 * detail and closes the activity; error true opens an error dialog. Other replies toast the detail
 * from the error body, and network failures toast a connection-lost message.
 */
package com.solvitec.workingdom.teamBooking.teamMenu;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvitec.workingdom.CustomDialogs;
import com.solvitec.workingdom.MyAppThemeInstance;
import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.helper.CustomGradientDrawable;
import com.solvitec.workingdom.helper.TenantSettings;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JoinTeamFragment extends Fragment {
    private CustomDialogs customDialogs;
    Button btn_join_team;
    MaterialEditText met_member_email;
    String userSlug,token;
    private Constant constant;



    public static JoinTeamFragment newInstance() {
        return new JoinTeamFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.join_team_fragment, container, false);
        init(view);
        // The listener is set after init because btn_join_team is assigned there.
        btn_join_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validation();
            }
        });
        return view;
    }

    public void init(View view){

        constant = new Constant(getContext());
        constant.setBaseURL(constant.getBaseURL());

        btn_join_team=view.findViewById(R.id.btn_join_team);
        met_member_email=view.findViewById(R.id.met_member_email);

        TenantSettings setting = new TenantSettings(getContext());
        // The two gradient colours come from TenantSettings and become the button's background.
        int gradient_start = setting.getGradientStart();
        int gradient_end = setting.getGradientEnd();

        btn_join_team.setBackground(CustomGradientDrawable.getGradient(gradient_start, gradient_end));

        UserSession userSession = new UserSession(getContext());
        HashMap<String , String> user = userSession.getUserDetails();
        userSlug=user.get("slug");
        String token_key = user.get("key");
        if (token_key != null) {
            token = "Token " + token_key;
        }

        // The HTML hint draws a grey "Team Code" label followed by a red asterisk.
        met_member_email.setHint(Html.fromHtml("<font color=#AAAAAA>Team Code</font> <font color=#e74c3c>*</font>"));
        met_member_email.addValidator(new RegexpValidator("Field cannot be empty!", " "));

        boolean isLightThemeEnabled = new MyAppThemeInstance(getContext()).isLightThemeEnabled();
        // White field colors are applied only in the dark theme.
        if (!isLightThemeEnabled){
            met_member_email.setBaseColor(getResources().getColor(R.color.colorWhite));
            met_member_email.setPrimaryColor(getResources().getColor(R.color.colorWhite));
            met_member_email.setTextColor(getResources().getColor(R.color.colorWhite));
        }

        customDialogs = new CustomDialogs(getContext());


    }

    private void validation() {

        String teamCode=met_member_email.getText().toString().trim();
        // Text made only of spaces trims to empty and triggers the field's validator instead of a
        // request.
        if (teamCode.isEmpty()){
            met_member_email.validate();
        }

        if(!(teamCode.isEmpty())) {
            // The trimmed text goes out as the joinTeam team code.
            joinTeamRequest(token,teamCode);
        }else{
            met_member_email.validate();
        }
    }

    private void joinTeamRequest(String token,String teamCode) {
        // For example, userSlug "sam" gives base URL + "members/sam/join/"; userSlug comes from
        // the session in init.
        String url=constant.getBaseURL()+"members/"+userSlug+"/join/";
        RestClient.getInstance().apiService().joinTeam(url,token,teamCode).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // If the fragment has left its activity before the reply arrives, the reply is
                // dropped without any toast or dialog.
                if (getActivity() == null) return;
                // A 2xx reply with a null body falls to the else branch. Its error body is null
                // there too, so nothing is shown.
                if (response.isSuccessful() && response.body() != null){
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // A missing "error" or "detail" key throws JSONException, which is only
                        // printed, so the screen stays open with no message.
                        if (jsonObject.getBoolean("error") == false){
                            Toast.makeText(getContext(), "" + jsonObject.getString("detail"),Toast.LENGTH_SHORT).show();
                            getActivity().finish();

                        }else{
                            customDialogs.errorCustomDialog("Error", jsonObject.getString("detail"));
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }

                }else{
                    try {
                        if (response.errorBody() != null){
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            // Unlike the 2xx branch, the error flag is not checked here; any
                            // detail text in the error body is toasted.
                            Toast.makeText(getContext(), "" + jsonObject.getString("detail"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only IOException, meaning a network-level failure, produces a message. Other
                // failures, and any failure once the fragment is detached, pass silently.
                if (t instanceof IOException && getContext() != null) {
                    Toast.makeText(getContext(), "Your connection to the internet has been lost." ,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


}
