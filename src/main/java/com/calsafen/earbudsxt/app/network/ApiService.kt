/*
 * Declares the Retrofit suspend endpoints of the earbuds backend. These cover service
 * availability, app and headset version checks, licence, protocol and privacy texts, after-sale
 * info and manuals, plus reporting a MAC address or serial number. Every call except
 * checkAvailable wraps its bean in ApiResponse, which Gson fills from the JSON body. saveMac and
 * saveSN hit the same path and differ only in the query parameters they send.
 */
package com.calsafen.earbudsxt.app.network

import com.calsafen.earbudsxt.data.model.bean.ApiResponse
import com.calsafen.earbudsxt.data.model.bean.HeadsetUpgradeBean
import com.calsafen.earbudsxt.data.model.bean.ManualBean
import com.calsafen.earbudsxt.data.model.bean.ManualItemBean
import com.calsafen.earbudsxt.data.model.bean.PageDataBean
import com.calsafen.earbudsxt.data.model.bean.PostSaleResponse
import com.calsafen.earbudsxt.data.model.bean.SchemeResponse
import com.calsafen.earbudsxt.data.model.bean.StatusResponse
import com.calsafen.earbudsxt.data.model.bean.UpgradeBean
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * api接口
 */
interface ApiService {

    /**
     * SERVER_URL is read only once, when the lazy apiService is first built, so switching to
     * SERVER_TEST must happen before that first access to take effect. Endpoint paths start with a
     * slash, so Retrofit resolves them from the host root. Both base URLs end in a slash, as
     * Retrofit's baseUrl requires.
     */
    companion object {
        //测试服务器
         const val SERVER_TEST = "https://earbuds-test.api.example/"

        //正式服务器
        const val SERVER_RELEASE = "https://earbuds.api.example/"

        //当前使用的服务器
        var SERVER_URL = SERVER_RELEASE
    }

    /**
     * 检查服务是否可用
     */
    @Headers("Domain-Name: wl")
    @GET("/index/api/kelaixin")
    suspend fun checkAvailable(): StatusResponse

    /**
     * 检查更新
     */
    @GET("/api/common/checkVersion")
    suspend fun checkUpgrade(@Query("platform") platform: String = "android"): ApiResponse<UpgradeBean>

    /**
     * 检查耳机更新
     */
    @GET("/api/common/checkEarVersion")
    suspend fun checkHeadsetUpgrade(
        @Query("lang") lang: String,
        @Query("platform") platform: String = "android"
    ): ApiResponse<HeadsetUpgradeBean>

    /**
     * 获取开源协议
     */
    @GET("/api/about_us/getLicenceContent")
    suspend fun getOpenSource(): ApiResponse<SchemeResponse>

    /**
     * 获取用户协议
     */
    @GET("/api/about_us/getProtocolContent")
    suspend fun getUserProtocol(): ApiResponse<SchemeResponse>

    /**
     * 获取隐私
     */
    @GET("/api/about_us/getTermsContent")
    suspend fun getPrivacy(): ApiResponse<SchemeResponse>

    /**
     * 获取售后服务信息
     */
    @GET("/api/about_us/getSaleInfo")
    suspend fun getPostSaleInfo(): ApiResponse<PostSaleResponse>

    /**
     * 获取说明书信息
     */
    @GET("/api/product_manuals/getProductManuals")
    suspend fun getManual(@Query("name") deviceName: String = "best1305"): ApiResponse<ManualBean>

    /**
     * 获取说明书列表
     */
    @GET("/api/product_manuals/getProductManualsList")
    suspend fun getManualList(): ApiResponse<PageDataBean<ManualItemBean>>

    /**
     * saveMac
     */
    @GET("/api/common/saveSnNumber")
    suspend fun saveMac(@Query("mac_addr") mac: String): ApiResponse<Any>

    /**
     * saveSN
     */
    @GET("/api/common/saveSnNumber")
    suspend fun saveSN(@Query("sn_number") sn: String, @Query("mac_addr") mac: String): ApiResponse<Any>

}
