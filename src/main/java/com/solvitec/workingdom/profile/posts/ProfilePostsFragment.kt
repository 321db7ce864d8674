/*
 * Shows the posts of a member profile, loaded from the server into a list. When the view is
 * created, it reads the signed-in user's slug and token from the session and builds a posts URL.
 * That URL uses either the slug passed in the arguments (when SOURCE is "MEM_PROFILE") or the
 * user's own slug, and the request is enqueued with Retrofit. The response callback marks every
 * post as a non-job post, hides the progress bar, switches the empty-state layout and add-post
 * button, and sets a fresh MainAdapter. The pending call is cancelled in onDestroyView, and
 * cancelled failures skip the UI update.
 */
package com.solvitec.workingdom.profile.posts

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvitec.workingdom.R
import com.solvitec.workingdom.RestClient
import com.solvitec.workingdom.community.CreatePostActivity
import com.solvitec.workingdom.community.PostsModel
import com.solvitec.workingdom.helper.Constant
import com.solvitec.workingdom.sharedPrefreces.UserSession

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfilePostsFragment : Fragment() {

    private lateinit var constant: Constant
    /**
     * Filled in initViews from the session; token gets the "Token " prefix, or stays null when the
     * session has no key.
     */
    private var userSlug: String? = null
    private var token: String? = null
    private lateinit var btnAddPost: Button
    private lateinit var pbPosts: ProgressBar
    /**
     * Assigned in getPosts and cancelled in onDestroyView, so it must be set before the view is
     * destroyed.
     */
    private lateinit var postModelCall: Call<PostsModel>
    private var postsUrl: String? = ""
    private var source: String? = ""
    private var memberSlug: String? = ""
    /**
     * Replaced wholesale by the response's list, not appended to.
     */
    private var mPostsList = ArrayList<PostsModel.results>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance nests the caller's bundle under "BUNDLE"; with no such bundle, source and
        // memberSlug become null and the own-profile path is used.
        val bundle = arguments?.getBundle("BUNDLE")
        source = bundle?.getString("SOURCE")
        memberSlug = bundle?.getString("SLUG")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_posts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run first, since it sets constant, userSlug, token and the views used below.
        initViews(view)
        val rvPosts = requireView().findViewById<RecyclerView>(R.id.rv_posts)
        rvPosts.layoutManager = LinearLayoutManager(context)

        btnAddPost.setOnClickListener {
            startActivity(Intent(context, CreatePostActivity::class.java))
        }

        // For example, memberSlug "abc" gives baseURL + "members/abc/posts/?status=enabled"; any
        // other source uses the signed-in user's slug instead.
        if (source == "MEM_PROFILE")
            postsUrl = constant.baseURL+"members/"+memberSlug+"/posts/?status=enabled"
        else
            postsUrl = constant.baseURL+"members/"+userSlug+"/posts/?status=enabled"


        // One of the branches above always assigns postsUrl, so the !! cannot fail here.
        getPosts(postsUrl!!)
    }

    private fun initViews(view: View) {
        constant = Constant(context)
        Constant.setBaseURL(constant.baseURL)
        val session = UserSession(context)
        val userDetails = session.userDetails
        userSlug = userDetails.get("slug")
        val key = userDetails.get("key")
        if (key != null)
            token = "Token " + key
        btnAddPost = view.findViewById(R.id.btn_add_posts)
        pbPosts = view.findViewById(R.id.pb_posts)
    }

    private fun getPosts(postsUrl: String) {
        postModelCall = RestClient.getInstance().apiService().getPosts(
            postsUrl,
            token
        )
        postModelCall.enqueue(object : Callback<PostsModel> {
            override fun onResponse(
                call: Call<PostsModel>,
                response: Response<PostsModel>
            ) {
                // On an unsuccessful or empty response, nothing changes and the progress bar stays
                // visible.
                if (response.isSuccessful && response.body() != null) {
                    try {
                        // A null results list throws here and is caught, so the list and UI stay
                        // as they were.
                        mPostsList = response.body()?.resultsArrayList!!
                        setDataToAdapter(mPostsList)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<PostsModel>, t: Throwable) {
                // A cancel comes from onDestroyView, when the view is gone; any other failure
                // shows the empty state.
                if (!call.isCanceled)
                    setDataToAdapter(ArrayList())
            }

        })
    }

    private fun setDataToAdapter(postsArrayList: ArrayList<PostsModel.results>) {
        // A new list goes to the adapter, but it holds the same post objects, which are changed in
        // place below.
        var mPostModelArrayList: ArrayList<PostsModel.results> = ArrayList()

        // Profile posts are never job posts
        var i = 0
        while (i < postsArrayList.size) {
            // The flag is set as the string "false", not a boolean.
            postsArrayList[i].setIsJobPosts("false")
            mPostModelArrayList.add(postsArrayList[i])
            i++
        }

        // Hidden whether or not there are posts.
        pbPosts.visibility = View.GONE

        if (mPostModelArrayList.size != 0) {

            val noPostLayout = requireView().findViewById<RelativeLayout>(R.id.no_posts_layout)
            noPostLayout.visibility = View.GONE
        } else {
            val noPostLayout = requireView().findViewById<RelativeLayout>(R.id.no_posts_layout)
            noPostLayout.visibility = View.VISIBLE

            // The add button only changes when the list is empty: hidden on another member's
            // profile, shown on the user's own.
            if (source == "MEM_PROFILE")
                btnAddPost.visibility = View.GONE
            else
                btnAddPost.visibility = View.VISIBLE

            if (source == "MEM_PROFILE") {
                val tvEmpty = requireView().findViewById<TextView>(R.id.tv_message)
                tvEmpty.text = resources.getString(R.string.txtPostsMessageForOtherPerson)
            } else {
                val tvEmpty = requireView().findViewById<TextView>(R.id.tv_message)
                tvEmpty.text = resources.getString(R.string.txtPostsMessage)
            }

        }
        // A new adapter is built on each call, replacing any earlier one.
        val mAdapter = MainAdapter(mPostModelArrayList)
        val rvPosts = requireView().findViewById<RecyclerView>(R.id.rv_posts)
        rvPosts.adapter = mAdapter

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the callback from running against a destroyed view.
        postModelCall.cancel()
    }

    companion object {

        @JvmStatic
        fun newInstance(bundle: Bundle): ProfilePostsFragment {
            val fragment = ProfilePostsFragment()
            val arg = Bundle()
            arg.putBundle("BUNDLE", bundle)
            fragment.arguments = arg
            return fragment
        }
    }
}
