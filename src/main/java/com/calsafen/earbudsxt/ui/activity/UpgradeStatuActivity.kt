/*
 * Runs the headset firmware upgrade screen. It registers a listener on the shared ProtocolManager
 * and asks for battery levels. The start button is enabled only after both earbuds report a level
 * that the battery gauge judges safe. The first version report shows the version and asks
 * RequestUpgradeModel to check for an upgrade. Later progress, success and failure callbacks
 * update the progress ring and change what the status button does. Back presses are held while an
 * upgrade runs, and onDestroy stops the upgrade and removes the listener.
 */
package com.calsafen.earbudsxt.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.viewModels
import com.calsafen.earbudsxt.R
import com.calsafen.earbudsxt.app.base.BaseActivity
import com.calsafen.earbudsxt.app.constant.AppConstant
import com.calsafen.earbudsxt.app.core.click
import com.calsafen.earbudsxt.app.utils.RxAppTool
import com.calsafen.earbudsxt.bluetooth.ProtocolManager
import com.calsafen.earbudsxt.bluetooth.callback.ProtocolListener
import com.calsafen.earbudsxt.bluetooth.model.BatteryBean
import com.calsafen.earbudsxt.data.model.bean.HeadsetBean
import com.calsafen.earbudsxt.databinding.ActivityUpgradeStatuBinding
import com.calsafen.earbudsxt.ui.dialog.UpgradeExitDialog
import com.calsafen.earbudsxt.viewmodel.request.RequestUpgradeModel
import kotlinx.android.synthetic.main.activity_upgrade_statu.*
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.view.invisible
import me.hgj.jetpackmvvm.ext.view.visible
import zlc.season.rxdownload4.file
import kotlin.math.min

class UpgradeStatuActivity : BaseActivity<BaseViewModel, ActivityUpgradeStatuBinding>() {
   private var mVersion: String? = null
   private var mFileUrl: String? = null
   private var mHeadset: HeadsetBean? = null

   private var mProtocolManager : ProtocolManager? = null
   private var mUpgradeSuccess = false

   val upgradeModel: RequestUpgradeModel by viewModels()


   /**
    * Set by the first report in which both levels are non-negative. After that, battery reports
    * only change earbud opacity and never re-check the button.
    */
   var mBatteryGet = false
   /**
    * Makes the version text and upgrade check run only once per activity instance, even if the
    * headset reports its version again.
    */
   var mVersionChecked = false


   private val mProtocolListener: ProtocolListener by lazy {
      object : ProtocolListener {
         override fun onSNGet(sn: String) {
            super.onSNGet(sn)
         }

         override fun onHeadsetConnect(type: String) {
            super.onHeadsetConnect(type)
         }

         override fun onBatteryGet(batteryBean: BatteryBean) {
            // A level of -1 means that earbud is not connected
            if (batteryBean.leftLevel != -1) {
               iv_headset_left.alpha = 1f
            } else {
               iv_headset_left.alpha = 0.5f
            }
            if (batteryBean.rightLevel != -1) {
               iv_headset_right.alpha = 1f
            } else {
               iv_headset_right.alpha = 0.5f
            }
            // This return comes after the alpha updates, so opacity still follows every report
            // while the safety decision is made only once.
            if (mBatteryGet) {
               return
            }
            // If either earbud reports -1, mBatteryGet stays false and the button is left
            // unchanged until a later report has both levels.
            if (batteryBean.leftLevel >= 0 && batteryBean.rightLevel >= 0) {
               mBatteryGet = true
               // The gauge gets the lower of the two levels. For example, left 80 and right 35
               // shows 35, so the weaker earbud decides whether isSafeState allows the upgrade.
               battery.updateProgress(min(batteryBean.leftLevel, batteryBean.rightLevel))
               if (battery.isSafeState()) {
                  battery_msg.visible()
                  battery_msg.text = getString(R.string.battery_adequate)
                  btn_status.run {
                     isEnabled = true
                     // This handler is the only place startUpgrade is called, so an upgrade can
                     // begin only after a safe battery reading.
                     click {
                        startUpgrade()
                     }
                  }
               } else {
                  battery_msg.visible()
                  battery_msg.text = getString(R.string.battery_low)
                  btn_status.run {
                     isEnabled = false
                  }
               }
            }
         }

         override fun onEQGet(mode: Int) {
            super.onEQGet(mode)
         }

         override fun onBlueToothDisconnect() {
            mProtocolManager?.isUpgrading()
         }

         override fun onVersionGet(headsetBean: HeadsetBean) {
            if (!mVersionChecked) {
               mHeadset = headsetBean
               tv_version.text = getString(R.string.software_version, headsetBean.version)
               upgradeModel.checkHeadsetUpgrade(RxAppTool.getLang(mContext))
               mVersionChecked = true
            }
         }

         override fun onUpgradeProgress(progress: Int) {
            super.onUpgradeProgress(progress)
            upgrade_circular.updateProgress(progress)
            tv_progress.text = progress.toString()
         }

         override fun onUpgradeSuccess() {
            mUpgradeSuccess = true
            tv_upgrade_finish_hint.text = getString(R.string.device_reboot_hint)
            btn_status.run {
               text = getString(R.string.upgrade_finish)
               isEnabled = true
               // After a successful upgrade the button opens ProductActivity instead of going
               // back.
               click {
                  goHome()
               }
            }
         }

         override fun onUpgradeFail(errorCode: Int) {
            upgrade_circular.fail()
            ll_battery.invisible()
            ll_fail.visible()
            btn_status.run {
               text = getString(R.string.confirm)
               isEnabled = true
               // After a failure the button only closes this screen, leaving the failure views
               // visible until then.
               click {
                  finish()
               }
            }
         }
      }
   }


   override fun onCreate(savedInstanceState: Bundle?) {
      // The flag is added before super.onCreate so the screen stays awake during the upgrade.
      window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
      super.onCreate(savedInstanceState)
   }

   override fun layoutId(): Int = R.layout.activity_upgrade_statu

   override fun initView(savedInstanceState: Bundle?) {
      setTitle(R.string.upgrade_headset)
      initData()
      intent.extras?.let {
         // When extras exist but a key is missing, the value is "" rather than null, so
         // startUpgrade still goes ahead with that value.
         mFileUrl = it.getString(AppConstant.file_url, "")
         mVersion = it.getString(AppConstant.version, "")
      }
      battery.threshold = 40
   }


   private fun initData() {
      ProtocolManager.instance.run {
         addProtocolListener(mProtocolListener)
         getBattery()
         mProtocolManager = this
      }
   }

   private fun startUpgrade() {
      // Without intent extras mFileUrl stays null, so a click does nothing. Otherwise the URL is
      // mapped to its download file path.
      mFileUrl?.let {
         btn_status.run {
            // The button is disabled first so a second click cannot start another upgrade.
            isEnabled = false
            text = getString(R.string.on_upgrade)
         }
         mProtocolManager?.startOtaUpgrade(it.file().path)
      }
   }

   private fun goHome() {
      startActivity(Intent(mContext, ProductActivity::class.java))
   }


   override fun onBackPressed() {
      mProtocolManager?.let {
         // While the manager reports an upgrade in progress, back shows the exit dialog instead of
         // leaving.
         if (it.isUpgrading()) {
            UpgradeExitDialog.Builder(mContext).show()
            return
         }
      }
      // After success, back leads to ProductActivity, just like the finish button.
      if (mUpgradeSuccess) {
         goHome()
      } else {
         super.onBackPressed()
      }
   }

   override fun onDestroy() {
      super.onDestroy()
      mProtocolManager?.stopOtaUpgrade()
      // The manager is shared, so the listener must be removed here. Otherwise later callbacks
      // would still reach this destroyed activity's views.
      mProtocolManager?.removeProtocolListener(mProtocolListener)
   }
}
