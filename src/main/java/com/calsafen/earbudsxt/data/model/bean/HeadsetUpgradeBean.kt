package com.calsafen.earbudsxt.data.model.bean

import com.google.gson.annotations.SerializedName

/**
 * 耳机升级接口返回
 **/
data class HeadsetUpgradeBean(
    @SerializedName("pack_file")
    val fileUrl: String,
    @SerializedName("version")
    val versionName: String,
    @SerializedName("desc")
    val upgradeDesc: String
)
