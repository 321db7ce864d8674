/*
 * Shows a member's enabled job posts in a list, or an empty-state message when there are none.
 * onCreate reads the SOURCE and SLUG arguments, and onViewCreated loads session data through
 * initViews, builds the request URL and starts an asynchronous fetch. The Retrofit callback wraps
 * each returned JobPosts in a PostsModel.results marked as a job post and installs a new
 * MainAdapter. When SOURCE is MEM_PROFILE, the fragment shows another member's posts and hides the
 * add button. Otherwise it uses the signed-in user's slug and lets them open CreateJobActivity.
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
import com.solvitec.workingdom.community.PostsModel
import com.solvitec.workingdom.helper.Constant
import com.solvitec.workingdom.job.CreateJobActivity
import com.solvitec.workingdom.profile.posts.data.JobPostResult
import com.solvitec.workingdom.profile.posts.data.JobPosts
import com.solvitec.workingdom.sharedPrefreces.UserSession
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileJobPostFrag : Fragment() {

    private lateinit var constant: Constant
    private lateinit var btnAddPost: Button
    private lateinit var pbJobPost: ProgressBar
    /**
     * Assigned in getJobPosts, which onViewCreated always calls, so it is set before onDestroyView
     * cancels it.
     */
    private lateinit var jobPostCall: Call<JobPostResult>
    private var token: String? = null
    private var userSlug: String? = null
    private var jobPostsUrl = ""
    private var mJobList: ArrayList<JobPosts> = arrayListOf()
    private var source: String? = ""
    private var memberSlug: String? = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_job_post, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run first, because it creates constant and reads userSlug and token, which the URL
        // and the request below depend on.
        initViews(view)
        val rvJobPosts : RecyclerView = requireView().findViewById(R.id.rv_job_posts)
        rvJobPosts.layoutManager = LinearLayoutManager(context)

        // source is set in onCreate, which runs before this. For example, slug "abc" gives baseURL
        // + "members/abc/jobposts/?status=enabled".
        if (source == "MEM_PROFILE") {
            jobPostsUrl =
                constant.baseURL + "members/" + memberSlug + "/jobposts/?status=enabled"
        } else {
            jobPostsUrl =
                constant.baseURL + "members/" + userSlug + "/jobposts/?status=enabled"
        }

        getJobPosts(jobPostsUrl)

        btnAddPost.setOnClickListener {
            val createJobIntent = Intent(context, CreateJobActivity::class.java)
            startActivity(createJobIntent)
        }
    }

    /**
     * Builds a fresh list on each call and installs a new adapter instead of updating the old one,
     * so the list shows only the latest response.
     */
    private fun setDataToAdapter(mJobList: ArrayList<JobPosts>) {
        val mainJobPostList : ArrayList<PostsModel.results> = arrayListOf()
        for (i in 0 until mJobList.size) {
            val mainPosts = PostsModel.results()

            // Copies each job post field by field into a new JobPosts before wrapping it.
            val jobPosts = JobPosts(
                mJobList[i].id,
                mJobList[i].title,
                mJobList[i].description,
                mJobList[i].company_name,
                mJobList[i].location,
                mJobList[i].is_open,
                mJobList[i].slug,
                mJobList[i].created_at,
                mJobList[i].job_type,
                mJobList[i].commentsList
            )

            mainPosts.jobPosts = jobPosts
            // The string "true" is what MainAdapter.getItemViewType checks to choose the job post
            // layout.
            mainPosts.isJobPosts = "true"
            mainJobPostList.add(mainPosts)
        }


        // The spinner is hidden on every path through here, including the empty list passed after
        // a failed request.
        pbJobPost.visibility = View.GONE

        // Both sizes are equal at this point, so this branch is taken exactly when there are no
        // job posts.
        if (mJobList.size == 0 && mainJobPostList.size == 0) {
            val noJobPostLayout: RelativeLayout =
                requireView().findViewById(R.id.no_job_post_layout)

            noJobPostLayout.visibility = View.VISIBLE

            // Someone viewing another member's profile cannot add posts and sees a message worded
            // for another person.
            if (source == "MEM_PROFILE") {
                btnAddPost.visibility = View.GONE
            } else {
                btnAddPost.visibility = View.VISIBLE
            }

            if (source == "MEM_PROFILE") {
                val jobPostMessagesForOtherPerson =
                    requireView().findViewById<TextView>(R.id.tv_message)
                jobPostMessagesForOtherPerson.text =
                    resources.getString(R.string.txtJobPostsMessageForOtherPerson)
            } else {
                val jobPostMessage = requireView().findViewById<TextView>(R.id.tv_message)
                jobPostMessage.text = resources.getString(R.string.txtJobPostsMessage)
            }
        } else {
            val noJobPostLayout: RelativeLayout =
                requireView().findViewById(R.id.no_job_post_layout)

            noJobPostLayout.visibility = View.GONE
        }

        val mAdapter = MainAdapter(mainJobPostList)
        val rvJobPosts = requireView().findViewById<RecyclerView>(R.id.rv_job_posts)
        rvJobPosts.adapter = mAdapter
    }

    private fun getJobPosts(url: String) {
        jobPostCall = RestClient.getInstance().apiService().getAllJobPosts(url, token)

        jobPostCall.enqueue(object : Callback<JobPostResult> {
            override fun onResponse(
                call: Call<JobPostResult>,
                response: Response<JobPostResult>
            ) {
                // Non-2xx responses and null bodies leave the spinner and the list unchanged.
                if (response.isSuccessful && response.body() != null) {
                    // Exceptions thrown while reading the body or updating views are printed and
                    // otherwise ignored.
                    try {
                        mJobList = response.body()!!.results
                        setDataToAdapter(mJobList)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<JobPostResult>, t: Throwable) {
                // A call cancelled by onDestroyView skips the view work, since requireView()
                // throws once the view is gone.
                if (call.isCanceled) return
                try {
                    // Any other failure is shown as an empty list, so the user sees the
                    // empty-state message instead of a spinning bar.
                    setDataToAdapter(arrayListOf())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

    }


    private fun initViews(view: View) {
        constant = Constant(context)
        // Also passes this instance's base URL to Constant's static setter.
        Constant.setBaseURL(constant.baseURL)

        val sessionManager = UserSession(context)
        val userdetails: HashMap<String, String> =
            sessionManager.userDetails
        userSlug = userdetails["slug"]
        // The token stays null when the session has no key; otherwise it is sent as "Token "
        // followed by the key.
        if (userdetails["key"] != null) {
            token = "Token " + userdetails["key"]
        }


        btnAddPost = view.findViewById(R.id.btn_add_job_posts)
        pbJobPost = view.findViewById(R.id.pb_job_posts)
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle) =
            ProfileJobPostFrag().apply {
                // The caller's bundle is nested under "BUNDLE", and onCreate unpacks SOURCE and
                // SLUG from it.
                arguments = Bundle().apply {
                    putBundle("BUNDLE", bundle)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments?.getBundle("BUNDLE")
        source = bundle?.getString("SOURCE")
        memberSlug = bundle?.getString("SLUG")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After a cancel, Retrofit delivers onFailure (which returns early) instead of onResponse,
        // so no views are touched after they are destroyed.
        jobPostCall.cancel()
    }
}
