/*
 * Shows one chat between the signed-in member and another member, and sends new messages into it.
 * onCreate reads the intent to choose between an existing chat (source "CHAT_ADAPTER" with
 * CHAT_ID, or a "chat_id" extra that also loads the other member's name) and a new conversation
 * with MEMBER_ID. Messages are fetched from members/chats/{id}/messages/ into
 * chatMessagesArrayList and shown through ChatFragmentAdapter, and the search box filters that
 * same list. Sending either posts a reply to chatId or creates a chat; chatId and source are then
 * switched so later sends become replies. While the screen is started, a Timer re-fetches messages
 * whenever chatId is non-zero.
 */
package com.solvitec.workingdom.boardRoomFragments;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.workingdom.APIRequest;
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
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Views are bound in initView, and the network callbacks below update them directly.
 */
public class ChatDetailsActivity extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    ChatFragmentAdapter chatFragmentAdapter;
    MaterialEditText met_reply;
    Button btn_post;
    ProgressBar progressBar, postProgressBar;
    TextView tv_no_info_txt;

    /**
     * Holds the full list from the last successful fetch and stays null until then, which the
     * search listener checks before filtering.
     */
    ArrayList<ChatMessagesModel.results> chatMessagesArrayList;
    /**
     * source picks the send path: "CHAT_ADAPTER" posts replies to chatId, and any other value,
     * null included, starts a new chat with memberId. token is "Token " plus the stored key and is
     * sent with every request here.
     */
    String source, senderName, token, userSlug;
    /**
     * chatId stays 0 until a chat is known, and the poller skips fetching while it is 0.
     */
    int chatId, memberId;
    /**
     * Created in onStart and cancelled in onStop, so it exists only while the screen is started.
     */
    Timer timer;
    /**
     * The first poll runs 15 000 ms after onStart, and later polls run every 10 000 ms after that.
     */
    final long DELAY_MS = 15 * 1000;//milliseconds
    final long PERIOD_MS = 10 * 1000;// time in milliseconds between successive task executions

    private boolean isLightThemeEnabled;
    private ScrollView scrollView;
    /**
     * Holds the elapsedRealtime of the last accepted Send tap, which the click listener uses to
     * drop repeat taps.
     */
    private long mLastClickTime;
    private SearchView searchView;
    private Constant constant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only screens reported as "normal" are locked to portrait, and other sizes may rotate.
        if (Objects.equals(CheckScreenSize.getSizeName(this), "normal")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(this);
        // The flag takes the value of isLightThemeEnabled(); when it is true the light style is
        // applied. It must be set before initView, which reads it to colour the views.
        isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();

        if (isLightThemeEnabled) {
            // setTheme must run before setContentView so that the layout is inflated with the
            // chosen style.
            setTheme(R.style.ActivityLightTheme);
            // On API 23 and above the light status bar flag gives dark icons; below 23 a fixed
            // status bar colour is set instead.
            if(Build.VERSION.SDK_INT >= 23){
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);}
            else { getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBarColorBelowMarshmallow)); }
        } else setTheme(R.style.ActivityDarkTheme);

        setContentView(R.layout.activity_chat_details);
        // initView looks up views, so it has to follow setContentView and precede every use of
        // toolbar, recyclerView or the buttons below.
        initView();
        toolbar.setNavigationOnClickListener(v -> finish());
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // Stacking from the end keeps the list anchored at the bottom, so the newest messages show
        // first.
        linearLayoutManager.setStackFromEnd(true);
        scrollView.fullScroll(View.FOCUS_DOWN);

        if (getIntent() != null) {
            source = getIntent().getStringExtra("SOURCE");
            senderName = getIntent().getStringExtra("SENDER_NAME");
            toolbar.setTitle(senderName);

            if (getIntent().getExtras() != null) {
                // Every extra is checked, but only "chat_id" acts. Its value is cast to String and
                // parsed, so it must arrive as a numeric string, and getChatMessages then loads
                // the other member's name for the title.
                for (String key : getIntent().getExtras().keySet()) {

                    Object value = getIntent().getExtras().get(key);

                    if (Objects.equals(key, "chat_id")) {
                        chatId = Integer.parseInt((String) value);

                        getChatMessages();
                        tv_no_info_txt.setVisibility(View.GONE);
                    }
                }
            }
        }

        if (getIntent() != null) {
            if (Objects.equals(source, "CHAT_ADAPTER")) {

                // getIntExtra returns 0 when CHAT_ID is absent, and that 0 replaces any chatId
                // parsed from "chat_id" above.
                chatId = getIntent().getIntExtra("CHAT_ID", 0);
                getChatMessagesList(chatId);
            } else {

                // Here nothing is fetched, so the spinner is hidden and the prompt is shown.
                // chatId stays 0 until startChatWithNewMember stores the id of the new chat.
                memberId = getIntent().getIntExtra("MEMBER_ID", 0);
                progressBar.setVisibility(View.GONE);
                tv_no_info_txt.setVisibility(View.VISIBLE);
                tv_no_info_txt.setText("Start a Conversation with " + senderName);
            }
        }

        // The button starts grey and disabled, and the text watcher enables it once the field has
        // text.
        btn_post.setTextColor(getResources().getColor(R.color.colorDarkGray));
        btn_post.setEnabled(false);

        met_reply.addTextChangedListener(new TextWatcher(){

            @Override
            public void afterTextChanged(Editable editable) { }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each edit first resets the colour to grey. onTextChanged then turns it green
                // again if text remains, so an empty field leaves it grey and disabled.
                btn_post.setTextColor(getResources().getColor(R.color.colorDarkGray));
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // The button is enabled while the field holds any text, and disabled once it is
                // empty.
                if (charSequence.length() != 0) {
                    btn_post.setTextColor(getResources().getColor(R.color.colorGreen));
                    btn_post.setEnabled(true);
                }
                else btn_post.setEnabled(false);
            }
        });

        btn_post.setOnClickListener(v -> {

            // The text is trimmed before sending, and both send paths receive this trimmed value.
            String getPostEditText = met_reply.getText().toString().trim();

            if (Objects.equals(source, "CHAT_ADAPTER")){

                // Taps are debounced: one within 1000 ms of the last accepted tap is dropped. For
                // example, with a last tap at 5000 ms, a tap at 5600 is ignored (600 < 1000) and
                // one at 6200 goes through.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){return;}
                mLastClickTime = SystemClock.elapsedRealtime();

                postReply(getPostEditText);
            }

            else {if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){return;}
                mLastClickTime = SystemClock.elapsedRealtime();

                // On the new-chat path the button is swapped for a spinner, and the callbacks of
                // startChatWithNewMember swap them back.
                postProgressBar.setVisibility(View.VISIBLE);
                btn_post.setVisibility(View.GONE);

                startChatWithNewMember(getPostEditText);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String s) {
                // The query and each message are both lower-cased, so matching ignores case.
                String message = s.toLowerCase();

                if (chatMessagesArrayList == null || chatFragmentAdapter == null) { return false; }

                ArrayList<ChatMessagesModel.results> newListMessage = new ArrayList<>();

                for (ChatMessagesModel.results messages : chatMessagesArrayList){
                    String messageName = messages.getMessage().toLowerCase();

                    if (messageName.contains(message)) {
                        newListMessage.add(messages);
                    }
                }

                // The filtered list is applied only for queries of two or more characters. Shorter
                // ones rebuild the adapter over the full list, so "h" shows every message while
                // "hi" shows only those that contain "hi".
                if (message.length() >= 2) {
                    chatFragmentAdapter.setFilterForMessages(newListMessage);
                    if (newListMessage.isEmpty()){
                        Toast.makeText(ChatDetailsActivity.this, "No result found",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    // setting adapter
                    chatFragmentAdapter = new ChatFragmentAdapter(null, chatMessagesArrayList);
                    recyclerView.setAdapter(chatFragmentAdapter);
                }

                // Returning false leaves the SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });

        // Clearing the search plate background removes the SearchView's built-in underline.
        View v = searchView.findViewById(R.id.search_plate);
        v.setBackground(null);
    }

    private void initView(){

        constant = new Constant(this);
        // Copies this instance's base URL into the static setting held by Constant.
        Constant.setBaseURL(constant.getBaseURL());

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        recyclerView = findViewById(R.id.recyclerView);
        met_reply = findViewById(R.id.met_reply);
        btn_post = findViewById(R.id.btn_post);
        progressBar = findViewById(R.id.progressBar);
        postProgressBar = findViewById(R.id.postProgressBar);
        tv_no_info_txt = findViewById(R.id.tv_no_info_txt);
        searchView = findViewById(R.id.viewSearchResults);
        scrollView = findViewById(R.id.scrollView);

        // The session supplies the key used in the auth header and the slug used to build member
        // URLs.
        HashMap<String, String> user = new UserSession(ChatDetailsActivity.this).getUserDetails();
        token = "Token " + user.get("key");
        userSlug = user.get("slug");

        // The dark theme gets white text and icons on a black-tinted search background, and the
        // light theme gets black on grey.
        if (!isLightThemeEnabled) {
            met_reply.setTextColor(getResources().getColor(R.color.colorWhite));
            met_reply.setPrimaryColor(getResources().getColor(R.color.colorWhite));
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

            Drawable d = getResources().getDrawable(R.drawable.search_view_drawable);
            // SRC_ATOP keeps the drawable's shape and alpha but recolours its pixels with the
            // given colour.
            d.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP));
            searchView.setBackground(d);
            searchView.setQueryHint("Search messages");
            SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
            searchAutoComplete.setTextColor(Color.WHITE);
            searchAutoComplete.setHintTextColor(Color.WHITE);
            ImageView searchCloseIcon = searchView.findViewById(R.id.search_mag_icon);
            ImageView closeButton = searchView.findViewById(R.id.search_close_btn);

            searchCloseIcon.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
            closeButton.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));

        }
        else {
            Drawable d = getResources().getDrawable(R.drawable.search_view_drawable);
            d.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorGray), PorterDuff.Mode.SRC_ATOP));
            searchView.setBackground(d);
            searchView.setQueryHint("Search messages");
            SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
            searchAutoComplete.setTextColor(Color.BLACK);
            searchAutoComplete.setHintTextColor(Color.BLACK);
            ImageView searchCloseIcon = searchView.findViewById(R.id.search_mag_icon);
            ImageView closeButton = searchView.findViewById(R.id.search_close_btn);

            searchCloseIcon.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));
            closeButton.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));
        }
    }

    /**
     * Builds a Retrofit instance whose base is the full messages URL and passes the same URL to
     * the call. On a successful, non-empty reply the list and adapter are replaced, so each poll
     * redraws the whole conversation.
     */
    private void getChatMessagesList(final int id) {

        String BASE_URL = constant.getBaseURL() + "members/chats/" + id + "/messages/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build();
        APIRequest apiRequest = retrofit.create(APIRequest.class);
        Call<ChatMessagesModel> call = apiRequest.getAllChatMessages(BASE_URL, token);
        call.enqueue(new Callback<ChatMessagesModel>() {
            @Override
            public void onResponse(@NonNull Call<ChatMessagesModel> call, @NonNull Response<ChatMessagesModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    chatMessagesArrayList = response.body().getResultsArrayList();

                    // For example, 12 messages put the list at index 11, which is also where
                    // scrolling stops. An empty result shows the no-info text, while a
                    // non-successful response changes nothing.
                    if (chatMessagesArrayList.size() >= 1) {
                        progressBar.setVisibility(View.GONE);
                        tv_no_info_txt.setVisibility(View.GONE);

                        // setting adapter
                        chatFragmentAdapter = new ChatFragmentAdapter(null, chatMessagesArrayList);
                        recyclerView.setAdapter(chatFragmentAdapter);
                        chatFragmentAdapter.notifyItemInserted(chatMessagesArrayList.size() - 1);
                        linearLayoutManager.scrollToPosition(chatMessagesArrayList.size() - 1);
                    } else {
                        tv_no_info_txt.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ChatMessagesModel> call, @NonNull Throwable t) {

                // Only network I/O failures hide the spinner, and other failure types leave the
                // view as it is.
                if (t instanceof IOException) { progressBar.setVisibility(View.GONE); }
            }
        });
    }

    /**
     * Posts {"message": reply} to the messages URL of chatId. A successful body must hold a
     * boolean "error"; when it is false the field is cleared, the keyboard is hidden and the
     * messages are fetched again, and when it is true nothing changes.
     */
    private void postReply(String reply) {

        String BASE_URL = constant.getBaseURL() + "members/chats/" + chatId + "/messages/";
        HashMap<String, String> map = new HashMap<>();
        map.put("message", reply);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build();
        APIRequest apiRequest = retrofit.create(APIRequest.class);
        Call<ResponseBody> call = apiRequest.universalPost(BASE_URL, token, map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // string() reads the response body, so it is read once here and parsed
                        // from this value.
                        JSONObject res = new JSONObject(response.body().string());
                        boolean error = res.getBoolean("error");

                        if (!error) {
                            postProgressBar.setVisibility(View.GONE);
                            btn_post.setVisibility(View.VISIBLE);
                            met_reply.setText("");
                            dismissKeyboard();

                            getChatMessagesList(chatId);
                        }
                    } catch (JSONException | IOException e) { e.printStackTrace(); }
                } else {
                    try {
                        // The error body is read as JSON with a "detail" field for the toast. If
                        // it cannot be parsed, the exception is only printed.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        String message = jObjError.getString("detail");
                        Toast.makeText(ChatDetailsActivity.this, "" + message, Toast.LENGTH_LONG).show();
                        postProgressBar.setVisibility(View.GONE);
                        btn_post.setVisibility(View.VISIBLE);

                    } catch (JSONException | IOException e) { e.printStackTrace(); }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                // Network failures restore the Send button so the user can try again.
                if (t instanceof IOException) {
                    postProgressBar.setVisibility(View.GONE);
                    btn_post.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Creates a chat by posting the receiver's member id and the first message to
     * members/{slug}/chats/ through the shared RestClient service, then reads the new chat's "id"
     * from the reply.
     */
    private void startChatWithNewMember(String reply){

        String Url = constant.getBaseURL() + "members/" + userSlug + "/chats/";
        HashMap<String, String> map = new HashMap<>();
        map.put("receiver", String.valueOf(memberId));
        map.put("message", reply);

        Call<ResponseBody> call = RestClient.getInstance().apiService().universalPost(Url, token, map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    try {
                        // The buttons are restored only after the body parses as JSON. A parse
                        // failure here is printed and nothing else happens.
                        JSONObject res = new JSONObject(response.body().string());
                        postProgressBar.setVisibility(View.GONE);
                        btn_post.setVisibility(View.VISIBLE);
                        // The new chat's id is kept, so polling starts and later messages are sent
                        // as replies to this chat.
                        int newChatId = res.getInt("id");
                        chatId = newChatId;
                        // With source switched, the next Send tap goes through postReply, and the
                        // debounce timestamp carries over.
                        source = "CHAT_ADAPTER";
                        met_reply.setText("");

                        getChatMessagesList(newChatId);

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        String message = jObjError.getString("detail");
                        Toast.makeText(ChatDetailsActivity.this, ""+message, Toast.LENGTH_LONG).show();
                        postProgressBar.setVisibility(View.GONE);
                        btn_post.setVisibility(View.VISIBLE);

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        // When the error body is not readable JSON with "detail", a fixed message
                        // is shown instead and the Send button comes back.
                        Toast.makeText(ChatDetailsActivity.this, "Could not start the conversation", Toast.LENGTH_LONG).show();
                        postProgressBar.setVisibility(View.GONE);
                        btn_post.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // As in postReply, only I/O failures restore the button.
                if (t instanceof IOException) {
                    postProgressBar.setVisibility(View.GONE);
                    btn_post.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Handler is built on the main thread in onStart, so Update runs there and may touch
        // views, while the TimerTask itself runs on the Timer's own thread.
        final Handler handler = new Handler();
        final Runnable Update = () -> {

            // chatId is read at every tick, so a chat created after onStart is polled from the
            // next tick on.
            if (chatId != 0) {
                getChatMessagesList(chatId);
            }
        };

        timer = new Timer(); //This timer is used to set the task to given delay and periods of time

        // The fixed-delay schedule first runs after DELAY_MS and then every PERIOD_MS, for as long
        // as the timer is not cancelled.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }

        }, DELAY_MS, PERIOD_MS);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A cancelled Timer cannot be rescheduled, so onStart makes a new one when the screen
        // comes back.
        timer.cancel();
    }

    /**
     * Fetches members/{slug}/chats/{chatId}/ and puts other_member.name in the toolbar. It relies
     * on token and userSlug from initView and on chatId already being parsed from the intent.
     */
    private void getChatMessages(){

        String userPrefUrl = new Constant(this).getBaseURL() + "members/" + userSlug + "/chats/" + chatId + "/";

        retrofit2.Retrofit retrofit = new retrofit2.Retrofit.Builder()
                .baseUrl(userPrefUrl)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build();

        APIRequest apiRequest = retrofit.create(APIRequest.class);
        Call<ResponseBody> call = apiRequest.universalRequest(userPrefUrl, token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        JSONObject otherMember = object.getJSONObject("other_member");
                        String name = otherMember.getString("name");

                        toolbar.setTitle(name);

                    } catch (JSONException | IOException e) { e.printStackTrace(); }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                // Only I/O failures raise the lost-connection toast, and other failures are
                // silent.
                if (t instanceof IOException) {
                    Toast.makeText(ChatDetailsActivity.this, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Hides the soft keyboard by the reply field's window token, so it closes even if another view
     * has taken focus.
     */
    private void dismissKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(met_reply.getWindowToken(), 0);
    }
}
