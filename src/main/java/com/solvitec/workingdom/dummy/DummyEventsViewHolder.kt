/*
 * Wraps a RecyclerView row view; bindData binds no item data and only passes the row's tv_heading
 * TextView to CheckEmptyString.setTextViewSpacing.
 */
package com.solvitec.workingdom.dummy

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvitec.workingdom.R
import com.solvitec.workingdom.helper.CheckEmptyString

class DummyEventsViewHolder(view : View): RecyclerView.ViewHolder(view) {


    fun bindData(){
        CheckEmptyString.setTextViewSpacing(itemView.findViewById<TextView>(R.id.tv_heading))
    }
}
