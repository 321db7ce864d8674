/*
 * Shows members as rows with name, profession, avatar, a follow button and a follows-back label,
 * and reports taps to a caller-supplied OnItemsClicked. The adapter holds the current list and one
 * showFollowBtn mode string that every row shares. onBindViewHolder passes each row's MemberModel,
 * the listener and that mode to MyFollowerViewHolder.bindData. The list changes only through
 * setFilter, which replaces it wholesale, and removeAt, which drops one row with an animated
 * removal.
 */
package com.solvitec.workingdom.profile.followers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.solvitec.workingdom.MyAppThemeInstance
import com.solvitec.workingdom.R
import com.solvitec.workingdom.boardRoomFragments.MemberModel
import com.solvitec.workingdom.helper.CheckEmptyString
import com.solvitec.workingdom.helper.LoadImage
import com.solvitec.workingdom.helper.TenantSettings
import com.solvitec.workingdom.helper.TimeStampConverter
import com.solvitec.workingdom.printDocument.OnItemsClicked

/**
 * Keeps the caller's list object as given until setFilter swaps in a copy. showFollowBtn is
 * compared with "FOLLOW" and "UNFOLLOW" in bindData, and any other value hides the follow button.
 */
class FollowMembersAdapter(
    private var memberModelList: ArrayList<MemberModel>,
    private val onItemsClicked: OnItemsClicked<MemberModel>,
    private val showFollowBtn: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MyFollowerViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_member_followers_layout,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyFollowerViewHolder).bindData(
            memberModelList[position],
            onItemsClicked, showFollowBtn
        )
    }

    override fun getItemCount(): Int {
        return memberModelList.size
    }

    /**
     * Copies the entries into a new list instead of keeping the argument, so later changes to
     * filteredMembers do not alter the rows.
     */
    fun setFilter(filteredMembers: ArrayList<MemberModel>) {
        memberModelList = ArrayList()
        memberModelList.addAll(filteredMembers)
        notifyDataSetChanged()
    }

    /**
     * Removes the entry before notifying, so getItemCount already counts the smaller list. For
     * example, removing index 2 of 5 leaves 4 items, and rows are rebound from 2 with 4 passed as
     * the count.
     */
    fun removeAt(position: Int) {
        memberModelList.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, memberModelList.size)
    }


    /**
     * The theme, tenant and converter helpers are built once per holder from the item view's
     * context, so the light or dark choice is read when the holder is created, not on each bind.
     */
    class MyFollowerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val myAppThemeInstance: MyAppThemeInstance = MyAppThemeInstance(itemView.context)
        val isLightThemeEnabled: Boolean = myAppThemeInstance.isLightThemeEnabled()
        val tenantSetting: TenantSettings = TenantSettings(itemView.context)
        val timeStampConverter: TimeStampConverter = TimeStampConverter()

        /**
         * Each branch sets visibility or text both ways, because a recycled row still shows the
         * previous member's state.
         */
        fun bindData(
            model: MemberModel, onItemsClicked: OnItemsClicked<MemberModel>,
            showFollowBtn: String
        ) {
            itemView.findViewById<TextView>(R.id.tv_member_name).text = model.name

            // When the helper returns the string "null" for the profession, the subtitle is hidden
            // rather than showing that text.
            if (CheckEmptyString.checkString(model.profession) == "null") {
                itemView.findViewById<TextView>(R.id.tv_member_since).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.tv_member_since).text = model.profession
                itemView.findViewById<TextView>(R.id.tv_member_since).visibility = View.VISIBLE
            }

            // The isFollowed block below runs after this one and overwrites the label with
            // "Following" for followed members, so these two blocks must stay in this order.
            when (showFollowBtn) {
                "FOLLOW" -> {
                    itemView.findViewById<CardView>(R.id.follow_card_border).visibility =
                        View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_follow).text =
                        itemView.resources.getString(R.string.txtFollow)
                }
                "UNFOLLOW" -> {
                    itemView.findViewById<CardView>(R.id.follow_card_border).visibility =
                        View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_follow).text =
                        itemView.resources.getString(R.string.txtUnFollow)
                }
                else -> {
                    itemView.findViewById<CardView>(R.id.follow_card_border).visibility =
                        View.GONE
                }
            }

            val backColor: Int = if (isLightThemeEnabled) {
                ContextCompat.getColor(itemView.context, R.color.imageBackgroundColor)
            } else {
                ContextCompat.getColor(itemView.context, R.color.imageDarkBackgroundColor)
            }
            // Members without a photo get a drawable built from their name on the theme background
            // colour, instead of a loaded image.
            if (CheckEmptyString.checkString(model.photo) == "null") {
                itemView.findViewById<ImageView>(R.id.iv_member).setImageDrawable(
                    LoadImage.SetTextDrawable(
                        model.name, backColor,
                        ContextCompat.getColor(itemView.context, R.color.txtColor)
                    )
                )
            } else {
                try {
                    LoadImage.loadImageView(
                        itemView.findViewById(R.id.iv_member),
                        model.photo, itemView.context
                    )
                } catch (e: Exception) {
                }
            }

            // Followed members get a black card with white text and the "Following" label. Other
            // members get a white card with black text and keep the label set by the mode branch.
            if (model.isFollowed) {
                itemView.findViewById<CardView>(R.id.follow_card_layout)
                    .setCardBackgroundColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.colorBlack
                        )
                    )
                itemView.findViewById<TextView>(R.id.tv_follow)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.colorWhite))
                itemView.findViewById<TextView>(R.id.tv_follow).text =
                    itemView.resources.getString(R.string.txtFollowing)
            } else {
                itemView.findViewById<CardView>(R.id.follow_card_layout)
                    .setCardBackgroundColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.colorWhite
                        )
                    )
                itemView.findViewById<TextView>(R.id.tv_follow)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack))
            }

            if (model.isFollowsBack) {
                itemView.findViewById<TextView>(R.id.tv_member_follows_back).visibility =
                    View.VISIBLE
                itemView.findViewById<TextView>(R.id.tv_member_follows_back).text = "Follows you"
            } else {
                itemView.findViewById<TextView>(R.id.tv_member_follows_back).visibility = View.GONE
            }

            // The follow button reports the mode string as the click source, and a tap anywhere
            // else on the row reports "MEM_PROFILE". adapterPosition is read at click time, so it
            // reflects later removals.
            itemView.findViewById<CardView>(R.id.follow_card_border).setOnClickListener {
                onItemsClicked.onClickedItems(model, showFollowBtn, adapterPosition)
            }

            itemView.setOnClickListener {
                onItemsClicked.onClickedItems(model, "MEM_PROFILE", adapterPosition)
            }

        }
    }


}
