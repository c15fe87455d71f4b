/*
 * A generic page of results: the paging numbers from the server plus the items of type T for that
 * page.
 */
package com.calsafen.earbudsxt.data.model.bean

import com.google.gson.annotations.SerializedName

data class PageDataBean<T>(
    val page: Int,
    @SerializedName("per_page")
    val pageCount: Int,
    @SerializedName("current_page")
    val currentPage: Int,
    @SerializedName("last_page")
    val last_page: Int,
    val data: List<T>
)
