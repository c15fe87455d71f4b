/*
 * Data holder pairing a website picture string with a website link string.
 */
package com.calsafen.earbudsxt.data.model.bean

data class PostSaleResponse(
    val website_pic: String,
    val website_link: String
)
