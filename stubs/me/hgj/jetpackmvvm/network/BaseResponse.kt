// Stand-in for the JetpackMvvm library (me.hgj.jetpackmvvm, not servable here): BaseResponse, the shape of a server answer.
package me.hgj.jetpackmvvm.network

abstract class BaseResponse<T> {
    abstract fun isSucces(): Boolean

    abstract fun getResponseCode(): Int

    abstract fun getResponseData(): T

    abstract fun getResponseMsg(): String
}
