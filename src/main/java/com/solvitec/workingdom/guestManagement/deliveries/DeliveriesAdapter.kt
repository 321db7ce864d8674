/*
 * Lists delivery records in a RecyclerView, shows each parcel's label image, location and pickup
 * status, and lets the user mark an unpicked delivery as picked up. onBindViewHolder fills the row
 * through MyViewHolder.bindItems and then sets up the click handlers. The pick-up button calls the
 * top-level sendRequest, which posts to deliveries/<id>/ with the adapter's token and restyles
 * that same row when the request succeeds. Tapping the parcel image opens PickUpPhotoFragment with
 * the label value. All rows share one click timestamp, so the one-second tap guard applies across
 * the whole list.
 */
@file:JvmName("DeliveriesAdapterKt")

package com.solvitec.workingdom.guestManagement.deliveries

import android.app.ProgressDialog
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solvitec.workingdom.R
import com.solvitec.workingdom.RestClient
import com.solvitec.workingdom.helper.Constant
import com.solvitec.workingdom.helper.TimeStampConverter
import java.io.IOException
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlinx.android.synthetic.main.deliveries_adapter_row_layout.view.*

class DeliveriesAdapter(private val deliveriesList: ArrayList<DeliveriesModel.Results>,
private val itemCountSize: Int,
val token: String):
RecyclerView.Adapter<DeliveriesAdapter.MyViewHolder>() {

    // Time of the last accepted tap, from SystemClock.elapsedRealtime; it starts at 0, so the
    // first tap passes the guard.
    private var mLastClickTime = 0L

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view_list = LayoutInflater.from(parent.context)
            .inflate(R.layout.deliveries_adapter_row_layout, parent, false)
        return MyViewHolder(view_list)
    }

    override fun getItemCount(): Int {
        // The row count comes from the constructor, not from deliveriesList.size, and each
        // position below it is used as an index into the list when the row is bound.
        return itemCountSize
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = deliveriesList[position]
        holder.bindItems(model)

        // Only an is_picked_up string equal to "false" gets a handler. The else branch clears the
        // listener because a recycled holder may still carry one from an earlier row.
        if(model.is_picked_up == "false"){
            holder.itemView.tv_pick_up.setOnClickListener {
                // Ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return@setOnClickListener
                }
                mLastClickTime = SystemClock.elapsedRealtime()
                // The row's root view is passed so that sendRequest can use its context and update
                // this button in place.
                sendRequest(model.id,token,holder.itemView)
            }

        } else {
            holder.itemView.tv_pick_up.setOnClickListener(null)
        }

        // The context is cast to FragmentActivity to reach its fragment manager, so the adapter
        // must be hosted in one.
        holder.itemView.iv_parcel.setOnClickListener {
            val b = Bundle()
            b.putString("SOURCE", "PHOTOS")
            b.putString("images", model.label)
            val ft = (holder.itemView.context as FragmentActivity).supportFragmentManager.beginTransaction()
            val dialog = PickUpPhotoFragment.newInstance()
            dialog.arguments = b
            dialog.show(ft, "IMAGES")
        }

    }


    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(model: DeliveriesModel.Results) {
            val timeConverter = TimeStampConverter()

            Glide.with(itemView.context).load(model.label).into(itemView.iv_parcel)
            itemView.tv_location.text = model.location?.name

            try {
                // The converted strings and the substring call sit inside the try. Any exception
                // is printed, and tv_status keeps whatever text the holder last showed.
                if(model.date_time_of_pickup!=null){
                    var date = timeConverter.convertTimeWithoutTimeZone(model.date_time_of_pickup!!)
                    var  dt = timeConverter.convertTimeToDate(model.date_time_of_pickup!!)
                    date = date.substring(16,24)
                    var status = "Your delivery was picked up at ".plus(dt).plus(" at ").plus(date)
                    itemView.tv_status.text= status
                }else{
                    itemView.tv_status.text= itemView.resources.getString(R.string.txtDeliveryPickup)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Only "true" gets the gray completed label. Any other value gets the green pickup
            // label.
            if(model.is_picked_up == "true") {
                itemView.tv_pick_up.text = itemView.resources.getString(R.string.txtPickUpCompleted)
                itemView.tv_pick_up.setTextColor(ContextCompat.getColor(itemView.context,R.color.colorDarkGray))
            }else{
                itemView.tv_pick_up.text =  itemView.resources.getString(R.string.txtDeliveryPickup)
                itemView.tv_pick_up.setTextColor(ContextCompat.getColor(itemView.context,R.color.colorGreen))
            }
        }
    }

}

/**
 * Builds the URL as baseURL + "deliveries/" + id + "/"; for example, id 42 gives
 * ...deliveries/42/. It also copies the instance baseURL into the static Constant.baseURL.
 */
fun sendRequest(id: Int, token: String,itemView: View){

    val constant = Constant(itemView.context)
    Constant.baseURL = constant.baseURL
    val uri = constant.baseURL.plus("deliveries/").plus(id).plus("/")

    val call = RestClient.getInstance().apiService()
        .postPickedUpRequest(uri, token, "true")

    // The dialog cannot be cancelled, so it stays on screen until a callback branch dismisses it.
    val mProgressDialogue = ProgressDialog(itemView.context, R.style.DialogTheme)
    mProgressDialogue.setMessage("Please Wait...")
    mProgressDialogue.setCancelable(false)
    mProgressDialogue.show()

    call.enqueue(object : Callback<ResponseBody> {
        override fun onResponse(
            call: Call<ResponseBody>,
            response: Response<ResponseBody>
        ) {
            if (response.isSuccessful) {
                // A 2xx response is still checked for a JSON "error" flag. If the body is null, is
                // not JSON, or lacks "error" or "detail", the code throws before the dialog is
                // dismissed.
                val responseString = response.body()!!.string()
                val jsonResponse = JSONObject(responseString)

                if (jsonResponse.getBoolean("error")) {

                    Toast.makeText(
                        itemView.context, "" + jsonResponse.getString("detail"),
                        Toast.LENGTH_SHORT
                    )
                        .show()

                    mProgressDialogue.dismiss()

                } else {
                    Toast.makeText(
                        itemView.context, "" + jsonResponse.getString("detail"),
                        Toast.LENGTH_SHORT
                    ).show()

                    // The button is restyled to match bindItems' picked-up state. The click
                    // listener stays attached until the row is bound again.
                    itemView.tv_pick_up.text =  itemView.resources.getString(R.string.txtPickUpCompleted)
                    itemView.tv_pick_up.setTextColor(ContextCompat.getColor(itemView.context,R.color.colorDarkGray))
                    mProgressDialogue.dismiss()
                }

            } else {
                // Error bodies are parsed as JSON, and "detail" is shown when the body
                // is valid JSON containing it.
                val str = response.errorBody()!!.string()
                // A JSONException from a non-JSON body, or from a missing "detail", is swallowed
                // so that the dismiss below still runs.
                try {
                    val jsonResponse = JSONObject(str)
                    Toast.makeText(itemView.context, "" + jsonResponse.getString("detail"), Toast.LENGTH_SHORT).show()
                } catch (e: JSONException) {
                }
                mProgressDialogue.dismiss()
            }
        }
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            // Only an IOException dismisses the dialog and shows the connection message.
            if (t is IOException) {
                mProgressDialogue.dismiss()
                Toast.makeText(itemView.context,"Your connection to the internet has been lost.",Toast.LENGTH_SHORT).show()
            }
        }

    })
}
