/*
 * Holds a credit count together with a location that Gson reads from the JSON field "location".
 */
package com.solvitec.workingdom.printDocument.location

import com.google.gson.annotations.SerializedName

class LocationCreditModel(

    val num_credits: Int,
    @SerializedName("location")
    val locationResultModel: LocationResultModel

)
