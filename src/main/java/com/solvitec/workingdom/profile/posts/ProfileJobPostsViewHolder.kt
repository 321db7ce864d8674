/*
 * Fills one job post row from a PostsModel.results and opens JobDetailActivity when the row is
 * tapped. bindData copies the nested jobPosts fields into the row's text views and formats the
 * creation time and a comment count. It then sets a click listener that carries the post's slug
 * and id.
 */
package com.solvitec.workingdom.profile.posts

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvitec.workingdom.R
import com.solvitec.workingdom.community.PostsModel
import com.solvitec.workingdom.helper.CheckEmptyString
import com.solvitec.workingdom.helper.TimeStampConverter
import com.solvitec.workingdom.job.JobDetailActivity
import java.io.Serializable

class ProfileJobPostsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val timeStampConverter = TimeStampConverter()

    fun bindData(model: PostsModel.results){
        itemView.findViewById<TextView>(R.id.tv_job_title).text = model.jobPosts?.title
        itemView.findViewById<TextView>(R.id.tv_job_type).text = model.jobPosts?.job_type
        itemView.findViewById<TextView>(R.id.tv_company_name).text = model.jobPosts?.company_name
        itemView.findViewById<TextView>(R.id.tv_location).text = model.jobPosts?.location
        itemView.findViewById<TextView>(R.id.tv_job_description).text = model.jobPosts?.description

        // The date is converted and set only when CheckEmptyString.checkString does not return the
        // string "null".
        if(CheckEmptyString.checkString(model.jobPosts?.created_at) != "null"){
            itemView.findViewById<TextView>(R.id.tv_date).text = timeStampConverter.convertTimeStamp(model.jobPosts?.created_at)
        }

        // With zero comments the label is left as it is; one comment gives "1 Comment", and three
        // give "3 Comments".
        if (model.jobPosts?.commentsList?.size != 0) {
            if (model.jobPosts?.commentsList?.size == 1) {
                itemView.findViewById<TextView>(R.id.tv_comments).text =
                    model.jobPosts?.commentsList?.size.toString() + " Comment"
            } else {
                itemView.findViewById<TextView>(R.id.tv_comments).text =
                    model.jobPosts?.commentsList?.size.toString() + " Comments"
            }
        }

        itemView.setOnClickListener {
            val jobDetailIntent = Intent(itemView.context,JobDetailActivity :: class.java)
            jobDetailIntent.putExtra("SOURCE","PROFILE")
            jobDetailIntent.putExtra("SLUG",model.jobPosts?.slug)
            // The id is cast to Serializable? so that this putExtra overload accepts it, while
            // SOURCE and SLUG go in as strings.
            jobDetailIntent.putExtra("ID",model.jobPosts?.id as Serializable?)
            itemView.context.startActivity(jobDetailIntent)
        }
    }
}
