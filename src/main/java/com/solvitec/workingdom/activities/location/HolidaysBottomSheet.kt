/*
 * Shows a bottom sheet that lists past holidays, one row per HolidaysResult with its reason and a
 * reformatted date. The list arrives through the fragment arguments. onCreate copies them into
 * bundle, and onViewCreated reads them back, sets up the RecyclerView and hands the list to the
 * inner HolidaysAdapter, which inflates and binds each row through HolidaysViewHolder.
 */
package com.solvitec.workingdom.activities.location

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvitec.workingdom.R
import com.solvitec.workingdom.helper.TimeStampConverter
import com.solvitec.workingdom.model.HolidayModel.HolidaysResult
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class HolidaysBottomSheet : BottomSheetDialogFragment() {

    /**
     * The initial empty Bundle is replaced by the fragment arguments in onCreate, so it is null
     * when the sheet was created without arguments.
     */
    private var bundle: Bundle? = Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bundle = arguments
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_holidays_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_close).setOnClickListener {
            dismiss()
        }
        // The heading is a fixed text and is not taken from the arguments.
        requireView().findViewById<TextView>(R.id.tv_heading).text = "Past Holidays"
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv).setHasFixedSize(true)
        // setHasFixedSize tells RecyclerView that adapter changes never resize the list itself,
        // and the list does not run its own nested scrolling inside the sheet.
        requireView().findViewById<RecyclerView>(R.id.rv).isNestedScrollingEnabled = false
        // Callers must store an ArrayList of HolidaysResult under the key "LIST" before showing
        // the sheet, because the cast is unchecked and a missing entry or null bundle throws here.
        val mList = bundle?.getSerializable("LIST") as ArrayList<HolidaysResult>

        val adapter = HolidaysAdapter(mList)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter

    }

    inner class HolidaysAdapter(private val mList: ArrayList<HolidaysResult>) :
        RecyclerView.Adapter<HolidaysAdapter.HolidaysViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HolidaysViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_past_holidays_list_layout, parent, false)
            return HolidaysViewHolder(view)
        }

        override fun getItemCount(): Int {
            return mList.size
        }

        override fun onBindViewHolder(holder: HolidaysViewHolder, position: Int) {
            holder.bindData(mList[position])
        }

        inner class HolidaysViewHolder(view : View) : RecyclerView.ViewHolder(view){

            var tvReason = view.findViewById<TextView>(R.id.tv_reason_name)
            var tvDate = view.findViewById<TextView>(R.id.tv_date)
            /**
             * Each holder keeps one converter and reuses it for every row it binds.
             */
            var timeStampConverter = TimeStampConverter()

            fun bindData(model : HolidaysResult){
                view.apply {
                    tvReason.text = model.reason
                    // The raw date_of_holiday string is rewritten by TimeStampConverter into the
                    // pattern given here, while the reason is shown exactly as stored.
                    tvDate.text = timeStampConverter.changeFormat(
                        model.date_of_holiday,
                        "EEEE d MMM, yyyy"
                    )
                }
            }

        }
    }

}
