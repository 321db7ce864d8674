/*
 * Lists strings in a RecyclerView. The row equal to the selected value is colored green, and every
 * other row is black or white depending on the theme. Tapping a row sends its string to the click
 * callback in a Bundle under the key "ITEM". setFilter swaps in a copy of a new list and redraws
 * every row, while the selected value stays fixed.
 */
package com.solvitec.workingdom.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.solvitec.workingdom.MyAppThemeInstance
import com.solvitec.workingdom.R

class ProfessionAdapter(
    private var list: ArrayList<String>,
    private val onAdapterItemClicked: SelectProfessionActivity.OnAdapterItemClicked,
    private val selectedValue: String
) : RecyclerView.Adapter<ProfessionAdapter.ProfessionViewHolder>() {

    class ProfessionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each holder reads the theme flag once, when it is created, so a theme change only shows
         * in holders built afterwards.
         */
        val appThemeInstance = MyAppThemeInstance(itemView.context)
        val isLightThemeEnabled = appThemeInstance.isLightThemeEnabled()
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfessionViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_location_list_row, parent, false)
        return ProfessionViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ProfessionViewHolder, position: Int) {
        // The match uses string equality, so every duplicate of the selected value is colored
        // green.
        if (list[position] == selectedValue) {
            holder.tv_name.text = list[position]
            holder.tv_name.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.colorGreen
                )
            )
        } else {
            holder.tv_name.text = list[position]
            if (holder.isLightThemeEnabled) {
                holder.tv_name.setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.colorBlack
                    )
                )
            } else {
                holder.tv_name.setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.colorWhite
                    )
                )
            }
        }

        // Each bind replaces the row's previous listener, so a recycled row reports the string it
        // is currently bound to.
        holder.itemView.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("ITEM", list[position])
            onAdapterItemClicked.itemClicked(bundle)
        }

    }

    internal fun setFilter(professionName: ArrayList<String>) {
        // A new list is built rather than clearing the old one, so the list first passed to the
        // constructor is left untouched, and later edits to professionName do not reach the
        // adapter.
        list = ArrayList()
        list.addAll(professionName)
        notifyDataSetChanged()
    }

}
