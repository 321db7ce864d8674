/*
 * Lists the signed-in member's issues on a profile tab and lets the member start a new issue. On
 * view creation, initViews reads the session token and slug and tints the add button from tenant
 * settings. getAllIssue then fetches the member's issues and switches between the list, an
 * empty-state layout and a progress bar. Either add button fetches issue categories and opens one
 * of two issue screens, depending on whether any categories came back. Both calls are kept in
 * fields so onDestroyView can cancel them.
 */
package com.solvitec.workingdom.profile

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvitec.workingdom.R
import com.solvitec.workingdom.RestClient
import com.solvitec.workingdom.helper.Constant
import com.solvitec.workingdom.helper.TenantSettings
import com.solvitec.workingdom.issuesAndConversation.AddIssueActivity
import com.solvitec.workingdom.issuesAndConversation.CustomIssueActivity
import com.solvitec.workingdom.issuesAndConversation.CustomIssueModel
import com.solvitec.workingdom.issuesAndConversation.IssuesAdapter
import com.solvitec.workingdom.issuesAndConversation.IssuesModel
import com.solvitec.workingdom.sharedPrefreces.UserSession

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileIssueFrag : Fragment() {
    private lateinit var pbIssue: ProgressBar
    private lateinit var noIssueLayout: RelativeLayout
    private lateinit var addIssueFabBtn: CardView
    /**
     * Both add buttons share this timestamp, so a tap on either button within 1000 ms of the last
     * accepted tap is ignored.
     */
    private var mLastClickTime: Long = 0
    private lateinit var constant: Constant
    /**
     * Stays empty unless the session holds a "key" value, in which case it becomes "Token " plus
     * that key and is passed with both requests.
     */
    private var token = ""
    private var userSlug = ""
    private var issueModelList = ArrayList<IssuesModel.results>()
    private var customIssueList = ArrayList<CustomIssueModel.Results>()
    private lateinit var btnAddIssue: Button
    private lateinit var issuesAdapter: IssuesAdapter
    /**
     * Assigned only when an add button is first accepted, which is why onDestroyView checks
     * isInitialized before cancelling it.
     */
    private lateinit var issueCategoryCall: Call<CustomIssueModel>
    /**
     * Assigned in getAllIssue during onViewCreated, so it is set before onDestroyView can run.
     */
    private lateinit var issueResultCall: Call<IssuesModel>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_issue, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before getAllIssue, because it sets constant, userSlug and token, which the
        // request URL and header are built from.
        initViews(view)
        (requireView().findViewById(R.id.rv_issues) as RecyclerView).layoutManager =
            LinearLayoutManager(context)
        getAllIssue()
        addIssueFabBtn.setOnClickListener {
            // For example, a tap accepted at 5000 ms blocks a tap at 5600 ms (600 < 1000), but a
            // tap at 6100 ms is accepted.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return@setOnClickListener
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            // The spinner stays shown and the add button hidden until a category callback restores
            // them.
            getResponse()
            (requireView().findViewById(R.id.progressbar) as ProgressBar).visibility =
                View.VISIBLE
            addIssueFabBtn.visibility = View.GONE
        }
        // Same as the floating button, so the empty-state button and the floating button open the
        // same flow.
        btnAddIssue.setOnClickListener {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return@setOnClickListener
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            getResponse()
            (requireView().findViewById(R.id.progressbar) as ProgressBar).visibility =
                View.VISIBLE
            addIssueFabBtn.visibility = View.GONE
        }
    }

    private fun initViews(view: View) {
        constant = Constant(context)
        Constant.setBaseURL(constant.baseURL)
        val session = UserSession(context)
        val user: HashMap<String, String> = session.userDetails
        // A missing slug becomes the text "null" through toString, and that text ends up in the
        // issues URL.
        userSlug = user["slug"].toString()
        user["key"]?.let { token = "Token $it" }
        val color = TenantSettings(context)
        // A missing or empty tenant color keeps the default drawable; any other value is passed to
        // Color.parseColor, for example "#3366FF".
        if (color.color() == null || color.color() == "") {
            (requireView().findViewById(R.id.add_issues_fab_button) as CardView).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.add_fab_drawable)
        } else {
            (requireView().findViewById(R.id.add_issues_fab_button) as CardView).setCardBackgroundColor(
                Color.parseColor(color.color())
            )
        }
        addIssueFabBtn = view.findViewById(R.id.add_issues_fab_button)
        pbIssue = view.findViewById(R.id.pb_issues)
        noIssueLayout = view.findViewById(R.id.no_issues_layout)
        btnAddIssue = view.findViewById(R.id.btn_add_issue)
    }

    private fun getAllIssue() {
        // With slug "abc" the path ends in "members/abc/issues/" after the base URL.
        val issueURL = constant.baseURL + "members/" + userSlug + "/issues/"
        issueResultCall = RestClient.getInstance().apiService().getAllIssues(issueURL, token)
        issueResultCall.enqueue(object : Callback<IssuesModel?> {
            override fun onResponse(call: Call<IssuesModel?>, response: Response<IssuesModel?>) {
                if (response.isSuccessful && response.body() != null) {
                    // Replaces the list with the response's list, and a new adapter is built from
                    // it on each successful load.
                    issueModelList = response.body()!!.resultsArrayList
                    // Shown on every successful response, whether or not the list is empty.
                    addIssueFabBtn.visibility = View.VISIBLE
                    if (issueModelList.isNotEmpty()) {
                        pbIssue.visibility = View.GONE
                        noIssueLayout.visibility = View.GONE
                        issuesAdapter = IssuesAdapter(issueModelList)
                        (requireView().findViewById(R.id.rv_issues) as RecyclerView).adapter =
                            issuesAdapter
                        issuesAdapter.notifyDataSetChanged()
                    } else {
                        pbIssue.visibility = View.GONE
                        noIssueLayout.visibility = View.VISIBLE
                    }

                } else {
                    try {
                        // When there is no error body, nothing here runs and the progress bar
                        // stays visible.
                        if (response.errorBody() != null) {
                            // The error body can be read only once. If the body does not parse as
                            // JSON with a "detail" key, the catch below hides the progress bar and
                            // shows a general message.
                            val jObjError = JSONObject(response.errorBody()!!.string())
                            pbIssue.visibility = View.GONE
                            Toast.makeText(
                                context,
                                "" + jObjError.getString("detail"),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        pbIssue.visibility = View.GONE
                        Toast.makeText(context, "Unable to load issues.", Toast.LENGTH_SHORT).show()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        pbIssue.visibility = View.GONE
                        Toast.makeText(context, "Unable to load issues.", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(call: Call<IssuesModel?>, t: Throwable) {
                // Only network failures change the views; any other Throwable leaves the progress
                // bar as it is.
                if (t is IOException) {
                    addIssueFabBtn.visibility = View.GONE
                    noIssueLayout.visibility = View.GONE
                    pbIssue.visibility = View.GONE
                }
            }
        })
    }

    private fun getResponse() {
        val issueURL = constant.baseURL + "core/issue-categories/"
        issueCategoryCall =
            RestClient.getInstance().apiService().getAllIssueCategories(issueURL, token)
        issueCategoryCall.enqueue(object : Callback<CustomIssueModel?> {
            override fun onResponse(
                call: Call<CustomIssueModel?>,
                response: Response<CustomIssueModel?>
            ) {
                // The response can arrive after the view is destroyed; returning here keeps
                // requireView from throwing.
                if (view == null) return
                if (response.isSuccessful && response.body() != null) {
                    customIssueList = response.body()!!.resultsArrayList
                    (requireView().findViewById(R.id.progressbar) as ProgressBar).visibility =
                        View.GONE
                    (requireView().findViewById(R.id.add_issues_fab_button) as CardView).visibility =
                        View.VISIBLE
                    // No categories opens the plain AddIssueActivity; one or more opens
                    // CustomIssueActivity; no extras are passed to either.
                    if (customIssueList.size == 0) {
                        val issueIntent = Intent(context, AddIssueActivity::class.java)
                        startActivity(issueIntent)

                    } else {
                        val issueIntent = Intent(context, CustomIssueActivity::class.java)
                        startActivity(issueIntent)
                    }
                } else {
                    (requireView().findViewById(R.id.progressbar) as ProgressBar).visibility =
                        View.GONE
                    (requireView().findViewById(R.id.add_issues_fab_button) as CardView).visibility =
                        View.VISIBLE
                }
            }

            override fun onFailure(call: Call<CustomIssueModel?>, t: Throwable) {
                if (view == null) return
                // A non-IO failure skips this branch, so the spinner stays visible and the add
                // button stays hidden.
                if (t is IOException) {
                    (requireView().findViewById(R.id.progressbar) as ProgressBar).visibility =
                        View.GONE
                    (requireView().findViewById(R.id.add_issues_fab_button) as CardView).visibility =
                        View.VISIBLE
                    Toast.makeText(
                        context,
                        "Your connection to the internet has been lost.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        issueResultCall.cancel()
        // issueCategoryCall exists only after an add tap, so the isInitialized check is needed
        // before cancelling it.
        if (::issueCategoryCall.isInitialized) issueCategoryCall.cancel()
    }
}
