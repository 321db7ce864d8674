/*
 * Shows a profile screen either for the signed-in user or for another member, chosen by the SOURCE
 * intent extra. The user's own profile arrives as a UserModel in the intent, while another
 * member's is fetched by slug and fetched again on swipe-to-refresh or on a sticky
 * FOLLOWING_UPDATED event. Every load passes through setUserData, which fills the header, social
 * links and follow button. changeViews hides owner-only controls when memberSlug differs from
 * userSlug, and setUpTabController builds tabs whose count sizes the ViewPager adapter. Toggling
 * privacy sends a PUT and announces EVENT_PROFILE_UPDATED, and follow or unfollow POSTs update
 * isFollowed and restyle the button.
 */
package com.solvitec.workingdom.profile

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.amulyakhare.textdrawable.TextDrawable
import com.solvitec.workingdom.BaseActivity
import com.solvitec.workingdom.CustomDialogs
import com.solvitec.workingdom.R
import com.solvitec.workingdom.RestClient
import com.solvitec.workingdom.activities.SetUpUserProfileActivity
import com.solvitec.workingdom.boardRoomFragments.ChatDetailsActivity
import com.solvitec.workingdom.community.CreatePostActivity
import com.solvitec.workingdom.helper.CenterImageSpan
import com.solvitec.workingdom.helper.CheckEmptyString
import com.solvitec.workingdom.helper.ChromeCustomTab
import com.solvitec.workingdom.helper.Events
import com.solvitec.workingdom.helper.Helper
import com.solvitec.workingdom.helper.LoadImage
import com.solvitec.workingdom.helper.TenantSettings
import com.solvitec.workingdom.model.UserModel
import com.solvitec.workingdom.profile.cover.CoverImageActivity
import com.solvitec.workingdom.profile.followers.SocialMemberActivity
import com.solvitec.workingdom.scan.QRCodeActivity
import com.solvitec.workingdom.sharedPrefreces.CheckAppFeatureSession
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout

import java.io.IOException
import java.util.Locale

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * This class contains, user cover image with
 * dummy profile user image and users basic details like
 * name, location , job and at bottom there are
 *  teams and details about there details.
 * */
class ProfileDetailActivity : BaseActivity(), View.OnClickListener {

	/**
	 * Made visible at the end of setUserData, so the content appears only once a UserModel has
	 * been applied.
	 */
	private lateinit var contentLayout: LinearLayout
	private lateinit var chromeCustomTab: ChromeCustomTab
	/**
	 * Slug of the profile being shown; comparing it with userSlug decides owner mode in
	 * changeViews, in setUpTabController and in the privacy checkbox listener.
	 */
	private var memberSlug: String? = ""
	/**
	 * Seeded from userModel.is_followed and flipped only after a successful follow call; the
	 * follow button reads it to choose between the unfollow and follows endpoints.
	 */
	private var isFollowed = false
	/**
	 * Starts from the ID extra for another member, then setUserData overwrites it with
	 * userModel.id; changeFollowStatus sends it as followee.
	 */
	private var memberId: Int = 0
	private lateinit var toolbar: Toolbar
	/**
	 * Null until a model arrives from the intent or the network, so click handlers use safe calls
	 * and send null extras or URLs before then.
	 */
	private var userModel: UserModel? = null
	/**
	 * Defaults to true so the private-profile notice stays hidden until a loaded model reports
	 * otherwise.
	 */
	private var isPublicProfile = true
	/**
	 * Carries SOURCE and SLUG to ProfileFragmentAdapter; it must be filled before
	 * setUpTabController runs.
	 */
	private val bundleToPass: Bundle = Bundle()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setActivityTheme()
		setContentView(R.layout.activity_profile_detail)

		/*initialize views*/
		initViews()
		//setting up tab layout with selected index view
		TenantSettings(this).apply {
			findViewById<TabLayout>(R.id.tab_layout_profile).setSelectedTabIndicatorColor(secondaryTintColor)
		}
		if (intent != null) {
			val intentFrom = intent.getStringExtra("SOURCE")
			// For another member only the slug and id are known here; the model is loaded
			// asynchronously and shown later in getUserNameRequest.
			if (intentFrom == "MEM_PROFILE") {
				memberSlug = intent.getStringExtra("SLUG")
				memberId = intent.getIntExtra("ID", 0)
				getUserNameRequest(memberSlug)
			} else {
				// For the user's own profile the slug is userSlug and the model comes ready in the
				// intent, so it is shown at once without a request.
				memberSlug = userSlug
				userModel = intent.getParcelableExtra("MODEL")
				//setting the details of user to appear
				if (userModel != null)
					setUserData(userModel!!)
			}
			// With no SOURCE extra the else branch above is taken and null is stored here.
			bundleToPass.putString("SOURCE", intentFrom)
			bundleToPass.putString("SLUG", memberSlug)
		}
		//setting cover image
		val coverPosition = getCoverImageValue()
		setCoverImagePhoto(coverPosition)
		findViewById<CardView>(R.id.qr_card).setOnClickListener(this)
		findViewById<CardView>(R.id.cover_card).setOnClickListener(this)
		findViewById<Button>(R.id.btn_add_posts).setOnClickListener(this)
		findViewById<Button>(R.id.btn_edit_profile).setOnClickListener(this)
		findViewById<Button>(R.id.btn_my_qr).setOnClickListener(this)
		findViewById<ConstraintLayout>(R.id.followers_layout).setOnClickListener(this)
		findViewById<Button>(R.id.btn_message).setOnClickListener(this)
		// This registration is replaced by the lambda set in setUserData, so onClick has no
		// btn_follow branch.
		findViewById<Button>(R.id.btn_follow).setOnClickListener(this)
		findViewById<ImageView>(R.id.iv_fb).setOnClickListener(this)
		findViewById<ImageView>(R.id.iv_website).setOnClickListener(this)
		findViewById<ImageView>(R.id.iv_twitter).setOnClickListener(this)
		findViewById<ImageView>(R.id.iv_github).setOnClickListener(this)
		findViewById<ImageView>(R.id.iv_linked_in).setOnClickListener(this)
		findViewById<ImageView>(R.id.iv_instagram).setOnClickListener(this)

		// Runs before the network load for another member, when isPublicProfile is still true;
		// getUserNameRequest calls it again once privacy is known.
		changeViews()
		// Needs memberSlug already set, because it decides whether the owner-only tabs are added.
		setUpTabController(bundleToPass)
		// A checked box means private, so checking sends is_profile_public "false" and unchecking
		// sends "true".
		findViewById<CheckBox>(R.id.cb_profile_private).setOnCheckedChangeListener { _, isChecked ->
			// setUserData also sets the box for another member's profile; only my own is sent.
			if (memberSlug != userSlug) return@setOnCheckedChangeListener
			val hashMap = HashMap<String, String>()
			if (isChecked) {
				hashMap["is_profile_public"] = "false"
				updateProfileStatus(hashMap)
			} else {
				hashMap["is_profile_public"] = "true"
				updateProfileStatus(hashMap)
			}
		}
		// Fetches memberSlug again; for the user's own profile that is userSlug, so this also
		// replaces the intent model with server data.
		findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
			getUserNameRequest(memberSlug)
		}
	}


	/*this method will initialize views*/
	private fun initViews() {

		// Its background alpha follows how far the app bar has collapsed.
		val scrimView = findViewById<View>(R.id.scim_view)
		customDialogs = CustomDialogs(this)
		val appbar = findViewById<AppBarLayout>(R.id.appbar)
		appbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, _ ->
			val perc = (255 * (appBarLayout.y / appBarLayout.totalScrollRange) * -1).toInt()
			scrimView.background.alpha = perc
		})

		findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).apply {
			isTitleEnabled = false
			title = ""
		}

		toolbar = findViewById(R.id.toolbar)
		toolbar.apply {
			setTitleTextColor(Color.BLACK)
			setNavigationIcon(R.drawable.ic_arrow_back)
			setNavigationOnClickListener(object : View.OnClickListener {
				override fun onClick(v: View?) {
					finish()
				}
			})
		}

		// Called before userSlug is read in onCreate.
		getSessionDetails()
		chromeCustomTab = ChromeCustomTab(this@ProfileDetailActivity)

		if (isLightThemeEnabled) {
			findViewById<CardView>(R.id.cover_card).setCardBackgroundColor(
				ContextCompat.getColor(this@ProfileDetailActivity,
					R.color.colorWhite))
			findViewById<CardView>(R.id.qr_card).setCardBackgroundColor(
				ContextCompat.getColor(this@ProfileDetailActivity,
					R.color.colorWhite))
		} else {
			findViewById<CardView>(R.id.qr_card).setCardBackgroundColor(
				ContextCompat.getColor(this@ProfileDetailActivity,
					R.color.backGroundCardColor))
			findViewById<CardView>(R.id.cover_card).setCardBackgroundColor(
				ContextCompat.getColor(this@ProfileDetailActivity,
					R.color.backGroundCardColor))
		}

		contentLayout = findViewById(R.id.content_layout)
	}

	/*implements click on all views*/
	override fun onClick(v: View?) {
		// Views not listed, including btn_follow, fall through to the empty else.
		when (v?.id) {
			R.id.qr_card ->
				startActivity(Intent(this@ProfileDetailActivity, QRCodeActivity::class.java))
			R.id.cover_card ->
				startActivityForResult(Intent(this@ProfileDetailActivity,
					CoverImageActivity::class.java), 88)
			R.id.btn_add_posts ->
				startActivity(Intent(this@ProfileDetailActivity,
					CreatePostActivity::class.java))
			R.id.btn_edit_profile ->
				startActivity(Intent(this@ProfileDetailActivity,
					SetUpUserProfileActivity::class.java)
					.putExtra("INTENT_FROM", "PROFILE"))
			R.id.btn_my_qr ->
				startActivity(Intent(this@ProfileDetailActivity,
					QRCodeActivity::class.java))
			// changeViews disables this layout for other members, so only the owner reaches the
			// follower lists.
			R.id.followers_layout ->
				startActivity(Intent(this@ProfileDetailActivity,
					SocialMemberActivity::class.java)
					.putExtra("NAME", userModel?.name)
					.putExtra("FOLLOWERS", userModel?.follower_count)
					.putExtra("FOLLOWING", userModel?.following_count))
			R.id.btn_message -> {
				val chatIntent = Intent(this, ChatDetailsActivity::class.java).apply {
					putExtra("SOURCE", "CHAT_ADAPTER_WITHOUT_ID")
					// Before a model loads, userModel is null and a null id and name are passed.
					putExtra("MEMBER_ID", userModel?.id)
					putExtra("SENDER_NAME", userModel?.name)
				}
				startActivity(chatIntent)
			}
			R.id.iv_fb ->
				chromeCustomTab.loadDocumentUrl(userModel?.url_facebook)
			R.id.iv_twitter ->
				chromeCustomTab.loadDocumentUrl(userModel?.url_twitter)
			R.id.iv_github ->
				chromeCustomTab.loadDocumentUrl(userModel?.url_github)
			R.id.iv_linked_in ->
				chromeCustomTab.loadDocumentUrl(userModel?.url_linkedin)
			R.id.iv_website ->
				chromeCustomTab.loadDocumentUrl(userModel?.url_website)
			R.id.iv_instagram ->
				chromeCustomTab.loadDocumentUrl(userModel?.url_instagram)
			else -> {
			}
		}

	}


	/*this method will provide all user details here*/
	@SuppressLint("SetTextI18n")
	private fun setUserData(userModel: UserModel) {
		// The loaded model's id replaces any id taken from the intent, and follow requests use it.
		memberId = userModel.id
		// When checkString yields the string "null" the profession row is hidden, though its text
		// is still set to the tap-to-add prompt.
		if (CheckEmptyString.checkString(userModel.profession) == "null") {
			findViewById<ConstraintLayout>(R.id.profession_layout).visibility = GONE
			findViewById<TextView>(R.id.tv_profession).apply {
				text = resources.getString(R.string.txtTapToAddProfession)
			}
		} else {
			findViewById<ConstraintLayout>(R.id.profession_layout).visibility = VISIBLE
			findViewById<TextView>(R.id.tv_profession).apply {
				text = userModel.profession
			}
		}

		// Visibility depends on full_address, while only the city is displayed.
		if (CheckEmptyString.checkString(userModel.address.full_address) != "null") {
			findViewById<TextView>(R.id.tv_address).apply {
				text = userModel.address.city
			}
			findViewById<ConstraintLayout>(R.id.address_layout).visibility = VISIBLE
		} else {
			findViewById<ConstraintLayout>(R.id.address_layout).visibility = GONE
		}

		// Setting this can fire the checkbox listener, which returns early for other members.
		findViewById<CheckBox>(R.id.cb_profile_private).apply {
			isChecked = !userModel.is_profile_public
		}

		// Without a photo, a letter tile is built from the first character of the name,
		// upper-cased with Locale.ROOT.
		if (CheckEmptyString.checkString(userModel.photo) != "null")
			LoadImage.loadImageView(findViewById(R.id.iv_user_profile),
				userModel.photo, this)
		else {
			// An empty name makes substring throw; the catch then leaves the image view unchanged.
			try {
				val drawable = TextDrawable.builder().beginConfig()
					.textColor(ContextCompat.getColor(baseContext,
						R.color.txtColor))
					.fontSize(120)
					.endConfig()
					.buildRect(
						userModel.name.substring(0, 1).toUpperCase(Locale.ROOT),
						ContextCompat.getColor(baseContext, R.color.imageBackgroundColor))
				findViewById<ImageView>(R.id.iv_user_profile).setImageDrawable(drawable)
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}

		// The green tick is added only when numFields returns exactly 10.
		if (Helper.numFields(userModel) * 10 == 100) {
			val drawable = ResourcesCompat.getDrawable(resources,
				R.drawable.ic_tick_green,
				null)
			// The tick is sized at 56 by 56 pixels before CenterImageSpan draws it.
			drawable?.setBounds(0,
				0,
				56,
				56)
			val imageSpan = drawable?.let { CenterImageSpan(it) }
			// Two trailing spaces are appended; the image span replaces the last one, leaving one
			// space between name and tick. For example, "Ana  " has length 5, so the span covers
			// index 4 to 5.
			val ssb = SpannableString("${userModel.name}  ")
			ssb.setSpan(imageSpan, ssb.length - 1, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			ssb.setSpan(ForegroundColorSpan(ContextCompat.getColor(this,
				R.color.colorBtnDarkGradient)),
				ssb.length, ssb.length,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			findViewById<TextView>(R.id.tv_user_name).apply {
				text = ssb
			}
		} else {
			findViewById<TextView>(R.id.tv_user_name).apply {
				text = userModel.name
			}
		}
		isPublicProfile = userModel.is_profile_public
		val follow = userModel.follower_count
		val following = userModel.following_count
		findViewById<TextView>(R.id.tv_followers).apply {
			text = "$follow followers"
		}
		findViewById<TextView>(R.id.tv_following).apply {
			text = "$following following"
		}

		if (CheckEmptyString.checkString(userModel.url_facebook) == "null")
			findViewById<ImageView>(R.id.iv_fb).visibility = GONE
		else
			findViewById<ImageView>(R.id.iv_fb).visibility = VISIBLE

		if (CheckEmptyString.checkString(userModel.url_github) == "null")
			findViewById<ImageView>(R.id.iv_github).visibility = GONE
		else
			findViewById<ImageView>(R.id.iv_github).visibility = VISIBLE

		if (CheckEmptyString.checkString(userModel.url_linkedin) == "null")
			findViewById<ImageView>(R.id.iv_linked_in).visibility = GONE
		else
			findViewById<ImageView>(R.id.iv_linked_in).visibility = VISIBLE

		if (CheckEmptyString.checkString(userModel.url_twitter) == "null")
			findViewById<ImageView>(R.id.iv_twitter).visibility = GONE
		else
			findViewById<ImageView>(R.id.iv_twitter).visibility = VISIBLE

		if (CheckEmptyString.checkString(userModel.url_website) == "null")
			findViewById<ImageView>(R.id.iv_website).visibility = GONE
		else
			findViewById<ImageView>(R.id.iv_website).visibility = VISIBLE
		if (CheckEmptyString.checkString(userModel.url_instagram) == "null")
			findViewById<ImageView>(R.id.iv_instagram).visibility = GONE
		else
			findViewById<ImageView>(R.id.iv_instagram).visibility = VISIBLE
		// fillBtnShape gives the filled Unfollow look; otherwise only the label is set to Follow
		// and the outlined style from the layout stays.
		if (userModel.is_followed) {
			fillBtnShape()
		} else {
			findViewById<Button>(R.id.btn_follow).text = resources.getString(R.string.txtFollow)
		}

		isFollowed = userModel.is_followed
		// Replaces any earlier click listener on the button, so each setUserData call rebinds it
		// with the current state.
		findViewById<Button>(R.id.btn_follow).setOnClickListener {
			// Disabled until followMember's callback re-enables it, so repeated taps cannot send
			// overlapping requests.
			findViewById<Button>(R.id.btn_follow).isEnabled = false
			if (isFollowed) {
				val url = "${constant.baseURL}members/$userSlug/unfollow/"
				changeFollowStatus(url, true)
			} else {
				val url = "${constant.baseURL}members/$userSlug/follows/"
				changeFollowStatus(url, false)
			}

		}
		// Shown only here, so the details stay hidden until a model has been applied.
		contentLayout.visibility = VISIBLE
		findViewById<TabLayout>(R.id.tab_layout_profile).visibility = VISIBLE
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// resultCode is not checked; any returned data with an ITEM extra changes the cover, and a
		// missing extra means 0.
		if (requestCode == 88) {
			when {
				data != null -> {
					val coverPosition = data.getIntExtra("ITEM", 0)
					setCoverImagePhoto(coverPosition)
				}
			}
		}
	}

	private fun getCoverImageValue(): Int {
		// Returns 0 when nothing has been stored, which selects the first cover.
		return getSharedPreferences("COVER_IMAGE", MODE_PRIVATE).getInt("POSITION", 0)
	}

	private fun setCoverImagePhoto(position: Int) {
		// Position 0 selects ic_cover_1 and any other value selects the coworking-space image.
		if (position == 0)
			findViewById<ImageView>(R.id.iv_cover).setImageResource(R.drawable.ic_cover_1)
		else
			findViewById<ImageView>(R.id.iv_cover).setImageResource(R.drawable.ic_coworking_space)
	}

	/*this method will fetch details of member by slug*/
	private fun getUserNameRequest(memberSlug: String?) {
		val url = "${constant.baseURL}members/$memberSlug/"
		val apiInterface = RestClient.getInstance().apiService()
		// The response is delivered on the main thread, so the callback updates views directly.
		apiInterface.getProfile(url, token).enqueue(object : Callback<UserModel> {
			override fun onResponse(call: Call<UserModel>, response: Response<UserModel>) {

				when {
					// A failed or empty response leaves the current data on screen and only stops
					// the refresh spinner below.
					response.isSuccessful && response.body() != null -> {
						userModel = response.body()

						setUserData(userModel!!)
						// Another member's privacy is known only now, not when onCreate ran.
						changeViews()
					}
				}
				// Runs on every response, successful or not, so a pull-to-refresh always ends.
				if (findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
					findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
				}
			}

			override fun onFailure(call: Call<UserModel>, t: Throwable) {
				if (findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
					findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
				}
			}
		})
	}

	private fun changeViews() {
		// Only hides controls and never shows them again; for the user's own profile nothing
		// changes.
		if (memberSlug != userSlug) {
			findViewById<CardView>(R.id.qr_card).visibility = GONE
			findViewById<CardView>(R.id.cover_card).visibility = GONE
			findViewById<ConstraintLayout>(R.id.follow_mssg_layout).visibility = VISIBLE
			findViewById<ConstraintLayout>(R.id.btn_layouts).visibility = GONE
			findViewById<CheckBox>(R.id.cb_profile_private).visibility = GONE
			// Shown only when the loaded model is private; before loading, isPublicProfile is
			// still true.
			if (!isPublicProfile) {
				findViewById<TextView>(R.id.tv_private_profile).visibility = VISIBLE
			}
			findViewById<ConstraintLayout>(R.id.followers_layout).isEnabled = false
		}
	}

	private fun setUpTabController(bundleToPass: Bundle) {
		val appFeatureManager = CheckAppFeatureSession(this)
		val appFeatureDetailsMap = appFeatureManager.appFeatureDetails
		// Stored as a string, so only the exact value "true" adds the Jobs tab.
		var isEnabledJobFeature = appFeatureDetailsMap["is_job_board_enabled"]

		findViewById<TabLayout>(R.id.tab_layout_profile).apply {
			// Tab order must match the positions ProfileFragmentAdapter serves, since the pager
			// only receives the count and the bundle.
			addTab(newTab().setText("Posts"))
			when {
				isEnabledJobFeature == "true" -> {
					addTab(newTab().setText("Jobs"))
				}
			}
			if (memberSlug == userSlug) {
				addTab(newTab().setText("Teams"))
				addTab(newTab().setText("Bookings"))
				addTab(newTab().setText("Team Bookings"))
				addTab(newTab().setText("Invoices"))
				addTab(newTab().setText("Proforma Invoices"))
				addTab(newTab().setText("Transactions"))
				addTab(newTab().setText("Issues"))
			}
			tabGravity = TabLayout.GRAVITY_START
			tabMode = TabLayout.MODE_SCROLLABLE
		}

		// The count is read after all tabs are added. For example, the user's own profile with
		// jobs enabled has 1 + 1 + 7 = 9 tabs, and another member without jobs has 1.
		val tabCount = findViewById<TabLayout>(R.id.tab_layout_profile).tabCount
		val adapter = ProfileFragmentAdapter(supportFragmentManager, tabCount, bundleToPass)
		findViewById<ViewPager>(R.id.view_pager_profile).adapter = adapter
		// Pager swipes move the tab indicator, and the listener below moves the pager on tab taps,
		// keeping both in step.
		findViewById<ViewPager>(R.id.view_pager_profile).addOnPageChangeListener(
			TabLayout.TabLayoutOnPageChangeListener(
				findViewById<TabLayout>(R.id.tab_layout_profile)));
		findViewById<TabLayout>(R.id.tab_layout_profile).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
			override fun onTabSelected(tab: TabLayout.Tab) {
				findViewById<ViewPager>(R.id.view_pager_profile).currentItem = tab.position
			}

			override fun onTabUnselected(tab: TabLayout.Tab) {

			}

			override fun onTabReselected(tab: TabLayout.Tab) {

			}
		})
		// Unselected tab text contrasts with the theme, and the selected tab uses the tenant's
		// secondary tint.
		TenantSettings(this@ProfileDetailActivity).apply {
			findViewById<TabLayout>(R.id.tab_layout_profile)
				.setTabTextColors(
					if (isLightThemeEnabled)
						resources.getColor(R.color.colorBlack)
					else
						resources.getColor(R.color.colorWhite)
					, secondaryTintColor)
		}
	}

	/**
	 * The map holds only is_profile_public, sent as a string.
	 */
	private fun updateProfileStatus(stringStringHashMap: HashMap<String, String>) {
		val url = "${constant.baseURL}members/$userSlug/profile/"
		val apiInterface = RestClient.getInstance().apiService()
		apiInterface.universalPutRequest(url, token, stringStringHashMap)
			.enqueue(object : Callback<ResponseBody> {
				override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
					// Both branches show the server's detail message; only a successful body
					// reaches sendMessage.
					if (response.isSuccessful && response.body() != null) {
						val body = response.body()!!.string()
						val jsonObject = JSONObject(body)
						when {
							jsonObject.getBoolean("error") -> {
								Toast.makeText(
									this@ProfileDetailActivity,
									"" + jsonObject.getString("detail"),
									Toast.LENGTH_SHORT,
								).show()
							}
							else -> {
								Toast.makeText(
									this@ProfileDetailActivity,
									"" + jsonObject.getString("detail"),
									Toast.LENGTH_SHORT,
								).show()
							}
						}
						// Runs after either server reply so other screens reload the profile.
						sendMessage()
					}
				}

				override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
					// Only network IO errors show a toast.
					if (t is IOException)
						Toast.makeText(this@ProfileDetailActivity,
							this@ProfileDetailActivity.getString(R.string.txtNoInternetConnection),
							Toast.LENGTH_SHORT).show()
				}
			})
	}

	private fun sendMessage() {
		// The same event name goes out by local broadcast and as a sticky EventBus message, so
		// both kinds of listener are told.
		val intent = Intent("EVENT_PROFILE_UPDATED")
		intent.putExtra("EXECUTE", "OKAY")
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
		// Being sticky, the message is kept for subscribers that register later.
		EventBus.getDefault().postSticky(Events.ActivityMessage("EVENT_PROFILE_UPDATED"))
	}

	/*here follow any member at a time*/
	private fun followMember(url: String, stringStringHashMap: HashMap<String, String>, isUnfollow: Boolean) {
		val apiInterface = RestClient.getInstance().apiService()
		apiInterface.universalPost(url, token, stringStringHashMap)
			.enqueue(object : Callback<ResponseBody> {
				override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
					when {
						response.isSuccessful && response.body() != null -> {
							val body = response.body()!!.string()
							val jsonObject = JSONObject(body)
							when {
								// On an error reply the button is re-enabled while isFollowed and
								// its look stay as they were.
								jsonObject.getBoolean("error") -> {
									Toast.makeText(
										this@ProfileDetailActivity,
										"" + jsonObject.getString("detail"),
										Toast.LENGTH_SHORT,
									).show()
									findViewById<Button>(R.id.btn_follow).isEnabled = true
								}
								else -> {
									Toast.makeText(
										this@ProfileDetailActivity,
										"" + jsonObject.getString("detail"),
										Toast.LENGTH_SHORT,
									).show()
									/*update follow button on success*/
									if (isUnfollow)
										fillShape()
									else
										fillBtnShape()
									findViewById<Button>(R.id.btn_follow).isEnabled = true
									// Flipping the state here makes the next tap call the opposite
									// endpoint.
									isFollowed = !isUnfollow
								}
							}
						}
						else -> {
							// A non-success HTTP reply only re-enables the button.
							findViewById<Button>(R.id.btn_follow).isEnabled = true
						}
					}

				}

				override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
					// Only an IOException re-enables the button here.
					if (t is IOException) {
						findViewById<Button>(R.id.btn_follow).isEnabled = true
						Toast.makeText(
							this@ProfileDetailActivity,
							this@ProfileDetailActivity.getString(R.string.txtNoInternetConnection),
							Toast.LENGTH_SHORT
						).show()
					}
				}
			})
	}

	private fun changeFollowStatus(url: String, unFollow: Boolean) {
		val stringStringHashMap = HashMap<String, String>()
		// The request body carries memberId as followee, in decimal string form.
		stringStringHashMap["followee"] = memberId.toString()
		followMember(url, stringStringHashMap, unFollow)
	}

	/**
	 * Filled look with the Unfollow label; text colour is white on light themes and black on dark
	 * ones.
	 */
	private fun fillBtnShape() {
		val drawable = AppCompatResources.getDrawable(this@ProfileDetailActivity,
			R.drawable.button_shape)
		drawable?.let {
			val wrapDrawable = DrawableCompat.wrap(it)
			if (isLightThemeEnabled) {
				findViewById<Button>(R.id.btn_follow).setTextColor(ContextCompat.getColor(this@ProfileDetailActivity,
					R.color.colorWhite))
				DrawableCompat.setTint(wrapDrawable,
					ContextCompat.getColor(this@ProfileDetailActivity,
						R.color.colorBlack))
			} else {
				findViewById<Button>(R.id.btn_follow).setTextColor(ContextCompat.getColor(this@ProfileDetailActivity,
					R.color.colorBlack))
				DrawableCompat.setTint(wrapDrawable,
					ContextCompat.getColor(this@ProfileDetailActivity,
						R.color.colorWhite))
			}
			// The background is set from a fresh button_shape drawable.
			findViewById<Button>(R.id.btn_follow).background = ContextCompat.getDrawable(this@ProfileDetailActivity, R.drawable.button_shape)
			findViewById<Button>(R.id.btn_follow).text = resources.getString(R.string.txtUnFollow)
		}

	}

	/**
	 * Outlined look with the Follow label; text is black on light themes and white on dark ones.
	 */
	private fun fillShape() {
		val drawable = AppCompatResources.getDrawable(this@ProfileDetailActivity,
			R.drawable.trans_bg_border)
		drawable?.let { it ->
			val wrapDrawable = DrawableCompat.wrap(it)
			DrawableCompat.setTint(wrapDrawable,
				ContextCompat.getColor(this@ProfileDetailActivity,
					R.color.colorBlack))
			findViewById<Button>(R.id.btn_follow).background = ContextCompat.getDrawable(this@ProfileDetailActivity, R.drawable.trans_bg_border)
			if (isLightThemeEnabled) {
				findViewById<Button>(R.id.btn_follow).setTextColor(ContextCompat.getColor(this@ProfileDetailActivity,
					R.color.colorBlack))
			} else {
				findViewById<Button>(R.id.btn_follow).setTextColor(ContextCompat.getColor(this@ProfileDetailActivity,
					R.color.colorWhite))
			}


			findViewById<Button>(R.id.btn_follow).text = resources.getString(R.string.txtFollow)
		}

	}

	override fun onStop() {
		super.onStop()
		// Registered in onStart and unregistered here, so events are received only while the
		// screen is visible.
		EventBus.getDefault().unregister(this)
	}

	override fun onStart() {
		super.onStart()
		// Registering delivers any sticky ActivityMessage already posted, so an update made
		// elsewhere is applied on return.
		EventBus.getDefault().register(this)
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	fun getMessage(events: Events.ActivityMessage) {
		when (events.message) {
			"FOLLOWING_UPDATED" -> {
				// Reloads the shown profile so follower counts and the follow state reflect the
				// change.
				getUserNameRequest(memberSlug)
				// Removes every sticky event, not only this one, so the reload is not triggered
				// again on the next onStart.
				EventBus.getDefault().removeAllStickyEvents()
			}
		}
	}
}
