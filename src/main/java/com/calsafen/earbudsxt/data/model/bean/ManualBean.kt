/*
 * Holds a product manual's name, images, parameters, Q&A text and parameter image, as Gson maps
 * them.
 */
package com.calsafen.earbudsxt.data.model.bean

import com.google.gson.annotations.SerializedName

data class ManualBean(
    val name: String,
    val images: List<String>,
    val parameter: String,
    @SerializedName("questions_and_answers")
    val qa: String,
    @SerializedName("param_image")
    val manualImg: String
)
