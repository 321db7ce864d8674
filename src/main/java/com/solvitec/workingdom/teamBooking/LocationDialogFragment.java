/*
 * Bottom sheet that lists locations for a host activity to pick from. Android calls onAttach
 * first, which casts the host context to the callback interface, then onCreate, which reads the
 * arguments, then onCreateView, which binds views and reads the session token. Only when SOURCE is
 * "PURCHASE_CREDIT_PACK" does it request the location listing, parse the JSON by hand into
 * LocationListModel rows and show them. A tap on a row sends the host a Bundle holding that
 * location's name, id, slug, photo and address.
 */
package com.solvitec.workingdom.teamBooking;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.R;
import com.solvitec.workingdom.RestClient;
import com.solvitec.workingdom.helper.Constant;
import com.solvitec.workingdom.printDocument.location.LocationListAdapter;
import com.solvitec.workingdom.printDocument.location.LocationListModel;
import com.solvitec.workingdom.sharedPrefreces.UserSession;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationDialogFragment extends BottomSheetDialogFragment {

    Bundle bundle;
    String source;
    /**
     * Set in onAttach from the host context; every row tap is reported through it.
     */
    onAdapterItemClick onAdapterItemClick;

    /**
     * The host activity must implement this, or the cast in onAttach throws ClassCastException.
     */
    public interface onAdapterItemClick{
        void onValueItemClicked(Bundle bundle);
    }

    Constant constant;
    String token;

    RecyclerView recyclerView;
    LocationListAdapter locationListAdapter;

    TextView tv_static_txt;
    LinearLayout linear_layout1, linear_layout2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments(); // Yahan bundle ko initialize karein
        // getArguments() returns null when the fragment was created without arguments, so this
        // line requires that the caller supplied a Bundle.
        source = bundle.getString("SOURCE");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.location_dialog_fragment_layout, container);

        init(view);

        // Any other source leaves the RecyclerView without a layout manager or adapter, so the
        // sheet shows no list.
        if (Objects.equals(bundle.getString("SOURCE"), "PURCHASE_CREDIT_PACK")){
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            getLocation();
        }


        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // getContext() here is the context just attached, so the cast runs before any view exists.
        onAdapterItemClick = (onAdapterItemClick) getContext();
    }

    private void init(View view) {
        constant = new Constant(getContext());
        // Copies this instance's base URL into Constant's static setting before any request is
        // built.
        Constant.setBaseURL(constant.getBaseURL());

        linear_layout1 = view.findViewById(R.id.linear_layout1);
        linear_layout2 = view.findViewById(R.id.linear_layout2);
        tv_static_txt = view.findViewById(R.id.tv_static_txt);

        recyclerView  = view.findViewById(R.id.recyclerViewLocation);

        // The token is only set when the session has a "key"; otherwise it stays null when
        // getLocation passes it to the call.
        HashMap<String,String> user = new UserSession(getContext()).getUserDetails();
        String result = user.get("key");
        if (result != null) {
            token = "Token " + result;
        }
    }

    private void getLocation() {
        String url = constant.getBaseURL() + "locations/listing/";
        Call<ResponseBody> call = RestClient.getInstance().apiService().universalRequest(url, token);
        // Filled inside the async callback, not here, so the list is still empty when enqueue
        // returns.
        ArrayList<LocationListModel> mList = new ArrayList<>();

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A failed status or an empty body leaves the adapter unset, so no rows appear.
                if (response.isSuccessful() && response.body() != null){
                    try {
                        // string() reads the whole body, which can only be done once per response.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        // If a later entry fails to parse, the entries already added stay; for
                        // example, if the third entry lacks "address", the first two are still
                        // shown.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            LocationListModel model = new LocationListModel();
                            model.setLocationId(jsonObject1.getInt("id"));
                            model.setLocationName(jsonObject1.getString("name"));
                            model.setLocationSlug(jsonObject1.getString("slug"));
                            JSONObject address = jsonObject1.getJSONObject("address");
                            String fullAddress = address.getString("full_address");
                            model.setLocationAddress(fullAddress);
                            model.setLocationPhoto(jsonObject1.getString("photo"));
                            model.setDifferentiatingValue(1);
                            mList.add(model);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Built after the try block, so it runs even after a parse error, with
                    // whatever rows were parsed.
                    locationListAdapter = new LocationListAdapter(mList,new LocationListAdapter.onItemClick() {
                        @Override
                        public void passSelectedItem(Bundle bundle, String locationName, int locationId, int position) {
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("NAME", locationName);
                            bundle1.putInt("LOCATION_ID", locationId);
                            bundle1.putString("LOCATION_SLUG", bundle.getString("LOCATION_SLUG"));
                            bundle1.putString("LOCATION_PHOTO", bundle.getString("LOCATION_PHOTO"));
                            bundle1.putString("LOCATION_ADDRESS", bundle.getString("LOCATION_ADDRESS"));

                            onAdapterItemClick.onValueItemClicked(bundle1);
                        }
                    });
                    recyclerView.setAdapter(locationListAdapter);
                }
            }

            // A network failure leaves the sheet without a list and without any message.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

}
