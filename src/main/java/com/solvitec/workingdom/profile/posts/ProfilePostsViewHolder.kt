/*
 * Binds one post from a PostsModel result into a list row. The row shows the author's name,
 * profession and avatar, the comment count, a job-post marker, the body, up to four photos in a
 * grid and a relative age label. bindData looks up the views on every call and fills them. It then
 * wires the clicks: a photo tap shows LocationPhotosFragment with all photos and the tapped index,
 * and a row tap on an enabled post starts PostsDetailsActivity. The age label computed earlier in
 * the same bind is stored in mDate and sent as an extra. The placeholder avatar URL is read from
 * the session once, when the holder is created.
 */
package com.solvitec.workingdom.profile.posts

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.solvitec.workingdom.R
import com.solvitec.workingdom.activities.TimingsModel
import com.solvitec.workingdom.community.PostsDetailsActivity
import com.solvitec.workingdom.community.PostsModel
import com.solvitec.workingdom.helper.CustomImageView
import com.solvitec.workingdom.helper.LoadImage
import com.solvitec.workingdom.locationPhotos.LocationPhotosFragment
import com.solvitec.workingdom.sharedPrefreces.AppDomainSession

import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class ProfilePostsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The session's user details are read once per holder, so a later change to the stored
     * placeholder is not seen by holders that already exist.
     */
    val appDomainSession = AppDomainSession(itemView.context)
    var map: HashMap<String, String> = appDomainSession.userDetails
    /**
     * This is null when the details map has no "place_holder" key. The avatar branch below checks
     * for that.
     */
    val placeHolder = map["place_holder"]
    /**
     * Starts empty and is assigned only inside the successful parse path of bindData. The row
     * click listener reads it when tapped.
     */
    var mDate = ""


    /**
     * Every visible property of the row is set from the model here, with the photo grid chosen by
     * photo count and the age label derived from createdDate.
     */
    fun bindData(modal: PostsModel.results) {

        itemView.apply {

            // Views of the post item
            val tv_user_name = findViewById<TextView>(R.id.tv_user_name)
            val tv_profession = findViewById<TextView>(R.id.tv_profession)
            val user_image = findViewById<ImageView>(R.id.user_image)
            val tv_comment = findViewById<TextView>(R.id.tv_comment)
            val job_post_linear_layout = findViewById<LinearLayout>(R.id.job_post_linear_layout)
            val tv_description = findViewById<TextView>(R.id.tv_description)
            val photos_linear_layout = findViewById<LinearLayout>(R.id.photos_linear_layout)
            val bottom_two_linear_layout = findViewById<LinearLayout>(R.id.bottom_two_linear_layout)
            val iv1 = findViewById<CustomImageView>(R.id.iv1)
            val iv2 = findViewById<CustomImageView>(R.id.iv2)
            val iv3 = findViewById<CustomImageView>(R.id.iv3)
            val iv4 = findViewById<CustomImageView>(R.id.iv4)
            val tv_time = findViewById<TextView>(R.id.tv_time)

            tv_user_name.text = modal.member.memberName

            // An empty profession sets the text to empty rather than leaving it untouched, so a
            // reused row does not keep the previous post's profession.
            if (modal.member.memberProfesion != "") {
                val professionText = " \u2022 " + modal.member.memberProfesion
                tv_profession.text = professionText
            } else {
                tv_profession.text = ""
            }

            // Clipping to the outline makes the avatar follow its background shape. The property
            // exists only from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                user_image.clipToOutline = true
            }

            // With no member photo, the session placeholder URL is used unless it is null, empty
            // or the literal text "null". In those cases the bundled drawable is shown.
            if (modal.member.memberPhoto == null) {

                if (placeHolder != "" && placeHolder != null && placeHolder != "null") {
                    Glide.with(itemView.context).load(placeHolder).into(user_image)
                } else {
                    user_image.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.solvitec_placeholder))
                }

            } else {
                LoadImage.loadImageView(user_image, modal.member.memberPhoto, itemView.context)
            }

            tv_comment.text = modal.numOfComments.toString()

            // The flag is compared as the string "true", not as a boolean.
            if (modal.isJobPosts == "true") {
                job_post_linear_layout.visibility = View.VISIBLE
            }

            /**Description**/
            tv_description.text = modal.body

            /**Linear Layout**/
            val size = modal.photosArrayList.size

            // With zero photos the whole photo area is hidden and no branch of the when below
            // matches.
            if (size >= 1) {
                photos_linear_layout.visibility = View.VISIBLE
            } else {
                photos_linear_layout.visibility = View.GONE
            }

            // The counts work out like this. One photo uses only iv1. Two photos use iv1 and iv2.
            // Three photos also show the bottom row with iv3 and hide iv4. Four photos fill all
            // four views.
            when (size) {

                1 -> {

                    bottom_two_linear_layout.visibility = View.GONE
                    iv1.visibility = View.VISIBLE
                    iv2.visibility = View.GONE

                    // thumbnail(0.1f) first shows a copy at one tenth of the size while the full
                    // image loads. AUTOMATIC lets Glide pick the disk cache strategy for the
                    // source.
                    Glide.with(itemView.context).load(modal.photosArrayList[0].url)
                            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                            .thumbnail(0.1f).into(iv1)
                }

                2 -> {
                    bottom_two_linear_layout.visibility = View.GONE
                    iv1.visibility = View.VISIBLE
                    Glide.with(itemView.context).load(modal.photosArrayList[0].url)
                            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                            .thumbnail(0.1f)
                            .into(iv1)

                    iv2.visibility = View.VISIBLE

                    Glide.with(itemView.context).load(modal.photosArrayList[1].url)
                            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                            .thumbnail(0.1f)
                            .into(iv2)

                }

                3 -> {

                    bottom_two_linear_layout.visibility = View.VISIBLE

                    iv1.visibility = View.VISIBLE

                    Glide.with(itemView.context).load(modal.photosArrayList[0].url)
                            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                            .thumbnail(0.1f)
                            .into(iv1)

                    iv2.visibility = View.VISIBLE

                    Glide.with(itemView.context).load(modal.photosArrayList[1].url)
                            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                            .thumbnail(0.1f)
                            .into(iv2)

                    iv3.visibility = View.VISIBLE

                    Glide.with(itemView.context).load(modal.photosArrayList[2].url)
                            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                            .thumbnail(0.1f)
                            .into(iv3)

                    iv4.visibility = View.GONE
                }

                4 -> {

                    bottom_two_linear_layout.visibility = View.VISIBLE

                    iv1.visibility = View.VISIBLE

                    Glide.with(itemView.context).load(modal.photosArrayList[0].url)
                            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                            .thumbnail(0.1f)
                            .into(iv1)

                    iv2.visibility = View.VISIBLE

                    Glide.with(itemView.context).load(modal.photosArrayList[1].url)
                            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                            .thumbnail(0.1f)
                            .into(iv2)

                    iv3.visibility = View.VISIBLE

                    Glide.with(itemView.context).load(modal.photosArrayList[2].url)
                            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                            .thumbnail(0.1f)
                            .into(iv3)

                    iv4.visibility = View.VISIBLE

                    Glide.with(itemView.context).load(modal.photosArrayList[3].url)
                            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                            .thumbnail(0.1f)
                            .into(iv4)
                }

            }

            // The stored createdDate is expected to start with this pattern; the six-digit fraction
            // after the seconds is ignored. A ParseException is caught below.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            // Now is captured once before parsing, so every unit below is measured against the
            // same instant.
            val currentDate = Date()
            val postDate: Date?

            //Calculate time
            try {

                postDate = sdf.parse(modal.createdDate)

                // df is used only for posts older than 31 days.
                val dateFormat = SimpleDateFormat("yyyy-MM-dd, HH.mm:ss", Locale.getDefault())

                val df = SimpleDateFormat("dd/MM/yy", Locale.getDefault())

                // postDate is formatted and parsed back with the same pattern at whole-second
                // precision. The difference below is measured from the result.
                val timeString = dateFormat.parse(dateFormat.format(postDate))

                // Each unit is derived from the one before with integer division, which truncates
                // toward zero. For example, 5,400,000 ms gives 5400 s, then 90 min, then 1 h, then
                // 0 d, so the label is "• 1h".
                val diff = currentDate.time - timeString.time

                val seconds = diff / 1000
                val minutes = seconds / 60
                val hours = minutes / 60
                val days = hours / 24

                val timeText: String

                // The else branch below catches negative days, which means a post dated after now.
                // A diff of -90,000,000 ms gives -1 d, shown as "• -1d".
                if (days >= 1) {

                    timeText = "\u2022 ${days}d"

                    mDate = "${days}d"

                    tv_time.text = timeText

                } else if (days == 0L) {

                    // Less than 60 seconds old gives zero minutes, so the label is "Just now".
                    if (hours == 0L) {

                        if (minutes == 0L) {

                            timeText = "\u2022 Just now"

                            mDate = "Just now"

                            tv_time.text = timeText

                        } else {

                            timeText = "\u2022 ${minutes}m"

                            mDate = "${minutes}m"
                            tv_time.text = timeText

                        }

                    } else {

                        timeText = "\u2022 ${hours}h"

                        mDate = "${hours}h"

                        tv_time.text = timeText

                    }

                } else {

                    timeText = "\u2022 ${days}d"

                    mDate = "${days}d"
                    tv_time.text = timeText

                }

                // This runs after the branches above and replaces their label. A post 40 days old
                // shows its date as dd/MM/yy instead of "40d".
                if (days > 31) {

                    mDate = df.format(postDate).toString()

                    tv_time.text = "\u2022 ${df.format(postDate)}"
                }


            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // The list holds every photo of the post, not only the four shown, so the viewer can
            // page through all of them.
            val locationPhotosList = ArrayList<TimingsModel.LocationPhotos>()

            for (x in modal.photosArrayList.indices) {

                val photos = TimingsModel.LocationPhotos()

                photos.url = modal.photosArrayList[x].url

                locationPhotosList.add(photos)

            }

            // Each image view opens the viewer at its own fixed index, which matches the photo it
            // was loaded with.
            iv1.setOnClickListener {

                showPhoto(locationPhotosList, 0)

            }

            iv2.setOnClickListener {

                showPhoto(locationPhotosList, 1)

            }

            iv3.setOnClickListener {

                showPhoto(locationPhotosList, 2)

            }

            iv4.setOnClickListener {

                showPhoto(locationPhotosList, 3)

            }

            // Disabled posts are drawn at half opacity, and row taps on them do nothing.
            itemView.alpha = if (modal.isEnabled) 1f else 0.5f

            setOnClickListener {

                if (modal.isEnabled) {
                    val intent = Intent(itemView.context, PostsDetailsActivity::class.java)
                    // The detail screen gets the age label computed in this bind and the whole
                    // model as a Serializable extra.
                    intent.putExtra("DATE", mDate)
                    intent.putExtra("MODEL", modal as Serializable)
                    itemView.context.startActivity(intent)
                }

            }

        }

    }

    /**
     * The row's context is cast to FragmentActivity to reach its fragment manager. Any other
     * context type fails with a ClassCastException. The viewer receives the photo list under
     * "images", the start index under "position" and the source tag "LOCATION_PHOTOS".
     */
    private fun showPhoto(modelList: ArrayList<TimingsModel.LocationPhotos>, position: Int) {
        val args = Bundle()
        args.putString("SOURCE", "LOCATION_PHOTOS")
        args.putSerializable("images", modelList)
        args.putInt("position", position)
        val ft = (itemView.context as FragmentActivity).supportFragmentManager.beginTransaction()
        val fragment = LocationPhotosFragment.newInstance()
        fragment.arguments = args
        fragment.show(ft, "IMAGES")
    }

}
