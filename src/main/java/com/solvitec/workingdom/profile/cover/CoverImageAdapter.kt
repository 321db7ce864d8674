/*
 * Binds each drawable id in mList to the ImageView of its own row and forwards row taps to the
 * shared OnItemsClicked callback. onCreateViewHolder inflates a row, onBindViewHolder passes the
 * id at that position plus the callback into bindData, and the tap then reports the id, an empty
 * source string and the row position.
 */
package com.solvitec.workingdom.profile.cover

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.solvitec.workingdom.R
import com.solvitec.workingdom.printDocument.OnItemsClicked

class CoverImageAdapter(var mList: ArrayList<Int>,
                        var onItemsClicked: OnItemsClicked<Int>) :  RecyclerView.Adapter<CoverImageAdapter.CoverImageViewHolder>() {
    class CoverImageViewHolder(view : View) :  RecyclerView.ViewHolder(view){
        fun bindData(mCover:Int, onItemsClicked: OnItemsClicked<Int>){
            itemView.findViewById<ImageView>(R.id.iv_cover).setImageResource(mCover)
            // The listener is set again on every bind, so a recycled row reports the resource it
            // now shows rather than an earlier one.
            itemView.setOnClickListener {
                // adapterPosition is read when the tap happens, not at bind time; RecyclerView
                // returns NO_POSITION (-1) if the row has no current adapter position.
                onItemsClicked.onClickedItems(mCover,"",adapterPosition)
            }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoverImageViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_cover_image_layout, parent, false)
        return CoverImageViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: CoverImageViewHolder, position: Int) {
        holder.bindData(mList[position],onItemsClicked)
    }
}
