/*
 * Loads the members who follow the signed-in user, lists them in a RecyclerView and opens a
 * member's profile when a row is tapped. onViewCreated reads the base URL and session into fields,
 * sets the layout manager and starts one asynchronous request. Its callback parses the results
 * into mMembersList and attaches a FollowMembersAdapter, or else switches the progress bar and the
 * empty layout. The fragment is the adapter's click listener, and it keeps followingCall so that
 * onDestroyView can cancel it.
 */
package com.solvitec.workingdom.profile.followers

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvitec.workingdom.R
import com.solvitec.workingdom.RestClient
import com.solvitec.workingdom.boardRoomFragments.MemberModel
import com.solvitec.workingdom.helper.Constant
import com.solvitec.workingdom.printDocument.OnItemsClicked
import com.solvitec.workingdom.profile.ProfileDetailActivity
import com.solvitec.workingdom.sharedPrefreces.UserSession

import java.io.IOException

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FollowersFrag : Fragment(), OnItemsClicked<MemberModel> {

    private lateinit var pbFollowing: ProgressBar
    private lateinit var emptyFollowingLayout: RelativeLayout
    private var mMembersList = ArrayList<MemberModel>()
    private lateinit var followingCall: Call<ResponseBody>
    private lateinit var constant: Constant
    /**
     * Stays empty when the session has no "key", and then the request goes out with an empty
     * token. Otherwise it holds "Token " followed by the key.
     */
    private var token = ""
    private var userSlug = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_followers, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        requireView().findViewById<RecyclerView>(R.id.rv_following).layoutManager =
            LinearLayoutManager(context)
        getFollowers()
    }

    /**
     * Must run before getFollowers, which reads constant, userSlug and token from the fields set
     * here. The base URL is also passed to Constant's static setter.
     */
    private fun initViews(view: View) {
        constant = Constant(context)
        Constant.setBaseURL(constant.baseURL)
        val userDetails = UserSession(context).userDetails
        userSlug = userDetails["slug"].toString()
        userDetails["key"]?.let { token = "Token $it" }
        pbFollowing = view.findViewById(R.id.pb_following)
        emptyFollowingLayout = view.findViewById(R.id.empty_following_layout)
    }


    private fun getFollowers() {
        // With slug s1, this requests baseURL + "members/s1/follows/?relationship=reverse", and
        // token is sent as the second argument of universalRequest.
        val endpoint: String =
            constant.baseURL + "members/" + userSlug + "/follows/?relationship=reverse"
        followingCall =
            RestClient.getInstance().apiService()
                .universalRequest(endpoint, token)
        followingCall.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    try {
                        val responseString = response.body()!!.string()
                        val jsonResponse =
                            JSONObject(responseString)
                        val jsonResponseData = jsonResponse.getJSONArray("results")

                        // An empty results array shows the empty layout and leaves any adapter
                        // already attached. A non-empty array first clears mMembersList, so a
                        // repeated call does not append duplicates.
                        if (jsonResponseData.length() > 0) {
                            mMembersList.clear()
                            pbFollowing.visibility = View.GONE
                            emptyFollowingLayout.visibility = View.GONE
                            for (i in 0 until jsonResponseData.length()) {
                                val resultObject =
                                    jsonResponseData.getJSONObject(i)
                                // Each result wraps the member fields in a "member" object. A
                                // missing key throws JSONException, which is caught below after
                                // the progress bar is already hidden, so no adapter is attached.
                                val memberDetails = resultObject.getJSONObject("member")
                                val model = MemberModel()
                                model.name = memberDetails.getString("name")
                                model.slug = memberDetails.getString("slug")
                                model.id = memberDetails.getInt("id")
                                model.profession = memberDetails.getString("profession")
                                model.photo = memberDetails.getString("photo")
                                mMembersList.add(model)
                            }
                            // The adapter receives mMembersList itself, not a copy, so it holds
                            // the same list object that this fragment clears on a later load.
                            setupData(mMembersList)
                        } else {
                            pbFollowing.visibility = View.GONE
                            emptyFollowingLayout.visibility = View.VISIBLE
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    // For an unsuccessful response, only a non-null error body hides the progress
                    // bar, and the empty layout stays hidden.
                    try {
                        if (response.errorBody() != null) {
                            pbFollowing.visibility = View.GONE
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }

            // Any failure other than cancellation shows the empty layout, the same screen as a
            // successful response with no results.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                if (call.isCanceled) return
                pbFollowing.visibility = View.GONE
                emptyFollowingLayout.visibility = View.VISIBLE
            }
        })
    }


    /**
     * "false" matches neither "FOLLOW" nor "UNFOLLOW", so every row hides its follow button and
     * only row taps reach onClickedItems.
     */
    private fun setupData(memberList: ArrayList<MemberModel>) {
        val adapter = FollowMembersAdapter(memberList, this, "false")
        requireView().findViewById<RecyclerView>(R.id.rv_following).adapter = adapter
    }

    /**
     * Only the "MEM_PROFILE" source is handled. It opens ProfileDetailActivity with the source,
     * slug and numeric id as extras, and any other source is ignored.
     */
    override fun onClickedItems(model: MemberModel, clickedSource: String, position: Int) {
        when (clickedSource) {
            "MEM_PROFILE" -> {
                val intent = Intent(activity, ProfileDetailActivity::class.java)
                intent.putExtra("SOURCE", "MEM_PROFILE")
                intent.putExtra("SLUG", model.slug)
                intent.putExtra("ID", model.id)
                startActivity(intent)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling sends the enqueued call to onFailure, which returns early for a cancelled
        // call, so no views are touched after they are released.
        followingCall.cancel()
    }
}
