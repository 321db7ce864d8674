/*
 * Lets the user invite an already known guest again by choosing a visit date, time and location,
 * then posting them to guests/invite/. onCreate applies the theme, fills the guest card from the
 * "MODEL" intent extra, seeds the date and time fields with the current moment, and starts
 * singleLocation, which can preset the location. Taps on the date, time and location fields open
 * pickers that write into postDateToServer, m24HourFormatTime and locationIdFromAdapter. The send
 * button is debounced, then formValidation posts those fields only once a location id is set, and
 * a successful reply ends the activity with result code 1.
 */
package com.solvitec.workingdom.guestManagement

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amulyakhare.textdrawable.TextDrawable
import com.bumptech.glide.Glide
import com.solvitec.workingdom.CustomDialogs
import com.solvitec.workingdom.MyAppThemeInstance
import com.solvitec.workingdom.R
import com.solvitec.workingdom.RestClient
import com.solvitec.workingdom.helper.CheckScreenSize
import com.solvitec.workingdom.helper.Constant
import com.solvitec.workingdom.helper.CustomGradientDrawable
import com.solvitec.workingdom.helper.TenantSettings
import com.solvitec.workingdom.invitedGuest.InvitedGuestModel
import com.solvitec.workingdom.printDocument.location.LocationListAdapter
import com.solvitec.workingdom.printDocument.location.LocationListModel
import com.solvitec.workingdom.sharedPrefreces.UserSession

import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the click listener for the four views wired at the end of onCreate, and onClick
 * dispatches on the view id.
 */
class InviteAgainActivity : AppCompatActivity(), View.OnClickListener{
    private lateinit var tvStartTime: TextView
    private lateinit var tvSelectDate: TextView
    private lateinit var btnSendInvite: Button
    private lateinit var tvGuestName: TextView
    private lateinit var tvGuestEmail: TextView
    private lateinit var ivGuest: ImageView
    /**
     * Taken from the model's id in setAllData and posted as the "guest" field.
     */
    private var guestId: Int = 0

    private lateinit var toolbar: Toolbar
    private lateinit var constant: Constant
    /**
     * Built in initViews as "Token " plus the session key, and passed with every request this
     * activity makes.
     */
    private var token: String = ""
    private var userSlug: String = ""
    /**
     * Always in yyyy-MM-dd form, set to today in onCreate and replaced by updateLabel after each
     * date pick.
     */
    private var postDateToServer: String = ""
    private var showStartDate: String = ""
    /**
     * Holds "hh:mm a" text, both as the onCreate default and after getTime, and is sent unchanged
     * as time_of_visit.
     */
    private var m24HourFormatTime: String = ""
    private var m12HourFormatTime: String = ""

    private lateinit var locationListAdapter: LocationListAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var customDialog: CustomDialogs
    private lateinit var tvLocationName: TextView
    private lateinit var selectLocationLinearLayout: LinearLayout
    /**
     * Shared between the location dialog's response callback and its adapter, and emptied when an
     * item is chosen.
     */
    private var mList: ArrayList<LocationListModel> = ArrayList()
    /**
     * Zero means no location is chosen, and formValidation refuses to post in that case. Only
     * singleLocation and the dialog's item click set it.
     */
    private var locationIdFromAdapter = 0
    /**
     * elapsedRealtime of the last send tap that was let through, used for the one-second debounce.
     */
    private var mLastClickTime: Long = 0

    private var isLightThemeEnabled = true
    /**
     * Holds the picked date, and the date dialog opens on its fields, so reopening it shows the
     * last choice.
     */
    private lateinit var calendar : Calendar
    internal lateinit var date : DatePickerDialog.OnDateSetListener


    @SuppressLint("SourceLockedOrientationActivity", "DefaultLocale")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only the "normal" size class is locked to portrait, so other screen sizes can still
        // rotate.
        if (CheckScreenSize.getSizeName(this) == "normal") {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        val myApp = MyAppThemeInstance(this)
        // True selects ActivityLightTheme, DialogTheme pickers and ic_back_arrow.
        isLightThemeEnabled = myApp.isLightThemeEnabled
        if (isLightThemeEnabled) {
            setTheme(R.style.ActivityLightTheme)
            // The light status bar flag is applied only on API 23 and above. Older versions get a
            // fixed status bar colour instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val decor = window.decorView
                decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.statusBarColor = resources.getColor(R.color.colorStatusBarColorBelowMarshmallow)
            }

        } else {
            setTheme(R.style.ActivityDarkTheme)
        }
        // The layout must be set before initViews, because every findViewById there reads from it.
        setContentView(R.layout.activity_invite_again)
        initViews()

        toolbar = findViewById(R.id.toolbar)
        toolbar.title = "Invite Again"
        if (isLightThemeEnabled) {
            toolbar.setNavigationIcon(R.drawable.ic_back_arrow)
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        }
        toolbar.setNavigationOnClickListener { finish() }
        // The "MODEL" extra must be an InvitedGuestModel.results; the cast throws if it is absent
        // or of another type.
        setAllData()
        // Created before the listener below and before any tap can open the date dialog, since
        // both read and write it.
        calendar = Calendar.getInstance()

        // The picker's month is zero-based like Calendar.MONTH, so it is stored without
        // adjustment.
        date = DatePickerDialog.OnDateSetListener { view, year, month, day ->
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, day)
            updateLabel()
        }

        // Started at once so a tenant with a single location gets it filled in before the user
        // reaches the picker.
        singleLocation(constant.baseURL + "locations/listing/")
        // Display and post formats both use Locale.US, so day and month names and digits do not
        // follow the device language.
        val showStartDateFormat = SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.US)
        val strTodayDateShow = showStartDateFormat.format(Calendar.getInstance().time)
        showStartDate = strTodayDateShow
        tvSelectDate.text = strTodayDateShow
        val postDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        postDateToServer = postDateFormat.format(Calendar.getInstance().time)

        val timeFormat12 = SimpleDateFormat("hh:mm a", Locale.US)
        val time = timeFormat12.format(Calendar.getInstance().time)
        // The posted default is the shown time: at 14:05 both are "02:05 PM".
        val timeFormat24 = SimpleDateFormat("hh:mm a", Locale.US)
        val time24 = timeFormat24.format(Calendar.getInstance().time)
        tvStartTime.text = time
        m24HourFormatTime = time24


        // Clicks on these four views all go to onClick below.
        tvStartTime.setOnClickListener(this)
        tvSelectDate.setOnClickListener(this)
        selectLocationLinearLayout.setOnClickListener(this)
        btnSendInvite.setOnClickListener(this)


    }

    private fun initViews(){
        constant = Constant(this)
        Constant.baseURL = constant.baseURL
        tvSelectDate = findViewById(R.id.tv_select_date)
        tvStartTime = findViewById(R.id.tv_start_time)
        btnSendInvite = findViewById(R.id.btn_send_invite)
        tvGuestName = findViewById(R.id.tv_guest_name)
        tvGuestEmail = findViewById(R.id.tv_guest_email)
        ivGuest = findViewById(R.id.iv_guest)
        val userSession = UserSession(this)
        val user = userSession.userDetails
        // The key is read from the stored user details, and the "Token " prefix is part of the
        // value passed to the API.
        token = "Token " + user["key"]
        userSlug = user["slug"] as String
        tvLocationName = findViewById(R.id.tv_location_name)
        selectLocationLinearLayout = findViewById(R.id.select_location_linear_layout)
        customDialog = CustomDialogs(this)
        val obj = TenantSettings(this)
        val startColorFromJson = obj.getGradientStart()
        val endColorFromJson = obj.getGradientEnd()
        // The send button's background is a gradient between the tenant's configured start and end
        // colours.
        val gradientDrawable = CustomGradientDrawable.getGradient(startColorFromJson, endColorFromJson)
        btnSendInvite.background = gradientDrawable

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_select_date -> {
                if (isLightThemeEnabled) {
                    // The light theme styles the picker with DialogTheme, while the dark theme
                    // uses the default style. In both cases minDate is the current instant, so
                    // earlier days cannot be picked.
                    val dialog = DatePickerDialog(this,
                            R.style.DialogTheme, date,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH))
                    dialog.datePicker.minDate = System.currentTimeMillis()
                    dialog.show()

                } else {
                    val dialog = DatePickerDialog(this,  date,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH))
                    dialog.datePicker.minDate = System.currentTimeMillis()
                    dialog.show()
                }
            }
            R.id.tv_start_time -> getTime()
            R.id.select_location_linear_layout ->{
                locationListDialog(constant.baseURL + "locations/listing/")
            }
            R.id.btn_send_invite ->{
                // Taps less than 1000 ms apart are dropped. With a tap at 5000 ms, one at 5600 ms
                // returns here, and one at 6100 ms passes because 6100 - 5000 = 1100.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return
                }
                mLastClickTime = SystemClock.elapsedRealtime()
                formValidation()
            }
        }
    }

    /**
     * Both strings come from the same calendar, so the shown date and the posted date always
     * agree.
     */
    private fun updateLabel() {
        val postDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val showDateFormat = SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.US)
        showStartDate = showDateFormat.format(calendar.time)
        tvSelectDate.text = showStartDate
        postDateToServer = postDateFormat.format(calendar.time)
    }

    private fun getTime(){
        // hrs arrives as 0 to 23. hrs=0, min=30 gives "12:30 AM", hrs=12 gives "12:30 PM" and
        // hrs=23 gives "11:30 PM".
        val timeListener = TimePickerDialog.OnTimeSetListener { timePicker, hrs, min ->

            val aMpM: String = if (hrs > 11) "PM" else "AM"
            // Hours 12 to 23 get "PM". The hour is given in 12-hour form and both fields are
            // zero-padded, so hrs=9, min=5 gives "09:05 AM". This string is what gets posted as
            // time_of_visit.
            m24HourFormatTime = String.format(Locale.US, "%02d:%02d %s", if (hrs % 12 == 0) 12 else hrs % 12, min, aMpM)

            // "hh:mm" drops the AM/PM marker when formatting, so the label re-adds the suffix
            // computed above.
            val sdf = SimpleDateFormat("hh:mm", Locale.US)
            val d:Date?
            val sdfs = SimpleDateFormat("hh:mm a",Locale.US)
            // Parses the string built just above with a matching pattern, so only the time of day
            // is carried in d.
            d = try {
                sdfs.parse(m24HourFormatTime)
            }
            catch (e: ParseException) {
                e.printStackTrace()
                null
            }
            // The display text is the parsed time in "hh:mm" plus the same AM/PM suffix, e.g.
            // "09:05 AM".
            m12HourFormatTime = sdf.format(d)+" "+aMpM
            tvStartTime.text = sdf.format(d) + " " + aMpM

        }
        // This local calendar shadows the field. The time dialog always opens at the current time,
        // not at the last pick, and false selects the 12-hour clock face.
        val calendar = Calendar.getInstance()
        val timePickerDialog = if (isLightThemeEnabled)
            TimePickerDialog(this, R.style.DialogTheme,timeListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false)
        else
            TimePickerDialog(this, timeListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false)

        timePickerDialog.show()
    }


    /**
     * Builds the form fields posted to guests/invite/. Date and time always have values from
     * onCreate, so only the location needs checking.
     */
    private fun formValidation() {
        val map = HashMap<String, String>()
        map["date_of_visit"] = postDateToServer
        map["time_of_visit"] = m24HourFormatTime
        map["guest"] = "$guestId"
        map["location"] = "$locationIdFromAdapter"
        // With no location the user gets a toast, and nothing is sent.
        if (locationIdFromAdapter == 0) {
            Toast.makeText(this, "Please Select Location", Toast.LENGTH_SHORT).show()
        }

        if (locationIdFromAdapter != 0) {
            postRequestToServer(map)
        }
    }

    /**
     * The call is enqueued asynchronously, and Retrofit on Android delivers these callbacks on the
     * main thread, so the views can be touched directly.
     */
    private fun postRequestToServer(map: HashMap<String, String>) {
        val api = constant.baseURL + "guests/invite/"
        RestClient.getInstance().apiService().universalPost(api, token, map).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    try {
                        val strResponse = response.body()!!.string()
                        val jsonObject = JSONObject(strResponse)
                        // A 2xx body must carry a boolean "error" and a "detail" message. If
                        // either is missing, JSONException is caught below and the user sees
                        // nothing.
                        val hasError = jsonObject.getBoolean("error")
                        if (hasError) {
                            Toast.makeText(this@InviteAgainActivity, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show()
                        } else{
                            // The success dialog shows the server's detail text with a single "Ok"
                            // button.
                            customDialog.createUniversalDialogWithHorizontalButtons("Invitation Sent", "" + jsonObject.getString("detail"), false, "", "Ok", object : CustomDialogs.AlertDialogCallback {
                                override fun buttonPressed(buttonType: String?) {
                                    // Only the positive button closes it, and result code 1 tells
                                    // the calling screen that the invitation went out.
                                    if (buttonType == "POSITIVE") {
                                        customDialog.dismissAlertDialog()
                                        setResult(1)
                                        finish()
                                    }
                                }
                            })
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                } else {
                    // A non-2xx error body is expected to be JSON with a "detail" field. Anything
                    // else is logged and ignored.
                    try {
                        // Reads the error body of a non-2xx reply, which is described in the
                        // comment above.
                        val error = response.errorBody()!!.string()
                        val jsonObject = JSONObject(error)
                        Toast.makeText(this@InviteAgainActivity, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Only network I/O failures produce a toast, and other throwables end silently.
                if (t is IOException) {
                    Toast.makeText(this@InviteAgainActivity, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show()

                }

            }
        })
    }
    /**
     * Fills the guest header from the intent model and sets guestId, which formValidation later
     * posts.
     */
    private fun setAllData() {
        val model = intent.getSerializableExtra("MODEL") as InvitedGuestModel.results
        model.let {
            guestId = it.id
            tvGuestEmail.text = it.email
            tvGuestName.text = it.name
            val imgPath = it.photo
            // The tile background colour follows the theme and is used only when there is no
            // photo.
            val color = if (isLightThemeEnabled)
                ContextCompat.getColor(this, R.color.imageBackgroundColor)
            else
                ContextCompat.getColor(this, R.color.imageDarkBackgroundColor)
            // A non-empty photo path that is not the literal text "null" is loaded with Glide.
            // Otherwise a letter tile is drawn.
            if (!imgPath.isNullOrEmpty() && imgPath != "null" && imgPath != "") {

                Glide.with(this).load(imgPath).into(ivGuest)
            } else {
                val drawable = TextDrawable.builder()
                        .buildRect(if (it.name.isNullOrEmpty()) "" else it.name.substring(0, 1).toUpperCase(), color)
                ivGuest.setImageDrawable(drawable)
            }
            // Clips the image to the view's outline, so the photo or tile takes the shape of the
            // view's background.
            ivGuest.clipToOutline = true
        }
    }


    /**
     * Opens a dialog with a spinner, fetches the location listing into mList, and shows it through
     * a LocationListAdapter. Picking a row stores its id and name, closes the dialog and empties
     * the list.
     */
    private fun locationListDialog(uri:String) {
        val dialog = Dialog(this, R.style.DialogTheme)
        val dialogLayout = LayoutInflater.from(this).inflate(R.layout.dilaog_location_list, null, false)
        val bar = dialogLayout.findViewById<ProgressBar>(R.id.progressBarDialog)
        recyclerView = dialogLayout.findViewById(R.id.recyclerViewDialog)
        recyclerView.layoutManager = LinearLayoutManager(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogLayout)

        val window = dialog.window
        // The transparent window background leaves only the inflated layout's own background
        // visible.
        window?.decorView?.setBackgroundResource(android.R.color.transparent)

        val url = uri
        RestClient.getInstance().apiService().universalRequest(url, token).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val jsonObject: JSONObject
                if (response.isSuccessful) {
                    try {
                        // Hidden before parsing, so the spinner goes away even if the JSON turns
                        // out to be malformed.
                        bar.visibility = View.GONE
                        val strResponse = response.body()!!.string()
                        jsonObject = JSONObject(strResponse)
                        val arr = jsonObject.getJSONArray("results")
                        for (i in 0 until arr.length()) {
                            val obj = arr.getJSONObject(i)
                            val addDataModel = LocationListModel()
                            // Each row keeps the server id that will be posted and the name shown
                            // in tvLocationName.
                            addDataModel.setLocationId(obj.getInt("id"))
                            addDataModel.setLocationName(obj.getString("name"))
                            addDataModel.differentiatingValue = 1
                            mList.add(addDataModel)
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    // Built after the try, so a parse error still shows whatever rows were added
                    // before it failed.
                    locationListAdapter = LocationListAdapter(mList, object: LocationListAdapter.onItemClick {
                        override fun passSelectedItem(dataItem: Bundle?, itemName: String?, itemId: Int, mSingleChoiceIndex: Int) {
                            locationIdFromAdapter = itemId
                            tvLocationName.text = itemName
                            dialog.dismiss()
                            mList.clear()
                        }
                    })
                    recyclerView.adapter = locationListAdapter



                }
            }
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                if(t is IOException){
                    bar.visibility = View.GONE
                    // The progress bar is hidden here only for I/O failures, together with the
                    // toast.
                    Toast.makeText(this@InviteAgainActivity, "Your connection to the internet has been lost.", Toast.LENGTH_SHORT).show()
                }
            }
        })
        // Runs before the enqueued callback can be delivered on the main thread, so the list
        // starts empty and gets only this response's rows.
        mList.clear()
        dialog.show()
    }




    /**
     * Uses the same listing endpoint as the dialog, but only to decide whether the user needs to
     * pick a location at all.
     */
    private fun singleLocation(uri:String) {
        val url = uri
        RestClient.getInstance().apiService().universalRequest(url, token).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    try {
                        val strResponse = response.body()!!.string()
                        val jsonObject = JSONObject(strResponse)
                        val arr = jsonObject.getJSONArray("results")
                        // With exactly one result, that location is preset and the picker is
                        // disabled. With several, the picker is enabled, and with zero nothing
                        // changes.
                        for (i in 0 until arr.length()) {
                            val obj = arr.getJSONObject(i)
                            // Only a single-result list presets the location, fills in the name
                            // and disables the picker.
                            if(arr.length() == 1) {
                                locationIdFromAdapter = obj.getInt("id")
                                tvLocationName.text = obj.getString("name")
                                selectLocationLinearLayout.isEnabled = false
                            } else {
                                selectLocationLinearLayout.isEnabled = true
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            // Failures are ignored here, so the location stays unset until the user picks one from
            // the dialog.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

            }
        })
    }

}
