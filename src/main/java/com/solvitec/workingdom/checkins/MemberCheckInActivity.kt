/*
 * Shows a member's check-in history fetched from the server. onCreate applies the theme and binds
 * views through initViews, which also loads the signed-in user's slug, token and avatar from
 * UserSession. It then reads the intent extras to decide whose history to request.
 * getMemberCheckIns builds the URL and sends the request with the stored token. On reply it fills
 * the RecyclerView with a CheckInAdapter or shows the empty-state text.
 */
package com.solvitec.workingdom.checkins

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amulyakhare.textdrawable.TextDrawable
import com.bumptech.glide.Glide
import com.solvitec.workingdom.BaseActivity
import com.solvitec.workingdom.R
import com.solvitec.workingdom.RestClient
import com.solvitec.workingdom.helper.CheckEmptyString
import com.solvitec.workingdom.sharedPrefreces.UserSession

import java.io.IOException

import org.json.JSONException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MemberCheckInActivity : BaseActivity() {

    private lateinit var rv: RecyclerView
    private lateinit var tvGuestEmail : TextView
    private lateinit var tvGuestName : TextView
    private lateinit var ivGuest : ImageView
    private lateinit var tvInfo : TextView
    /**
     * Replaced as a whole by each successful response.
     */
    private var checkedInList = ArrayList<CheckInLogsModel>()
    private var source: String? = ""
    /**
     * Set to the signed-in user's slug in initViews, and overwritten from the intent when the
     * source is TEAM.
     */
    private var mMemberSlug: String? = ""
    private  var memberName: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so the inflated views pick it up.
        setActivityTheme()
        setContentView(R.layout.activity_member_check_in)

        // initViews must run before any request, because it sets token and the default slug that
        // getMemberCheckIns reads.
        initViews()
        rv.layoutManager = LinearLayoutManager(this)

        if (isLightThemeEnabled){
            findViewById<ImageView>(R.id.ic_back_arrow).setImageResource(R.drawable.ic_back_arrow)
        }else{
            findViewById<ImageView>(R.id.ic_back_arrow).setImageResource(R.drawable.ic_arrow_back)
        }

        findViewById<ImageView>(R.id.ic_back_arrow).setOnClickListener { finish() }

        if (intent != null){
            source = intent.getStringExtra("SOURCE")
            // Nothing is requested when CheckEmptyString reports the SOURCE extra as "null". Any
            // source other than TEAM shows the signed-in user's own header and history.
            if (CheckEmptyString.checkString(source) != "null"){
                if (source == "TEAM"){
                    mMemberSlug = intent.getStringExtra("MEMBER_SLUG")
                    memberName = intent.getStringExtra("MEMBER_NAME")
                    // For TEAM, the slug and name come from the extras and the signed-in user's
                    // header is hidden, since the list belongs to another member. The title reads
                    // as the member's name, a comma, then the history string.
                    getMemberCheckIns(mMemberSlug)
                    findViewById<RelativeLayout>(R.id.member_detail_relative_layout).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_title).text = "$memberName, " +
                            resources.getString(R.string.txtMemberCheckInHistory)
                }else{
                    findViewById<RelativeLayout>(R.id.member_detail_relative_layout).visibility = View.VISIBLE
                    getMemberCheckIns(mMemberSlug)
                    findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.txtMemberCheckInHistory)
                }
            }
        }
    }

    private fun initViews() {
        rv = findViewById(R.id.rv)
        tvGuestEmail =findViewById(R.id.tv_guest_email)
        tvGuestName = findViewById(R.id.tv_guest_name)
        ivGuest = findViewById(R.id.iv_guest)
        tvInfo = findViewById(R.id.tv_info)
        val userDetails = UserSession(this).userDetails
        userSlug = userDetails["slug"]
        mMemberSlug = userSlug
        // token gets the "Token " prefix only when the stored key is non-empty. Otherwise it keeps
        // whatever value BaseActivity already held.
        if (userDetails["key"] != "")
            token = "Token " + userDetails["key"]

        val nameTxt = userDetails["name"].toString()
        tvGuestName.text = nameTxt
        tvGuestEmail.text = userDetails["email"].toString()

        val imageUrl = userDetails["image"].toString()
        var color : Int
        if (isLightThemeEnabled)
            color = resources.getColor(R.color.imageBackgroundColor)
        else
            color = resources.getColor(R.color.imageDarkBackgroundColor)

        // Without a profile image, show the first letter of the name instead
        if (CheckEmptyString.checkString(imageUrl) == "null"){
            // The letter tile uses the theme's background colour and the uppercased first
            // character of the name, so a name starting with "k" shows "K".
            val builder = TextDrawable.builder()
                .beginConfig()
                .textColor(resources.getColor(R.color.txtColor))
                .fontSize(80)
                .endConfig()
                .buildRect(nameTxt.substring(0, 1).toUpperCase(), color)
            ivGuest.setImageDrawable(builder)
        }else{
            Glide.with(this).load(imageUrl).into(ivGuest)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            // Clips the image to its view outline, a property available only from Lollipop on.
            ivGuest.clipToOutline = true
    }

    private fun getMemberCheckIns(memberSlug: String?){
        // memberSlug is inserted as is, so a slug "abc" gives the base URL followed by
        // "members/abc/checkins/?source=app", and a null slug becomes the text "null" in the path.
        val url = constant.getBaseURL() + "members/$memberSlug/checkins/?source=app"
        (RestClient.getInstance().apiService())
            .getMemberCheckInData(url, token)
            .enqueue(object : Callback<CheckInResultList> {
                override fun onResponse(
                    call: Call<CheckInResultList>,
                    response: Response<CheckInResultList>
                ) {
                    try {
                        // An unsuccessful status or a missing body leaves the list and views
                        // unchanged. An empty results list shows tvInfo and sets no adapter.
                        if (response.isSuccessful && response.body() != null){
                            checkedInList = response.body()!!.results
                            if (checkedInList.size != 0){
                                tvInfo.visibility = View.GONE
                                val adapter = CheckInAdapter(checkedInList)
                                rv.adapter = adapter
                            }else{
                                tvInfo.visibility = View.VISIBLE
                            }

                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<CheckInResultList>, t: Throwable) {
                    // Only I/O failures show a toast, and any other failure passes without
                    // feedback.
                    if (t is IOException)
                        Toast.makeText(
                            this@MemberCheckInActivity,
                            "The Internet connection appears to be offline.",
                            Toast.LENGTH_SHORT
                        ).show()
                }
            })
    }
}
