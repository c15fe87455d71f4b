/*
 * Requests one of three documents from the API service and publishes each successful response
 * through one shared schemeState field.
 */
package com.calsafen.earbudsxt.viewmodel.request

import androidx.lifecycle.MutableLiveData
import com.calsafen.earbudsxt.app.network.apiService
import com.calsafen.earbudsxt.data.model.bean.SchemeResponse
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.request

class RequestSchemeModel : BaseViewModel() {
    /**
     * All three getters write here, so overlapping calls leave whichever response lands last, and
     * nothing records which document it came from.
     */
    var schemeState = MutableLiveData<SchemeResponse>()

    fun getPrivacy() {
        request(
            { apiService.getPrivacy() },
            {
                schemeState.value = it
            }
        )
    }

    fun getUserProtocol() {
        request(
            { apiService.getUserProtocol() },
            {
                schemeState.value = it
            }
        )
    }

    fun getOpenSource() {
        request(
            { apiService.getOpenSource() },
            {
                schemeState.value = it
            }
        )
    }
}
