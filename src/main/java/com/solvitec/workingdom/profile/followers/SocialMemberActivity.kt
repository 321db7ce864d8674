/*
 * Hosts the followers and following tabs for a user. It builds two tabs labelled with the counts
 * passed in the intent, and it pairs the tabs with a ViewPager whose pages come from
 * SocialAdapter. While started, it listens for the sticky FOLLOWING_UPDATED event and fetches the
 * follows list again. It then writes the new count into the following tab's label. It registers
 * with EventBus in onStart and unregisters in onStop.
 */
package com.solvitec.workingdom.profile.followers

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.solvitec.workingdom.BaseActivity
import com.solvitec.workingdom.R
import com.solvitec.workingdom.RestClient
import com.solvitec.workingdom.helper.Events
import com.solvitec.workingdom.helper.TenantSettings
import com.google.android.material.tabs.TabLayout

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

class SocialMemberActivity : BaseActivity() {
    private var followers: Int = 0
    private var following: Int = 0
    private lateinit var socialAdapter: SocialAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivityTheme()
        setContentView(R.layout.activity_social_member)
        // getSessionDetails runs before any request; getFollowers reads the inherited constant,
        // userSlug and token.
        getSessionDetails()
        if (intent != null) {
            val userName: String? = intent.getStringExtra("NAME")
            // Missing extras default to 0, so the labels read "followers (0)" and "following (0)".
            followers = intent.getIntExtra("FOLLOWERS", 0)
            following = intent.getIntExtra("FOLLOWING", 0)
            findViewById<TextView>(R.id.tv_user_name).text = userName
        }
        findViewById<TabLayout>(R.id.tab_layout_social).addTab(
                findViewById<TabLayout>(R.id.tab_layout_social).newTab().setText("followers ($followers)"))
        findViewById<TabLayout>(R.id.tab_layout_social).addTab(
                findViewById<TabLayout>(R.id.tab_layout_social).newTab().setText("following ($following)"))
        findViewById<TabLayout>(R.id.tab_layout_social).tabGravity = TabLayout.GRAVITY_START
        findViewById<TabLayout>(R.id.tab_layout_social).tabMode = TabLayout.MODE_SCROLLABLE
        // Two tabs were added above, so the pager has two pages: position 0 for followers and
        // position 1 for following.
        socialAdapter = SocialAdapter(supportFragmentManager, findViewById<TabLayout>(R.id.tab_layout_social).tabCount)
        findViewById<ViewPager>(R.id.view_pager_social).adapter = socialAdapter
        // Swiping pages moves the tab selection, and the listener below moves the pager when a tab
        // is tapped, so the two stay in step both ways.
        findViewById<ViewPager>(R.id.view_pager_social).addOnPageChangeListener(
                TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(R.id.tab_layout_social)))
        findViewById<TabLayout>(R.id.tab_layout_social).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                findViewById<ViewPager>(R.id.view_pager_social).currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        findViewById<TabLayout>(R.id.tab_layout_social).setSelectedTabIndicatorColor(TenantSettings(this).secondaryTintColor)
        findViewById<ImageView>(R.id.ic_back_arrow).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        // The back icon drawable is chosen by whether the light theme is enabled.
        findViewById<ImageView>(R.id.ic_back_arrow).setImageResource(if (isLightThemeEnabled) R.drawable.ic_back_arrow else R.drawable.ic_arrow_back)

    }



    override fun onStart() {
        super.onStart()
        // This registration pairs with the unregister in onStop; registering replays the last
        // sticky ActivityMessage, so each start after an unfollow fetches the count again.
        EventBus.getDefault().register(this)
    }

    /**
     * Only FOLLOWING_UPDATED is handled; the event this activity receives is the one FollowingFrag
     * posts after a successful unfollow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun getMessage(events: Events.ActivityMessage) {
        when (events.message) {
            "FOLLOWING_UPDATED" -> {
                getFollowers()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


    /**
     * The count is the number of entries in the "results" array of this one response; with five
     * entries, the second tab reads "following (5)".
     */
    private fun getFollowers() {
        val url: String = constant.baseURL + "members/$userSlug/follows/"
        RestClient.getInstance().apiService().universalRequest(url, token).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    try {
                        val responseData = response.body()!!.string()
                        val jsonArray = JSONObject(responseData).getJSONArray("results")
                        following = jsonArray.length()
                        // Index 1 is the following tab because it was added second; getTabAt
                        // returns null when there is no such tab, and the label then stays as it
                        // was.
                        val tabAt: TabLayout.Tab? = findViewById<TabLayout>(R.id.tab_layout_social).getTabAt(1)
                        if (tabAt != null) {
                            tabAt.text = "following ($following)"
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }

            // Failures leave the current label unchanged.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            }
        })
    }
}
