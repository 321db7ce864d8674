@file:JvmName("DeliveriesAdapterKt")

package com.solvitec.workingdom.guestManagement.deliveries

import android.app.ProgressDialog
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.solvitec.workingdom.R
import com.solvitec.workingdom.RestClient
import com.solvitec.workingdom.helper.Constant
import java.io.IOException
import kotlinx.android.synthetic.main.deliveries_adapter_row_layout.view.*
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

fun sendRequest(id: Int, token: String,itemView: View){

    val constant = Constant(itemView.context)
    // Overwrites the static Constant.baseURL with this instance's value before the URL is built.
    Constant.baseURL = constant.baseURL
    // For id 42 this gives baseURL + "deliveries/42/", with the trailing slash.
    val uri = constant.baseURL.plus("deliveries/").plus(id).plus("/")

    val call = RestClient.getInstance().apiService()
        .postPickedUpRequest(uri, token, "true")

    val mProgressDialogue = ProgressDialog(itemView.context, R.style.DialogTheme)
    mProgressDialogue.setMessage("Please Wait...")
    // The user cannot dismiss the dialog, so it stays until a callback branch dismisses it.
    mProgressDialogue.setCancelable(false)
    mProgressDialogue.show()

    call.enqueue(object : Callback<ResponseBody> {
        override fun onResponse(
            call: Call<ResponseBody>,
            response: Response<ResponseBody>
        ) {
            if (response.isSuccessful) {
                val responseString = response.body()!!.string()
                val jsonResponse = JSONObject(responseString)

                // A successful HTTP status can still carry "error": true, in which case the button
                // is left unchanged.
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

                    // Matches the picked-up styling in bindItems so the row updates without a
                    // rebind.
                    itemView.tv_pick_up.text =  itemView.resources.getString(R.string.txtPickUpCompleted)
                    itemView.tv_pick_up.setTextColor(ContextCompat.getColor(itemView.context,R.color.colorDarkGray))
                    mProgressDialogue.dismiss()
                }

            } else {
                // Error bodies are parsed as JSON, and "detail" is shown when the body
                // is valid JSON containing it.
                val str = response.errorBody()!!.string()
                try {
                    val jsonResponse = JSONObject(str)
                    Toast.makeText(itemView.context, "" + jsonResponse.getString("detail"), Toast.LENGTH_SHORT).show()
                } catch (e: JSONException) {
                }
                mProgressDialogue.dismiss()
            }
        }
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            // Network errors (IOException) close the dialog and show a connection message.
            if (t is IOException) {
                mProgressDialogue.dismiss()
                Toast.makeText(itemView.context,"Your connection to the internet has been lost.",Toast.LENGTH_SHORT).show()
            }
        }

    })
}
