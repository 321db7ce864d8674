/*
 * Shows the members the signed-in user follows in a list, and lets the user unfollow a member or
 * open a member's profile. onViewCreated reads the session into userSlug and token, then
 * getFollowers fetches the list, fills mMembersList and builds the adapter through setupData.
 * Swipe-to-refresh and the sticky FOLLOWING_UPDATED event both run getFollowers again. Row clicks
 * come back through onClickedItems. A successful unfollow in updateFollow removes the row and
 * posts FOLLOWING_UPDATED, so every subscriber reloads, this fragment included. The EventBus
 * registration made in onStart or onResume lasts until onPause.
 */
package com.solvitec.workingdom.profile.followers

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.solvitec.workingdom.R
import com.solvitec.workingdom.RestClient
import com.solvitec.workingdom.boardRoomFragments.MemberModel
import com.solvitec.workingdom.helper.Constant
import com.solvitec.workingdom.helper.Events
import com.solvitec.workingdom.helper.TenantSettings
import com.solvitec.workingdom.printDocument.OnItemsClicked
import com.solvitec.workingdom.profile.ProfileDetailActivity
import com.solvitec.workingdom.sharedPrefreces.UserSession

import java.io.IOException

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves as the adapter's click listener: setupData passes this fragment to FollowMembersAdapter,
 * which reports row clicks to onClickedItems.
 */
class FollowingFrag : Fragment(), OnItemsClicked<MemberModel> {
    private lateinit var constant: Constant
    private var userSlug: String = ""
    private var token: String = ""
    /**
     * getFollowers clears and refills this list on every load, and setupData hands it to the
     * adapter, so row positions match its indexes.
     */
    private var mMembersList = ArrayList<MemberModel>()
    private lateinit var followerAdapter: FollowMembersAdapter
    private lateinit var pbFollowing: ProgressBar
    private lateinit var emptyFollowingLayout: RelativeLayout
    /**
     * Holds only the most recent list request, so a newer load or onDestroyView can cancel it
     * before it touches the views.
     */
    private lateinit var followingCall: Call<ResponseBody>
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_following, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // The layout manager is set here, but the adapter is attached only later, after a response
        // that has at least one entry.
        val rvPostData: RecyclerView = requireView().findViewById(R.id.rv_following)
        rvPostData.layoutManager = LinearLayoutManager(context)
        getFollowers()
        requireView().findViewById<CardView>(R.id.fab_button).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(context,FollowMembersActivity::class.java))
            }

        })
        requireView().findViewById<Button>(R.id.btn_add).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(context,FollowMembersActivity::class.java))
            }

        })
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                mMembersList.clear()
                // The adapter exists only after a load has returned rows, so the guard keeps the
                // first refresh on an empty list from touching an uninitialized property.
                if (this@FollowingFrag::followerAdapter.isInitialized) followerAdapter.notifyDataSetChanged()
                getFollowers()
            }
        })
    }

    private fun initViews(view: View) {
        constant = Constant(context)
        Constant.setBaseURL(constant.baseURL)
        val userDetails = UserSession(context).userDetails
        // If the session has no slug, Kotlin's toString on null produces the text "null", and that
        // text goes into every request URL.
        userDetails["slug"].toString().also { userSlug = it }
        // token stays empty when the session has no key; otherwise it is the key with a "Token "
        // prefix, so a key abc gives "Token abc".
        userDetails["key"]?.let { token = "Token $it" }
        val settings = TenantSettings(context)
        // parseColor throws IllegalArgumentException when settings.color() is not a parseable
        // color string.
        requireView().findViewById<CardView>(R.id.fab_button).setCardBackgroundColor(Color.parseColor(settings.color()));
        pbFollowing = view.findViewById(R.id.pb_following)
        emptyFollowingLayout = view.findViewById(R.id.empty_following_layout)
    }


    private fun getFollowers() {
        // With userSlug jane the request goes to baseURL followed by members/jane/follows/.
        val url: String = constant.baseURL + "members/$userSlug/follows/"
        // A cancelled earlier call reaches onFailure with isCanceled set and returns there, so
        // only the newest response fills the list.
        if (this::followingCall.isInitialized) followingCall.cancel()
        followingCall = RestClient.getInstance().apiService().universalRequest(url, token)
        followingCall.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    try {
                        val responseData = response.body()!!.string()
                        val jsonObject = JSONObject(responseData)
                        val jsonArray = jsonObject.getJSONArray("results")
                        // The list is cleared before parsing, so a repeat load after a refresh or
                        // an event does not append duplicate rows.
                        mMembersList.clear()
                        if (jsonArray.length() > 0) {
                            requireView().findViewById<ProgressBar>(R.id.pb_following).visibility =
                                    View.GONE
                            requireView().findViewById<RelativeLayout?>(R.id.empty_following_layout)
                                    .visibility = View.GONE
                            for (i in 0 until jsonArray.length()) {
                                // Each entry in results wraps its data under "member"; any missing
                                // field throws JSONException, which skips setupData for this load.
                                val innerObject = jsonArray.getJSONObject(i).getJSONObject("member")
                                val membersData = MemberModel().apply {
                                    name = innerObject.getString("name")
                                    slug = innerObject.getString("slug")
                                    id = innerObject.getInt("id")
                                    profession = innerObject.getString("profession")
                                    photo = innerObject.getString("photo")
                                }
                                mMembersList.add(membersData)
                            }
                            // setupData is reached only when at least one row was parsed.
                            setupData(mMembersList)
                        } else {
                            // An empty results array hides the progress bar and shows the empty
                            // layout instead of a list.
                            requireView().findViewById<ProgressBar>(R.id.pb_following).visibility =
                                    View.GONE
                            requireView().findViewById<RelativeLayout?>(R.id.empty_following_layout)
                                    .visibility = View.VISIBLE
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // The success branch stops the refresh spinner here. It also runs when parsing
                    // failed.
                    if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing){
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    }
                } else {
                    try {
                        // The toast shows the "detail" string from the error body; a body that is
                        // not JSON, or has no detail, is only logged.
                        if (response.errorBody() != null) {
                            requireView().findViewById<ProgressBar>(R.id.pb_following).visibility =
                                    View.GONE
                            val jsonObject = JSONObject(response.errorBody()!!.string())
                            Toast.makeText(
                                    context,
                                    jsonObject.getString("detail").toString(),
                                    Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    // Unlike the success branch, this stops the refresh spinner without first
                    // checking isRefreshing.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Calls cancelled by a newer getFollowers or by onDestroyView return here, before
                // any view lookup.
                if (call.isCanceled) return
                // Only I/O failures hide the progress bar, but the refresh spinner is stopped for
                // every failure that was not a cancellation.
                if (t is IOException) {
                    requireView().findViewById<ProgressBar>(R.id.pb_following).visibility =
                            View.GONE
                }
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            }
        })
    }


    private fun setupData(memberList: ArrayList<MemberModel>) {
        // Each load builds a new adapter with the "UNFOLLOW" label, so the adapter's row positions
        // refer to the list that was just parsed.
        followerAdapter = FollowMembersAdapter(memberList, this, "UNFOLLOW")
        requireView().findViewById<RecyclerView>(R.id.rv_following).adapter = followerAdapter
        followerAdapter.notifyDataSetChanged()
    }

    override fun onClickedItems(model: MemberModel?, clickedSource: String?, position: Int) {
        // "MEM_PROFILE" opens the member's profile with the member's slug and id as extras;
        // "UNFOLLOW" starts the unfollow request; any other source does nothing.
        if (clickedSource == "MEM_PROFILE") {
            val intent = Intent(activity, ProfileDetailActivity::class.java)
            intent.putExtra("SOURCE", "MEM_PROFILE")
            intent.putExtra("SLUG", model?.slug)
            intent.putExtra("ID", model?.id)
            startActivity(intent)
        } else if (clickedSource == "UNFOLLOW") {
            Log.d("postionsss", position.toString())
            val hashMap = HashMap<String, String>()
            // A member with id 42 gives the parameter followee=42; a null model gives the text
            // "null".
            hashMap["followee"] = model?.id.toString()
            updateFollow(hashMap, position)
        }
    }

    private fun updateFollow(params: HashMap<String, String>, removePositions: Int) {
        // The unfollow request is posted under the signed-in user's own slug, and the member is
        // identified by the followee parameter.
        val url: String = constant.baseURL + "members/$userSlug/unfollow/"
        val apiCall = RestClient.getInstance().apiService().universalPost(url, token, params)
        apiCall.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful && response.body() != null) {
                    val responseData = JSONObject(response.body()!!.string())
                    val error = responseData.getBoolean("error")
                    // The "detail" text is shown whether or not "error" is true; only error=false
                    // changes the list.
                    if (error) {
                        Toast.makeText(context, responseData.getString("detail").toString(), Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(context, responseData.getString("detail").toString(), Toast.LENGTH_SHORT).show()
                        // followerAdapter exists here, because the click that led to this request
                        // came from it; removePositions is the position the adapter reported for
                        // that click.
                        followerAdapter.removeAt(removePositions)
                        // The event is sticky, so SocialMemberActivity refreshes its following
                        // count, and this fragment reloads its list now and again each time it
                        // registers later.
                        EventBus.getDefault().postSticky(Events.ActivityMessage("FOLLOWING_UPDATED"))
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // context is null once the fragment is detached, so the failure is then dropped
                // without a toast.
                val ctx = context ?: return
                if (t is IOException) {
                    Toast.makeText(ctx, ctx.getString(R.string.txtNoInternetConnection), Toast.LENGTH_SHORT).show()
                }
            }

        })
    }

    /**
     * With sticky set, registering delivers the latest sticky ActivityMessage at once, so a
     * FOLLOWING_UPDATED posted earlier triggers a reload on each onStart or onResume registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun getMessage(events: Events.ActivityMessage) {
        when (events.message) {
            "FOLLOWING_UPDATED" -> {
                getFollowers()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // This pairs with register in onStart and onResume. Events posted while paused are not
        // delivered here.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // onStart may already have registered this fragment, and EventBus throws when an object
        // registers twice, hence the isRegistered check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling makes any pending onFailure see isCanceled and return before it calls
        // requireView on a view that no longer exists.
        followingCall.cancel();

    }

    override fun onStart() {
        super.onStart()
        // SocialAdapter resumes only the current page, so an off-screen page is started but never
        // resumed; this registration is what subscribes such a page.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

}
