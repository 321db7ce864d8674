/*
 * Shows the deliveries list for the member whose slug is stored in UserSession. onCreate picks
 * orientation and theme before setContentView, then initViews reads the session slug and key,
 * builds the token and binds the views. getAllDeliveries has to run after initViews, because it
 * reads constant, userSlug, token and the lateinit views. It sends an asynchronous request: a
 * non-empty result gets a DeliveriesAdapter, an empty one shows the no-data text, and an error
 * response shows its detail text in a toast. An IOException shows the no-connection panel, whose
 * retry button restarts the animation and calls getAllDeliveries again.
 */
package com.solvitec.workingdom.guestManagement.deliveries

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvitec.workingdom.MyAppThemeInstance
import com.solvitec.workingdom.R
import com.solvitec.workingdom.RestClient
import com.solvitec.workingdom.helper.CheckScreenSize
import com.solvitec.workingdom.helper.Constant
import com.solvitec.workingdom.helper.LoadImage
import com.solvitec.workingdom.helper.TenantSettings
import com.solvitec.workingdom.sharedPrefreces.UserSession

import java.io.IOException
import java.util.ArrayList

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeliveriesActivity : AppCompatActivity() {
    /**
     * Set in initViews and read again by getAllDeliveries to build the request URL.
     */
    private lateinit var constant: Constant
    private var userSlug: String = ""
    /**
     * Built in initViews as "Token " plus the session key, then passed with the request and to the
     * adapter.
     */
    var token = ""
    private lateinit var toolbar: Toolbar

    lateinit var recyclerViewDeliveries: RecyclerView
    lateinit var noInternetConnection: RelativeLayout
    lateinit var iv_progress_animation: ImageView
    lateinit var tvNoTxtInfo: TextView
    lateinit var btnTryAgain: Button

    /**
     * Assigned only by a successful response, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var modelDeliveriesArrayList: ArrayList<DeliveriesModel.Results>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val size = CheckScreenSize.getSizeName(this)
        // Only the "normal" size bucket is locked to portrait; every other size keeps free
        // rotation.
        if(size == "normal"){
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        if (MyAppThemeInstance(this).isLightThemeEnabled()) {
            setTheme(R.style.ActivityLightTheme)
            // API 23 and above get dark status-bar icons; older versions get a fixed status-bar
            // colour instead.
            if (Build.VERSION.SDK_INT >= 23) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.statusBarColor = resources.getColor(R.color.colorStatusBarColorBelowMarshmallow)
            }
        }else {
            setTheme(R.style.ActivityDarkTheme)
        }
        setContentView(R.layout.activity_deliveries)
        initViews()
        // The layout manager is attached before the request starts, so it is already in place when
        // the adapter arrives.
        recyclerViewDeliveries.layoutManager = LinearLayoutManager(this)
        getAllDeliveries()
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun initViews() {
        constant = Constant(this)
        // Copies the instance's base URL into the shared companion field, so code that reads
        // Constant.baseURL sees the same value.
        Constant.baseURL = constant.baseURL

        val userSession = UserSession(this)
        val userDetails = userSession.userDetails
        userSlug = userDetails["slug"].toString()
        val userKey = userDetails["key"].toString()

        iv_progress_animation = findViewById(R.id.iv_progress_animation)

        val tenantSettings = TenantSettings(this)
        val logoUrl = tenantSettings.logoUrl()
        // An empty value, null or the literal text "null" all fall back to the bundled transparent
        // drawable.
        if (logoUrl == "" || logoUrl==null || logoUrl=="null") {
            iv_progress_animation.setImageDrawable(resources.getDrawable(R.drawable.solvitec_transparent))
        } else {
            LoadImage.loadImageView(iv_progress_animation, logoUrl, this)
        }

        // Alpha animation on the progress image
        val animAlpha = AnimationUtils.loadAnimation(this, R.anim.alpha_animation)
        // The animation keeps running until a response or an IOException failure clears it.
        iv_progress_animation.startAnimation(animAlpha)
        recyclerViewDeliveries = findViewById(R.id.recyclerView)
        tvNoTxtInfo=findViewById(R.id.tv_no_notification)
        btnTryAgain = findViewById(R.id.btnTryAgain)
        noInternetConnection = findViewById<RelativeLayout>(R.id.no_internet_connection)


        // For a key "abc" this gives "Token abc".
        token = "Token $userKey"
        toolbar = findViewById(R.id.toolbar)
        toolbar.title = "Deliveries"
        if (MyAppThemeInstance(this).isLightThemeEnabled()) {
            toolbar.setNavigationIcon(R.drawable.ic_back_arrow)
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        }

    }

    fun getAllDeliveries(){
        // baseURL is joined with no separator, so for slug "s1" the path is baseURL +
        // "members/s1/delivery/" and baseURL must end with "/".
        val linkgetmyDeliveries: String = constant.baseURL + "members/" + userSlug + "/delivery/"
        val call = RestClient.getInstance().apiService().getDeliveries(linkgetmyDeliveries, token)
        // Retrofit runs the call off the main thread, and on Android it delivers these callbacks
        // on the main thread, so the views can be changed directly.
        call.enqueue(object : Callback<DeliveriesModel> {
            override fun onResponse(call: Call<DeliveriesModel>, response: Response<DeliveriesModel>) {
                if (response.isSuccessful) {
                    modelDeliveriesArrayList = response.body()?.getResultsList() as ArrayList<DeliveriesModel.Results>
                    if (modelDeliveriesArrayList.size > 0) {
                        tvNoTxtInfo.visibility = View.GONE
                        // The adapter receives the list, its size and the token.
                        val adapter = DeliveriesAdapter(modelDeliveriesArrayList, modelDeliveriesArrayList.size, token)
                        recyclerViewDeliveries.adapter=adapter
                        iv_progress_animation.visibility = View.GONE
                        iv_progress_animation.clearAnimation()
                        findViewById<View>(R.id.no_internet_connection).visibility = View.GONE
                    } else{
                        tvNoTxtInfo.visibility = View.VISIBLE
                        iv_progress_animation.visibility = View.GONE
                        iv_progress_animation.clearAnimation()
                    }
                } else {
                    // A non-2xx status: the error body is parsed as JSON and its "detail" field is
                    // toasted. A parse failure or a missing key only prints the stack trace, so no
                    // message is shown.
                    try {
                        iv_progress_animation.visibility = View.GONE
                        iv_progress_animation.clearAnimation()
                        val jObjError = JSONObject(response.errorBody()!!.string())
                        Toast.makeText(this@DeliveriesActivity, "" + jObjError.getString("detail"), Toast.LENGTH_SHORT).show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<DeliveriesModel>, t: Throwable) {
                // Only an IOException changes the screen here; other failure types leave the views
                // as they are.
                if (t is IOException) {
                    iv_progress_animation.visibility = View.GONE
                    iv_progress_animation.clearAnimation()
                    noInternetConnection.visibility = View.VISIBLE
                    // The listener is set again on each failure and replaces the earlier one, so
                    // one tap starts one new request, and this can repeat any number of times.
                    btnTryAgain.setOnClickListener {
                        iv_progress_animation.visibility = View.VISIBLE
                        iv_progress_animation.startAnimation(
                            AnimationUtils.loadAnimation(
                                this@DeliveriesActivity,
                                R.anim.alpha_animation
                            )
                        )
                        noInternetConnection.visibility = View.GONE
                        getAllDeliveries()
                    }
                }
            }
        })
    }
}
