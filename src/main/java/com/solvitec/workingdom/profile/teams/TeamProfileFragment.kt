/*
 * Shows the signed-in user's active teams in a list, or an empty-state layout when there are none.
 * onCreate unwraps the SOURCE argument, and init reads the session key and binds the progress bar
 * before any request runs. onViewCreated wires the create-team button, gives the list a layout
 * manager and then starts one asynchronous request. Its callback hides the progress bar and either
 * binds an adapter or shows the empty layout. The pending call is kept in a field so onDestroyView
 * can cancel it.
 */
package com.solvitec.workingdom.profile.teams

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvitec.workingdom.R
import com.solvitec.workingdom.RestClient
import com.solvitec.workingdom.helper.Constant
import com.solvitec.workingdom.sharedPrefreces.UserSession
import com.solvitec.workingdom.teamBooking.TeamModel
import com.solvitec.workingdom.teamBooking.teamInvites.TeamBookingMembersAdapter
import com.solvitec.workingdom.teamBooking.teamMenu.TeamMenuActivity
import java.io.IOException
import java.util.HashMap
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TeamProfileFragment : Fragment() {

    /**
     * onCreate replaces this with the SOURCE string from the nested bundle, which becomes null
     * when the arguments or that key are missing.
     */
    private var source: String? = ""

    private var userSlug: String? = null
    /**
     * Holds "Token <key>" and stays null when the session has no key; it is passed as the first
     * argument of getAllTeams.
     */
    private var token: String? = null

    private lateinit var pbTeam: ProgressBar

    private lateinit var constant: Constant

    /**
     * This is assigned only in getAllTeamRequest, which onViewCreated calls, so it is set by the
     * time onDestroyView reads it.
     */
    private lateinit var teamsBookingCall: Call<TeamModel>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_team_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must run first because getAllTeamRequest reads constant and token, and the
        // callbacks use pbTeam.
        init(view)

        view.findViewById<Button>(R.id.btn_create_team).setOnClickListener {
            startActivity(Intent(context,TeamMenuActivity::class.java).apply {
                // The activity gets the same SOURCE key that onCreate reads from the arguments,
                // here with a fixed value.
                putExtra("SOURCE","CREATE A TEAM")
            })
        }

        view.findViewById<RecyclerView>(R.id.rv_teams).apply {
            layoutManager = LinearLayoutManager(this@TeamProfileFragment.context)
        }

        // The request starts last, so the adapter set in the callback lands on a list that already
        // has its layout manager.
        getAllTeamRequest()
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle) =
            TeamProfileFragment().apply {
                // The caller's bundle is nested under "BUNDLE", so onCreate must unwrap it with
                // getBundle instead of reading the keys directly.
                arguments = Bundle().apply {
                    putBundle("BUNDLE",bundle)
                }
            }
    }

    private fun init(view: View) {
        constant = Constant(context)
        Constant.setBaseURL(constant.baseURL)
        val userSession = UserSession(context)
        val user: HashMap<String, String> = userSession.userDetails
        userSlug = user["slug"]
        // The token is only set when a key is stored for the user
        user["key"]?.let { token = "Token $it" }
        pbTeam = view.findViewById(R.id.pb_team)
    }


    private fun getAllTeamRequest() {
        // Only active teams are requested, through a full URL built from the configured base plus
        // a fixed path and query.
        teamsBookingCall = RestClient.getInstance().apiService().getAllTeams(
            token,
            constant.baseURL + "teams/?status=active"
        )
        teamsBookingCall.enqueue(object : Callback<TeamModel?> {
            override fun onResponse(call: Call<TeamModel?>, response: Response<TeamModel?>) {
                // A non-2xx response or a null body leaves the progress bar showing and changes
                // neither layout.
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        val mainResultsList = response.body()!!.resultsList
                        pbTeam.visibility = View.GONE
                        // An empty list shows no_team_layout, while a non-empty one hides it and
                        // binds a new adapter.
                        if (mainResultsList.size > 0) {
                            requireView().findViewById<RelativeLayout>(R.id.no_team_layout).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.rv_teams).adapter =
                                TeamBookingMembersAdapter(mainResultsList)
                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.no_team_layout).visibility = View.VISIBLE
                        }
                    }
                }
            }

            override fun onFailure(call: Call<TeamModel?>, t: Throwable) {
                // Only IOException, such as a network failure, hides the progress bar, and other
                // throwables change nothing.
                when (t) {
                    is IOException -> {
                        pbTeam.visibility = View.GONE
                    }
                }
            }
        })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = arguments?.getBundle("BUNDLE")
        source = bundle?.getString("SOURCE")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops a late response from reaching onResponse, which calls requireView
        // on a view that no longer exists.
        teamsBookingCall.cancel()
        Log.d("reqqqqq","team bookings cancel")
    }
}
