/*
 * Shows a list of invoice groups, where each row is either an empty header placeholder or a card
 * holding a nested vertical list of invoice entries. getItemViewType picks the row kind by whether
 * the group's entry list is empty. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the holder back to that kind before binding. Each card builds its own
 * InvoiceListAdapter and relays its inner pay clicks to the onInvoiceEntryClicked callback passed
 * in here.
 */
package com.solvitec.workingdom.invoiceFragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvitec.workingdom.R

class InvoiceAdapter(
    val resultList: List<InvoiceModelList>,
    val onInvoiceEntryClicked: onInvoiceEntryClicked
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These view-type codes are returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder, so all three methods must agree on them.
     */
    private val MAIN_VIEW = 1
    private var HEADER_VIEW = 0


    /**
     * Holds the holder built by either branch so that one return statement serves both.
     */
    private lateinit var viewHolder: RecyclerView.ViewHolder

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == HEADER_VIEW) {

            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_glance_header_layout, parent, false)
            viewHolder = TeamOrMemberViewHolder(view)
        } else if (viewType == MAIN_VIEW) {

            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_main_features_list_layout, parent, false)
            viewHolder = InvoicesViewHolder(view)
        }
        return viewHolder
    }

    override fun getItemCount(): Int {

        return resultList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Dispatches on the holder's own view type rather than recomputing it from position, so
        // each cast below matches the holder class that onCreateViewHolder built for that type.
        val viewType = holder.itemViewType
        if (viewType == HEADER_VIEW) {
            (holder as TeamOrMemberViewHolder).bindData()
        } else if (viewType == MAIN_VIEW) {
            (holder as InvoicesViewHolder).bindData(
                resultList[position],
                onInvoiceEntryClicked
            )
        }
    }



    override fun getItemViewType(position: Int): Int {

        // A group with no entries becomes a header row; for example, entry sizes [0, 3] give
        // [HEADER_VIEW, MAIN_VIEW].
        return if (resultList[position].arrayList.size == 0) {
            HEADER_VIEW
        } else {
            MAIN_VIEW
        }
    }




    class InvoicesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvHeading: TextView = itemView.findViewById<View>(R.id.tv_heading) as TextView
        val tvheadingLayout: RelativeLayout = itemView.findViewById<View>(R.id.tv_heading_layout) as RelativeLayout
        val recyclerView: RecyclerView = itemView.findViewById<View>(R.id.recyclerView) as RecyclerView


        fun bindData(resultModel: InvoiceModelList, clicked: onInvoiceEntryClicked) {

            tvheadingLayout.visibility = View.GONE
            tvHeading.text = resultModel.title
            tvHeading.visibility = View.GONE

            // A fresh layout manager and inner adapter are set on every bind, so a recycled card
            // shows only the current group's entries.
            recyclerView.layoutManager = LinearLayoutManager(itemView.context)
            // Turns off the inner list's nested scrolling so that it moves with the outer list.
            recyclerView.isNestedScrollingEnabled = false

            val arrayList = resultModel.arrayList
            val adapter = InvoiceListAdapter(arrayList,
                object : onEntryItemClicked {
                    // Passes the tapped entry unchanged to the outer callback.
                    override fun onItemClicked(results: Results) {
                        clicked.onItemClicked(results)
                    }
                })

            recyclerView.adapter = adapter

        }

    }

    class TeamOrMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData() {

        }
    }
}
