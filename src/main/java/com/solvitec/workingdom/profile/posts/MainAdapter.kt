/*
 * Displays a list of PostsModel.results in a RecyclerView with one of two row layouts per item.
 * getItemViewType reads each item's isJobPosts flag, onCreateViewHolder turns that code into a
 * ProfilePostsViewHolder or ProfileJobPostsViewHolder, and onBindViewHolder passes the item to
 * whichever of those two holder classes it receives.
 */
package com.solvitec.workingdom.profile.posts

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solvitec.workingdom.R
import com.solvitec.workingdom.community.PostsModel

/**
 * These view-type codes are shared by getItemViewType and onCreateViewHolder, so the two values
 * must stay distinct.
 */
const val POST_VIEW = 0
const val JOB_POST_VIEW = 1

class MainAdapter(private var mDataList: ArrayList<PostsModel.results>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
       val viewHolder:RecyclerView.ViewHolder
        when(viewType){
            POST_VIEW ->{
                val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_new_posts_layout,parent,false)
                viewHolder = ProfilePostsViewHolder(view)
            }

            JOB_POST_VIEW ->{
                val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_profile_job_post_layout,parent,false)
                viewHolder = ProfileJobPostsViewHolder(view)
            }

            else->{
                // Reached only if getItemViewType returns a code other than the two above.
                throw IllegalArgumentException("Illegal View Type")
            }
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mDataList[position]
        when (holder) {
            is ProfilePostsViewHolder -> holder.bindData(item)
            is ProfileJobPostsViewHolder -> holder.bindData(item)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The flag is compared as a string: only the exact value "true" gives JOB_POST_VIEW (1),
        // while null, "false" or "True" all give POST_VIEW (0).
        return when (mDataList[position].isJobPosts) {
            "true" -> JOB_POST_VIEW
            else -> POST_VIEW
        }
    }
}
