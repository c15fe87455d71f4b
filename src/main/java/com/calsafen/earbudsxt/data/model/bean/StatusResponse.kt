/*
 * Adapts a status code and message to BaseResponse, exposing status as the response data.
 */
package com.calsafen.earbudsxt.data.model.bean

import me.hgj.jetpackmvvm.network.BaseResponse

data class StatusResponse(
    val status: Int, val msg: String
) : BaseResponse<Int>() {

    /**
     * Reports success for any status, leaving callers to inspect it.
     */
    override fun isSucces(): Boolean {
        return true
    }

    override fun getResponseData(): Int = status

    override fun getResponseMsg(): String = msg

    override fun getResponseCode(): Int {
        return 1
    }
}
