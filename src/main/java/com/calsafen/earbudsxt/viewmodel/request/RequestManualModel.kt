/*
 * Fetches manual data from the API service and publishes it through two LiveData fields; only each
 * request's success block writes to them, so a failed call leaves the earlier value untouched.
 */
package com.calsafen.earbudsxt.viewmodel.request

import androidx.lifecycle.MutableLiveData
import com.calsafen.earbudsxt.app.network.apiService
import com.calsafen.earbudsxt.data.model.bean.ManualBean
import com.calsafen.earbudsxt.data.model.bean.ManualItemBean
import com.calsafen.earbudsxt.data.model.bean.PageDataBean
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.request

class RequestManualModel : BaseViewModel() {
    var manualState = MutableLiveData<ManualBean>()
    var manualListState = MutableLiveData<List<ManualItemBean>>()

    fun getManual(deviceName: String) {
        request(
            { apiService.getManual(deviceName) },
            {
                manualState.value = it
            }
        )
    }

    fun getManualList() {
        request(
            { apiService.getManualList() },
            {
                // Only the data field of the response is published, and the wrapper's other fields
                // are dropped.
                manualListState.value = it.data
            }
        )
    }
}
