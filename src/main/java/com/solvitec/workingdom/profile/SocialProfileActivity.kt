/*
 * Edits the member's six social links in text fields, prefilled from the "BUNDLE" extra, and saves
 * all six in one request. saveLinks builds one SocialProfileModel per field in a fixed order and
 * sends them through RestClient's customBodyRequest. The save button is hidden while the call
 * runs, so it cannot be tapped again. If the reply's "error" is false, it posts a sticky
 * profile-updated message, returns the saved URLs to the caller under the same keys it read, and
 * finishes. A network failure only brings the button back and leaves the form as typed.
 */
package com.solvitec.workingdom.profile

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.solvitec.workingdom.BaseActivity
import com.solvitec.workingdom.R
import com.solvitec.workingdom.RestClient
import com.solvitec.workingdom.helper.CheckEmptyString
import com.solvitec.workingdom.helper.Events
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

/**
 * Edits the member's social links. "BUNDLE" brings the current ones (FB, TW, LI, GIT, WEB, INS).
 * Save sends them as {"social_links": [{url, url_type}, ...]} to members/<slug>/social-links/,
 * then returns the new links in "BUNDLE".
 */
class SocialProfileActivity : BaseActivity() {

    /**
     * Assigned in onCreate, before any listener that reads them can fire.
     */
    private lateinit var etFacebook: EditText
    private lateinit var etTwitter: EditText
    private lateinit var etLinkedIn: EditText
    private lateinit var etGithub: EditText
    private lateinit var etWebsite: EditText
    private lateinit var etInstagram: EditText
    private lateinit var btnSave: Button
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivityTheme()
        setContentView(R.layout.activity_social_profile)
        getSessionDetails()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(if (isLightThemeEnabled) R.drawable.ic_back_arrow else R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener { finish() }

        etFacebook = findViewById(R.id.et_facebook)
        etTwitter = findViewById(R.id.et_twitter)
        etLinkedIn = findViewById(R.id.et_linkedin)
        etGithub = findViewById(R.id.et_github)
        etWebsite = findViewById(R.id.et_website)
        etInstagram = findViewById(R.id.et_instagram)
        btnSave = findViewById(R.id.btn_save)
        progressBar = findViewById(R.id.progressBar)

        // Without the bundle every field stays empty; each key is passed through setLink
        // individually.
        intent.getBundleExtra("BUNDLE")?.let { bundle ->
            setLink(etFacebook, bundle.getString("FB"))
            setLink(etTwitter, bundle.getString("TW"))
            setLink(etLinkedIn, bundle.getString("LI"))
            setLink(etGithub, bundle.getString("GIT"))
            setLink(etWebsite, bundle.getString("WEB"))
            setLink(etInstagram, bundle.getString("INS"))
        }

        btnSave.setOnClickListener { saveLinks() }
    }

    /**
     * Writes the link only when CheckEmptyString.checkString does not return "null"; otherwise the
     * field is left untouched.
     */
    private fun setLink(editText: EditText, link: String?) {
        if (CheckEmptyString.checkString(link) != "null") editText.setText(link)
    }

    private fun saveLinks() {
        // The order of this list matters: the success handler reads links[0] to links[5] back as
        // FB, TW, LI, GIT, WEB and INS. Empty fields are still sent, with an empty url.
        val links = arrayListOf(
            SocialProfileModel(etFacebook.text.toString().trim(), "facebook"),
            SocialProfileModel(etTwitter.text.toString().trim(), "twitter"),
            SocialProfileModel(etLinkedIn.text.toString().trim(), "linkedin"),
            SocialProfileModel(etGithub.text.toString().trim(), "github"),
            SocialProfileModel(etWebsite.text.toString().trim(), "website"),
            SocialProfileModel(etInstagram.text.toString().trim(), "instagram")
        )
        // Gives the request body its single top-level key, "social_links", holding the six
        // entries.
        val body = HashMap<String, ArrayList<SocialProfileModel>>()
        body["social_links"] = links

        // Swapping the button for the progress bar blocks a second submit until a callback swaps
        // them back.
        progressBar.visibility = View.VISIBLE
        btnSave.visibility = View.GONE
        val url = constant.baseURL + "members/" + userSlug + "/social-links/"
        RestClient.getInstance().apiService().customBodyRequest(url, token, body)
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    progressBar.visibility = View.GONE
                    btnSave.visibility = View.VISIBLE
                    try {
                        if (response.isSuccessful && response.body() != null) {
                            val jsonObject = JSONObject(response.body()!!.string())
                            Toast.makeText(this@SocialProfileActivity, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show()
                            if (!jsonObject.getBoolean("error")) {
                                // Sticky, so a profile screen that subscribes after this one
                                // closes still learns of the change.
                                EventBus.getDefault().postSticky(Events.ActivityMessage("EVENT_PROFILE_UPDATED"))
                                val bundle = Bundle()
                                // The returned values are what was sent (the trimmed text typed
                                // in), not values read back from the server.
                                bundle.putString("FB", links[0].url)
                                bundle.putString("TW", links[1].url)
                                bundle.putString("LI", links[2].url)
                                bundle.putString("GIT", links[3].url)
                                bundle.putString("WEB", links[4].url)
                                bundle.putString("INS", links[5].url)
                                setResult(RESULT_OK, Intent().putExtra("BUNDLE", bundle))
                                finish()
                            }
                        } else if (response.errorBody() != null) {
                            // Error replies are parsed for "detail" too; if that body is not such
                            // JSON, the catches below only log it.
                            val jsonObject = JSONObject(response.errorBody()!!.string())
                            Toast.makeText(this@SocialProfileActivity, "" + jsonObject.getString("detail"), Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

                // No message is shown here; restoring the button lets the member retry with the
                // same input.
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    progressBar.visibility = View.GONE
                    btnSave.visibility = View.VISIBLE
                }
            })
    }
}
