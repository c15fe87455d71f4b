/*
 * Gson model for an upgrade descriptor; each SerializedName maps a JSON key onto the property
 * below it.
 */
package com.calsafen.earbudsxt.data.model.bean

import com.google.gson.annotations.SerializedName

data class UpgradeBean(
    @SerializedName("pack_file")
    val fileUrl: String,
    @SerializedName("version")
    val versionName: String,
    @SerializedName("version_code")
    val versionCode: Int,
    @SerializedName("desc")
    val upgradeDesc: String
)
