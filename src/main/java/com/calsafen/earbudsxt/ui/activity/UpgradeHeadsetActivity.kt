/*
 * Checks the connected headset's firmware version against the server's latest release, downloads
 * the new firmware file and hands off to the flashing screen. initData registers a listener on the
 * ProtocolManager singleton and asks it for version and battery. The first version reply triggers
 * the server check, whose result the observer compares before downloading at once or waiting for
 * Wi-Fi. When the download completes, canUpgrade shows a confirm button that stays enabled only
 * while both earbuds report a battery level, and onDestroy disposes the download and removes the
 * listener.
 */
package com.calsafen.earbudsxt.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import com.calsafen.earbudsxt.R
import com.calsafen.earbudsxt.app.base.BaseActivity
import com.calsafen.earbudsxt.app.constant.AppConstant
import com.calsafen.earbudsxt.app.core.click
import com.calsafen.earbudsxt.app.core.mlog
import com.calsafen.earbudsxt.app.utils.RxAppTool
import com.calsafen.earbudsxt.app.utils.RxNetTool
import com.calsafen.earbudsxt.bluetooth.ProtocolManager
import com.calsafen.earbudsxt.bluetooth.callback.ProtocolListener
import com.calsafen.earbudsxt.bluetooth.model.BatteryBean
import com.calsafen.earbudsxt.data.model.bean.HeadsetBean
import com.calsafen.earbudsxt.data.model.bean.HeadsetUpgradeBean
import com.calsafen.earbudsxt.databinding.ActivityUpgradeHeadsetBinding
import com.calsafen.earbudsxt.settings.Settings
import com.calsafen.earbudsxt.viewmodel.request.RequestUpgradeModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.isInvisible
import me.hgj.jetpackmvvm.ext.view.visible
import me.hgj.jetpackmvvm.network.manager.NetState
import zlc.season.rxdownload4.download
import zlc.season.rxdownload4.task.Task

class UpgradeHeadsetActivity : BaseActivity<BaseViewModel, ActivityUpgradeHeadsetBinding>() {

    val upgradeModel by viewModels<RequestUpgradeModel>()
    private var mCanUpgrade: Boolean = false
    private var mProtocolManager : ProtocolManager? = null
    /**
     * Lazy so that the same listener instance is passed to both addProtocolListener and
     * removeProtocolListener.
     */
    private val mProtocolListener: ProtocolListener by lazy {
        object : ProtocolListener {
            override fun onBatteryGet(batteryBean: BatteryBean) {
                super.onBatteryGet(batteryBean)
                // A level of -1 dims that earbud's image to half opacity; any other value shows it
                // fully.
                if (batteryBean.leftLevel != -1) {
                    findViewById<ImageView>(R.id.iv_headset_left).alpha = 1f
                } else {
                    findViewById<ImageView>(R.id.iv_headset_left).alpha = 0.5f
                }
                if (batteryBean.rightLevel != -1) {
                    findViewById<ImageView>(R.id.iv_headset_right).alpha = 1f
                } else {
                    findViewById<ImageView>(R.id.iv_headset_right).alpha = 0.5f
                }
                // Both levels must be zero or more, e.g. left 80 and right -1 gives false and
                // keeps the confirm button disabled.
                mBatteryOK = batteryBean.leftLevel >= 0 && batteryBean.rightLevel >= 0
                updateButtonStatu()
            }

            override fun onVersionGet(headsetBean: HeadsetBean) {
                // Only the first version reply is kept and sent to the server check; later replies
                // are ignored, so mHeadset stays the first reported headset.
                if (!mVersionChecked) {
                    mHeadset = headsetBean
                    findViewById<TextView>(R.id.tv_version).text =
                        getString(R.string.software_version, headsetBean.version)
                    upgradeModel.checkHeadsetUpgrade(RxAppTool.getLang(mContext))
                    mVersionChecked = true
                }
            }
        }
    }

    internal var mHeadset: HeadsetBean? = null
    internal var mVersionChecked = false

    override fun layoutId(): Int = R.layout.activity_upgrade_headset

    /**
     * True only while the download button waits for the user on a non-Wi-Fi connection;
     * onNetworkStateChanged changes the button only in this state.
     */
    internal var mListenNetwork = false

    internal var mBatteryOK = false

    /**
     * Kept so that onDestroy can stop an unfinished download.
     */
    private var mDownload: Disposable? = null

    override fun initView(savedInstanceState: Bundle?) {
        setTitle(R.string.upgrade_headset)
        initNav()
        initData()
    }

    fun initNav() {}

    private fun initData() {
        // The listener is added before the version and battery requests go out, and the manager is
        // kept so onDestroy can unregister the same listener.
        ProtocolManager.getInstance().apply {
            addProtocolListener(mProtocolListener)
            getVersion()
            getBattery()
            findViewById<TextView>(R.id.tv_name).text = deviceName
            mProtocolManager = this
        }

    }

    override fun createObserver() {
        super.createObserver()
        upgradeModel.headsetUpgradeState.observe(this, {
            // Versions are compared as plain strings, so any difference counts as an update, e.g.
            // headset "1.0.2" against server "1.0.3" takes the new-version branch.
            if (mHeadset == null || mHeadset!!.version == it.versionName) {
                findViewById<TextView>(R.id.tv_message).apply {
                    visible()
                    text = getString(R.string.current_is_latest)
                }
            } else {//有新版本升级
                findViewById<TextView>(R.id.tv_message).apply {
                    visible()
                    text = getString(R.string.new_version_available, it.versionName)
                }
                findViewById<TextView>(R.id.tv_upgrade_desc).text = it.upgradeDesc
                // Downloads at once when the networkDownload setting allows it or Wi-Fi is up;
                // otherwise the button starts disabled and onNetworkStateChanged enables it once
                // Wi-Fi connects.
                if (Settings.networkDownload || RxNetTool.isWifiConnected(baseContext)) {
                    startDownlad(it)
                } else {
                    findViewById<AppCompatButton>(R.id.btn_upgrade).apply {
                        visible()
                        mListenNetwork = true
                        isEnabled = false
                        text = getString(R.string.download)
                        click {
                            startDownlad(it)
                        }
                    }
                }
            }

        })
    }

    /**
     * Clears mListenNetwork first so that network changes stop toggling the button during the
     * download.
     */
    internal fun startDownlad(upgradeBean: HeadsetUpgradeBean) {
        mListenNetwork = false
        val fileUrl = upgradeBean.fileUrl
        // Saves into the app-specific "ota_file" directory; results are observed on the main
        // thread because every handler touches views.
        getExternalFilesDir("ota_file")!!.path.let { path ->
            val flowable = Task(fileUrl, savePath = path).download()
                .observeOn(AndroidSchedulers.mainThread())
            // Progress keeps the button visible, disabled and labelled as downloading. An error
            // turns it into an enabled retry button that starts a new download with the same bean
            // and replaces mDownload.
            mDownload = flowable.subscribeBy(
                onNext = {
                    mlog(this, "download: onProgress")
                    val button = findViewById<AppCompatButton>(R.id.btn_upgrade)
                    if (button.isInvisible || !button.isEnabled) {
                        button.apply {
                            visible()
                            text = getString(R.string.downloading)
                            isEnabled = false
                        }
                    }
                },
                onError = {
                    mlog(this, "download: onError " + it.message)
                    showMsg(getString(R.string.download_fail))
                    findViewById<AppCompatButton>(R.id.btn_upgrade).apply {
                        visible()
                        isEnabled = true
                        text = getString(R.string.download)
                        click {
                            startDownlad(upgradeBean)
                        }
                    }
                },
                onComplete = {
                    canUpgrade(fileUrl, upgradeBean.versionName)
                }
            )
        }
    }

    /**
     * Acts only after canUpgrade has set mCanUpgrade; before that, battery replies only update
     * mBatteryOK.
     */
    internal fun updateButtonStatu() {
        if (mCanUpgrade) {
            findViewById<AppCompatButton>(R.id.btn_upgrade).apply {
                isEnabled = mBatteryOK
                if (mBatteryOK) {
                    this@UpgradeHeadsetActivity.findViewById<TextView>(R.id.tv_headset_message).gone()
                } else {
                    this@UpgradeHeadsetActivity.findViewById<TextView>(R.id.tv_headset_message).visible()
                }
            }
        }
    }

    /**
     * The file URL, not a local path, is passed on together with the headset's current version.
     * mHeadset is non-null here because the server check that leads to this call is only sent
     * after mHeadset is set.
     */
    internal fun canUpgrade(fileUrl: String,versionName:String) {
        findViewById<AppCompatButton>(R.id.btn_upgrade).apply {
            visible()
            text = getString(R.string.make_sure)
            mCanUpgrade = true
            isEnabled = mBatteryOK
            if (!mBatteryOK) {
                this@UpgradeHeadsetActivity.findViewById<TextView>(R.id.tv_headset_message).visible()
            }
            click {
                startActivity(Intent(mContext, UpgradeStatuActivity::class.java).apply {
                    putExtra(AppConstant.file_url, fileUrl)
                    putExtra(AppConstant.version,mHeadset!!.version)
                })
                // Finishing this screen runs onDestroy, which unregisters the listener before the
                // flashing screen takes over.
                finish()
            }
        }
    }

    private fun downloadFinished(fileUrl: String) {
        findViewById<AppCompatButton>(R.id.btn_upgrade).apply {
            visible()
            isEnabled = true
            text = getString(R.string.connected_right)
        }
    }

    /**
     * While waiting for the user, the button is enabled only on Wi-Fi, e.g. switching to mobile
     * data disables it again.
     */
    override fun onNetworkStateChanged(netState: NetState) {
        super.onNetworkStateChanged(netState)
        if (mListenNetwork) {
            val button = findViewById<AppCompatButton>(R.id.btn_upgrade)
            button.isEnabled = RxNetTool.isWifiConnected(baseContext)
        }
    }

    /**
     * Disposing stops download callbacks from touching this screen's views, and removing the
     * listener stops the singleton from calling back into a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDownload?.dispose()
        mProtocolManager?.removeProtocolListener(mProtocolListener)
    }
}
