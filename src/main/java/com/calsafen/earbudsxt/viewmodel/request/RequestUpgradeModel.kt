/*
 * Runs update checks and device registration through the library's request helper, and each check
 * method stores its successful result in a matching LiveData for observers.
 */
package com.calsafen.earbudsxt.viewmodel.request

import androidx.lifecycle.MutableLiveData
import com.calsafen.earbudsxt.app.network.apiService
import com.calsafen.earbudsxt.data.model.bean.HeadsetUpgradeBean
import com.calsafen.earbudsxt.data.model.bean.UpgradeBean
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.request

class RequestUpgradeModel: BaseViewModel(){

    /**
     * These are declared var, so assigning a new instance would leave observers attached to the
     * old one without further updates.
     */
    var upgradeState = MutableLiveData<UpgradeBean>()
    var headsetUpgradeState = MutableLiveData<HeadsetUpgradeBean>()
    var availableState = MutableLiveData<Int>()

    fun checkUpgrade(){
        request({ apiService.checkUpgrade()}, {
            upgradeState.value = it
        })
    }

    fun checkAvailable() {
        request({apiService.checkAvailable()}, {
            availableState.value = it
        })
    }

    fun checkHeadsetUpgrade(language: String) {
        request({apiService.checkHeadsetUpgrade(language)}, {
            headsetUpgradeState.value = it
        })
    }

    /**
     * The success callback is empty, so the response is not exposed to callers.
     */
    fun saveSN(sn: String, mac: String) {
        request({apiService.saveSN(sn, mac)}, {
        })
    }

    fun saveMac(mac: String) {
        request({apiService.saveMac(mac)}, {
        })
    }
}
