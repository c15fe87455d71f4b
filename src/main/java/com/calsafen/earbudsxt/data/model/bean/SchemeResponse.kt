/*
 * Data holder carrying one content string, with generated equality and copy.
 */
package com.calsafen.earbudsxt.data.model.bean

data class SchemeResponse(
    val content: String
)
