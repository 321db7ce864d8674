/*
 * Binds one group's invoice entries into rows showing the invoice id, the converted creation time
 * and a pay button. onBindViewHolder first lets the holder fill in the text and the row tap. It
 * then sets the pay button's visibility from the entry's payment status and bill, and sends taps
 * on that button to the onEntryItemClicked callback. Tapping the row itself opens the entry's
 * invoice URL in a Chrome Custom Tab coloured with the app's primary colours.
 */
package com.solvitec.workingdom.invoiceFragment

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.solvitec.workingdom.R
import com.solvitec.workingdom.helper.TimeStampConverter

class InvoiceListAdapter(
    private val dataList: ArrayList<Results>,
    private val onEntryItemClicked: onEntryItemClicked
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_feature_list_layout, parent, false)

        return InvoiceListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        // There is only one view type, so this cast always matches the holder created in
        // onCreateViewHolder.
        val holder = viewHolder as InvoiceListViewHolder
        holder.bindData(dataList[position])
        val results = dataList[position]

        // "Pay now" only for unpaid entries that have a status but no bill yet
        if (results.entryInfo.entry_payment_status != "Paid") {
            // For example, status "Paid" hides the button and an empty status hides it. Any other
            // status shows the button only while bill is null.
            if (results.entryInfo.entry_payment_status != "") {
                if (results.entryInfo.bill == null) {
                    // Every branch sets the visibility explicitly, because a recycled row still
                    // carries the previous entry's state.
                    holder.tv_pay_now.visibility = View.VISIBLE
                } else {
                    holder.tv_pay_now.visibility = View.GONE
                }
            } else {
                holder.tv_pay_now.visibility = View.GONE
            }
        } else {
            holder.tv_pay_now.visibility = View.GONE
        }

        // The listener is replaced on each bind, so a recycled row reports the entry bound to it
        // now.
        holder.tv_pay_now.setOnClickListener {
            onEntryItemClicked.onItemClicked(dataList[position])
        }


    }

    class InvoiceListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvHeading = itemView.findViewById<TextView>(R.id.tv_heading)
        val tvDescription = itemView.findViewById<TextView>(R.id.tv_description)
        val iv_team = itemView.findViewById<ImageView>(R.id.iv_type)
        val tv_pay_now = itemView.findViewById<TextView>(R.id.tv_pay_now)


        fun bindData(model: Results) {


            // The type icon is hidden for every invoice row.
            iv_team.visibility = View.GONE
            tvHeading.text = model.invoice_id
            tvDescription.text =
                "Generated on : " + TimeStampConverter().convertTimeToDate(model.created_at)

            // The row tap does nothing when invoice is null or empty. Otherwise it parses the
            // string into a Uri and opens it in a Custom Tab.
            itemView.setOnClickListener {
                val invoiceURL = model.invoice
                if (model.invoice != "" && model.invoice != null) {
                    val uris = Uri.parse(invoiceURL)
                    val intentBuilder = CustomTabsIntent.Builder()
                    // Both toolbar colours are resolved from the row's context at the moment of
                    // the tap.
                    intentBuilder.setToolbarColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.colorPrimary
                        )
                    )
                    intentBuilder.setSecondaryToolbarColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.colorPrimaryDark
                        )
                    )
                    val customTabsIntent = intentBuilder.build()
                    customTabsIntent.launchUrl(itemView.context, uris)

                }

            }

        }

    }
}
