/*
 * Adapts a server reply of code, message and payload to BaseResponse. The network layer reads each
 * field through these overrides, and judges success by the code alone.
 */
package com.calsafen.earbudsxt.data.model.bean

import me.hgj.jetpackmvvm.network.BaseResponse

/**
 * 描述: 接口返回结果，code 为 1 表示成功
 **/
data class ApiResponse<T>(
    val code: Int,
    val msg: String,
    val data: T
) : BaseResponse<T>() {

    override fun isSucces(): Boolean {
        return code == 1
    }

    override fun getResponseCode(): Int {
        return code
    }

    override fun getResponseData(): T {
        return data
    }

    override fun getResponseMsg(): String {
        return msg
    }
}
