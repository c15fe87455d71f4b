/*
 * Loads after-sales information and publishes it through postSaleState, which is written only when
 * the request succeeds.
 */
package com.calsafen.earbudsxt.viewmodel.request

import androidx.lifecycle.MutableLiveData
import com.calsafen.earbudsxt.app.network.apiService
import com.calsafen.earbudsxt.data.model.bean.PostSaleResponse
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.request

class RequestPostSaleModel : BaseViewModel() {
    var postSaleState = MutableLiveData<PostSaleResponse>()

    fun getPostSaleData() {
        request(
            { apiService.getPostSaleInfo() },
            {
                // Setting value directly relies on the success block running on the main thread.
                postSaleState.value = it
            }
        )
    }

}
