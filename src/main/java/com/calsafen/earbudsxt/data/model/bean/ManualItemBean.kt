/*
 * One manual list entry with id, name and image, made Serializable.
 */
package com.calsafen.earbudsxt.data.model.bean

import java.io.Serializable

data class ManualItemBean(
    val id: Int,
    val name: String,
    val image: String
) : Serializable
