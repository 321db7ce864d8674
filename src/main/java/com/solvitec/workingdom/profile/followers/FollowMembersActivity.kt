/*
 * Shows a paged list of suggested members whose follow state can be toggled and whose names can be
 * searched. onCreate styles the search box, hooks up the scroll listener and requests the first
 * page. getMembers parses each page into MemberModel objects, appends them to mMembersList and
 * rebuilds the adapter. Scrolling to the bottom requests nextUrl unless a request is already
 * running. A follow click posts to the follow or unfollow endpoint and flips the member's state
 * only after the server accepts it, while search text narrows what the adapter shows without
 * changing mMembersList.
 */
package com.solvitec.workingdom.profile.followers

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.solvitec.workingdom.BaseActivity
import com.solvitec.workingdom.R
import com.solvitec.workingdom.RestClient
import com.solvitec.workingdom.boardRoomFragments.MemberModel
import com.solvitec.workingdom.helper.CheckEmptyString
import com.solvitec.workingdom.helper.Events
import com.solvitec.workingdom.printDocument.OnItemsClicked
import com.solvitec.workingdom.profile.ProfileDetailActivity
import kotlinx.android.synthetic.main.activity_follow_members.*
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.util.Locale

class FollowMembersActivity : BaseActivity(), OnItemsClicked<MemberModel>,
    SearchView.OnQueryTextListener {

    /**
     * Every page is appended here, so it holds all members loaded so far; search and follow
     * updates index into it.
     */
    private var mMembersList: ArrayList<MemberModel> = ArrayList()
    /**
     * Assigned only when a page with results arrives or the search box drops below two characters,
     * so follow clicks, which come from the adapter's rows, always find it set.
     */
    private lateinit var followMemberAdapter: FollowMembersAdapter
    private var nextUrl = ""
    /**
     * Set while a page request is in flight so repeated scroll events at the bottom do not send
     * the same next-page request twice.
     */
    private var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before the layout is inflated so the views pick it up.
        setActivityTheme()
        setContentView(R.layout.activity_follow_members)
        init()
        ic_back_arrow.setOnClickListener { finish() }
        rv_members.layoutManager = LinearLayoutManager(this)
        // The back icon is chosen by theme so it contrasts with the background.
        ic_back_arrow.setImageResource(if (isLightThemeEnabled) R.drawable.ic_back_arrow else R.drawable.ic_arrow_back)
        search_view.setOnQueryTextListener(this)
        // Load the next page when scrolled down to the bottom
        nested_scroll_view.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, oldScrollY ->
            if (v.getChildAt(v.childCount - 1) != null) {
                val view = v.getChildAt(v.childCount - 1)
                // Bottom is reached when the scroll offset covers the content height minus the
                // viewport, e.g. content 2000 px and viewport 800 px trigger at scrollY 1200; the
                // second test limits this to downward scrolls.
                if (scrollY >= view.measuredHeight - v.measuredHeight
                    && scrollY > oldScrollY
                ) {
                    // The last page sets nextUrl to the text "null", because org.json's getString
                    // turns a JSON null into that string, so paging stops there.
                    if (CheckEmptyString.checkString(nextUrl) != "null" && !isLoading) {
                        getMembers(nextUrl)
                    }
                }
            }
        })
        // Runs before getMembers, which sends token with each request.
        getSessionDetails()
        // The first page asks for 8 results; later pages use the server's next link as given.
        getMembers(constant.baseURL + "members/list/?section=follow-suggestions&results=8")
    }

    /**
     * Fetches one page from url, appends its members to mMembersList and redraws the list, or
     * shows the server's detail message on an error status.
     */
    private fun getMembers(url: String) {
        isLoading = true
        RestClient.getInstance().apiService().universalRequest(url, token).enqueue(object :
            Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                // Cleared before parsing so a malformed page still allows the next scroll to
                // retry.
                isLoading = false
                if (response.isSuccessful && response.body() != null) {
                    try {
                        val jsonString = response.body()!!.string()
                        val jsonObject = JSONObject(jsonString)
                        // Stored before the results are read, so the paging link is kept even if a
                        // later field fails to parse.
                        nextUrl = jsonObject.getString("next")
                        val jsonArray = jsonObject.getJSONArray("results")
                        // An empty page only hides the progress bar; the members already shown
                        // stay as they are.
                        if (jsonArray.length() > 0) {
                            pb_members.visibility = View.GONE
                            for (i in 0 until jsonArray.length()) {
                                val resultObject = jsonArray.getJSONObject(i)
                                val memberModel = MemberModel()
                                memberModel.name = resultObject.getString("name")
                                memberModel.slug = resultObject.getString("slug")
                                memberModel.id = resultObject.getInt("id")
                                memberModel.photo = resultObject.getString("photo")
                                memberModel.profession = resultObject.getString("profession")
                                memberModel.setFollowed(resultObject.getBoolean("is_followed"))
                                memberModel.setFollowsBack(resultObject.getBoolean("follows_back"))
                                // Every member starts unselected; onClickedItems marks one
                                // selected when its follow button is pressed.
                                memberModel.setSelected(false)
                                mMembersList.add(memberModel)
                            }
                            // The adapter is rebuilt over the whole list each time, so any active
                            // search filter is replaced by the full list.
                            setupData()
                        } else {
                            pb_members.visibility = View.GONE
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    try {
                        pb_members.visibility = View.GONE
                        if (response.errorBody() != null) {
                            val jsonString = response.errorBody()!!.string()
                            val jsonObject = JSONObject(jsonString)
                            // An error status shows the body's detail field; an error body without
                            // that field ends in the JSONException branch.
                            Toast.makeText(
                                this@FollowMembersActivity,
                                "" + jsonObject.getString("detail"),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                isLoading = false
                pb_members.visibility = View.GONE
                // Only network failures get a message; other failures just hide the progress bar.
                if (t is IOException) Toast.makeText(
                    this@FollowMembersActivity,
                    getString(R.string.txtNoInternetConnection),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }


    /**
     * Binds a fresh adapter over the shared mMembersList, with this activity as its click handler.
     */
    private fun setupData() {
        followMemberAdapter =
            FollowMembersAdapter(mMembersList, this, "FOLLOW")
        rv_members.adapter = followMemberAdapter
    }

    /**
     * Routes row clicks by clickedSource: FOLLOW toggles the follow state, MEM_PROFILE opens the
     * member's profile, and any other value is ignored.
     */
    override fun onClickedItems(
        model: MemberModel,
        clickedSource: String,
        position: Int
    ) {
        if (clickedSource == "FOLLOW") {
            model.setSelected(true)
            // The adapter position indexes the shown (possibly searched) list, not the full one.
            val index = mMembersList.indexOf(model)
            mMembersList[index] = model
            followMemberAdapter.notifyDataSetChanged()
            // The current state picks the endpoint, e.g. a member with id 42 who is not followed
            // produces a POST to members/{userSlug}/follows/ with followee=42.
            val url = if (model.isFollowed) {
                constant.baseURL + "members/" + userSlug + "/unfollow/"
            } else {
                constant.baseURL + "members/" + userSlug + "/follows/"
            }
            val hashMap = HashMap<String, String>()
            hashMap["followee"] = model.id.toString()
            // The index in the full list is passed along so the success handler updates the same
            // entry even if the search filter changes meanwhile.
            updateFollowStatus(hashMap, url, model, index)
        } else if (clickedSource == "MEM_PROFILE") {
            val intent = Intent(this, ProfileDetailActivity::class.java)
            intent.putExtra("SOURCE", "MEM_PROFILE")
            intent.putExtra("SLUG", model.slug)
            // ProfileDetailActivity receives SOURCE, SLUG and ID.
            intent.putExtra("ID", model.id)
            startActivity(intent)
        }
    }

    /**
     * Posts the follow or unfollow request; isFollowed changes only after a successful response
     * whose error flag is false.
     */
    private fun updateFollowStatus(
        hashMap: HashMap<String, String>,
        url: String,
        workModel: MemberModel,
        position: Int
    ) {
        RestClient.getInstance().apiService().universalPost(url, token, hashMap).enqueue(object :
            Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    val jsonString = response.body()!!.string()
                    val jsonObject = JSONObject(jsonString)
                    // The server can answer with a success status yet set error true; then only
                    // its detail message is shown and the state stays unchanged.
                    if (jsonObject.getBoolean("error")) {
                        Toast.makeText(
                            this@FollowMembersActivity,
                            "" + jsonObject.getString("detail"),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            this@FollowMembersActivity,
                            "" + jsonObject.getString("detail"),
                            Toast.LENGTH_SHORT
                        ).show()
                        // Sticky, so a subscriber that registers after this screen still receives
                        // the following-updated notice.
                        EventBus.getDefault()
                            .postSticky(Events.ActivityMessage("FOLLOWING_UPDATED"))
                        // Flips the flag, which makes the next click on this member call the
                        // opposite endpoint.
                        if (workModel.isFollowed) workModel.setFollowed(false) else workModel.setFollowed(
                            true
                        )
                        mMembersList[position] = workModel
                        followMemberAdapter.notifyDataSetChanged()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                if (t is IOException) Toast.makeText(
                    this@FollowMembersActivity,
                    getString(R.string.txtNoInternetConnection),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    /**
     * Returning false leaves submit to the SearchView's default handling; filtering is done as the
     * text changes.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Both the query and each name are lowercased with the default locale, so "JO" matches
        // "John" as a substring match.
        val text = newText.lowercase(Locale.getDefault())
        val filteredModelList: ArrayList<MemberModel> = ArrayList()
        for (model in mMembersList) {
            val name = model.name.lowercase(Locale.getDefault())
            if (name.contains(text)) {
                filteredModelList.add(model)
            }
        }
        // Filtering applies from 2 characters. "jo" narrows the list, while "j" or an empty box
        // restores the full list through a new adapter. Before a page has shown there is no
        // adapter to narrow.
        if (text.length >= 2) {
            if (::followMemberAdapter.isInitialized) followMemberAdapter.setFilter(filteredModelList)
            if (filteredModelList.isEmpty()) {
                Toast.makeText(this, "No result found", Toast.LENGTH_SHORT).show()
            }
        } else {
            followMemberAdapter =
                FollowMembersAdapter(mMembersList, this, "FOLLOW")
            rv_members.adapter = followMemberAdapter
        }
        return false
    }

    /**
     * Styles the search box for the current theme: the dark theme gets a black background with
     * white text and icons, and the light theme the reverse.
     */
    private fun init() {
        if (!isLightThemeEnabled) {
            val icon: Drawable? =
                ContextCompat.getDrawable(this, R.drawable.search_view_drawable)
            icon?.colorFilter = PorterDuffColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.colorBlack
                ), PorterDuff.Mode.SRC_ATOP
            )
            search_view.background = icon
            search_view.queryHint = "Search by member's name"
            // These lookups use the AppCompat SearchView's own child view ids to reach its text
            // field, search icon and close button.
            val searchEditText = search_view
                .findViewById<View>(R.id.search_src_text) as SearchView.SearchAutoComplete
            searchEditText.setTextColor(Color.WHITE)
            searchEditText.setHintTextColor(Color.WHITE)
            val searchIcon = search_view
                .findViewById<View>(R.id.search_mag_icon) as ImageView
            val closeButton = search_view.findViewById<View>(R.id.search_close_btn) as ImageView
            searchIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
            closeButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        } else {
            val icon: Drawable? =
                ContextCompat.getDrawable(this, R.drawable.search_view_drawable)
            icon?.colorFilter = PorterDuffColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.colorWhite
                ), PorterDuff.Mode.SRC_ATOP
            )
            search_view.background = icon
            search_view.queryHint = "Search by member's name"
            val searchEditText = search_view
                .findViewById<View>(R.id.search_src_text) as SearchView.SearchAutoComplete
            searchEditText.setTextColor(Color.BLACK)
            searchEditText.setHintTextColor(Color.BLACK)
            val searchIcon = search_view
                .findViewById<View>(R.id.search_mag_icon) as ImageView
            val closeButton = search_view.findViewById<View>(R.id.search_close_btn) as ImageView
            searchIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP)
            closeButton.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP)
        }
    }
}
