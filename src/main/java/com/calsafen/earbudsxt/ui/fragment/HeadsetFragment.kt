/*
 * Shows the connected headset's battery levels, equalizer preset and a firmware-update badge, and
 * links to the about, general and upgrade screens. initView wires the navigation rows, the
 * SppConnector, a Bluetooth connection-state receiver and the equalizer listener, and initData
 * picks up the ProtocolManager singleton. On each resume the protocol listener is registered and,
 * if the link is up, battery, version and EQ are requested. Replies come back through
 * mProtocolListener, which updates the views. The version reply starts an upgrade check, and
 * createObserver turns its result into the badge. Losing the link sends the user back to
 * ProductActivity.
 */
package com.calsafen.earbudsxt.ui.fragment

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer

import com.calsafen.earbudsxt.R
import com.calsafen.earbudsxt.app.base.BaseFragment
import com.calsafen.earbudsxt.app.core.click
import com.calsafen.earbudsxt.app.core.mlog
import com.calsafen.earbudsxt.app.utils.ArrayUtil
import com.calsafen.earbudsxt.app.utils.EQMapping
import com.calsafen.earbudsxt.app.utils.RxAppTool
import com.calsafen.earbudsxt.app.weight.BatteryLevelView
import com.calsafen.earbudsxt.app.weight.BatteryView
import com.calsafen.earbudsxt.app.weight.EqualizerView
import com.calsafen.earbudsxt.bluetooth.ProtocolManager
import com.calsafen.earbudsxt.bluetooth.SppConnector
import com.calsafen.earbudsxt.bluetooth.callback.ProtocolListener
import com.calsafen.earbudsxt.bluetooth.model.BatteryBean
import com.calsafen.earbudsxt.data.model.bean.HeadsetBean
import com.calsafen.earbudsxt.data.model.bean.HeadsetUpgradeBean
import com.calsafen.earbudsxt.databinding.FragmentHeadsetBinding
import com.calsafen.earbudsxt.settings.Settings
import com.calsafen.earbudsxt.ui.activity.AboutHeadset
import com.calsafen.earbudsxt.ui.activity.GeneralActivity
import com.calsafen.earbudsxt.ui.activity.ProductActivity
import com.calsafen.earbudsxt.ui.activity.UpgradeHeadsetActivity
import com.calsafen.earbudsxt.viewmodel.request.RequestUpgradeModel
import com.hjq.toast.ToastUtils

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible

/**
 * Bundle keys under which newInstance stores its two strings.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [HeadsetFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class HeadsetFragment : BaseFragment<BaseViewModel, FragmentHeadsetBinding>() {
    /**
     * Scoped to this fragment; it saves the MAC, runs the upgrade check and exposes
     * headsetUpgradeState to createObserver.
     */
    private val upgradeModel: RequestUpgradeModel by viewModels()
    /**
     * Assigned in initData; onResume dereferences it with !!, so it must be set before the first
     * resume.
     */
    private var mProtocolManager: ProtocolManager? = null
    /**
     * Becomes true once the first EQ reply has been applied; after that onResume stops calling
     * getEQ and later replies are ignored.
     */
    var mEQChecked = false

    /**
     * It also gates onVersionGet, so only the first version reply stores mHeadset and starts an
     * upgrade check; nothing shown resets it.
     */
    var mVersionChecked = false//同一次连接，固件版本只读取一次
    /**
     * Set in onResume right after saveMac, so the MAC is saved once per fragment instance.
     */
    var mSNChecked = false
    /**
     * Null until the first version reply; an upgrade result that arrives earlier shows no badge.
     */
    var mHeadset: HeadsetBean? = null

    private var mBtAdapter: BluetoothAdapter? = null
    private var mConnector: SppConnector? = null
    override fun layoutId(): Int = R.layout.fragment_headset

    /**
     * Called with the view already created, since every step looks views up through requireView.
     */
    override fun initView(savedInstanceState: Bundle?) {

        initNav()
        initConnector()
        initReceiver()
        // The user's pick is sent to the headset straight away.
        requireView().findViewById<EqualizerView>(R.id.equalizer).setOnSelectListener(object :EqualizerView.OnSelectListener{
            override fun onSelect(index: Int) {
                // These little-endian bytes only feed the log line; setEQ receives the plain
                // number from EQMapping.getEQNum.
                val bs = ArrayUtil.shortToBytesLittle(EQMapping.getEQNum(index))
                mlog(this,"index: $index     eqNum: ${EQMapping.getEQNum(index)}    ${ArrayUtil.bytesToHexString(bs)}")
                mProtocolManager?.setEQ(EQMapping.getEQNum(index))
            }

        })
    }

    /**
     * Each row opens its screen without extras.
     */
    fun initNav() {
        requireView().findViewById<RelativeLayout>(R.id.ll_about_headset).click {
            startActivity(Intent(context, AboutHeadset::class.java))
        }
        requireView().findViewById<RelativeLayout>(R.id.ll_general).click {
            startActivity(Intent(context, GeneralActivity::class.java))
        }
        requireView().findViewById<RelativeLayout>(R.id.ll_check_upgrade).click {
            startActivity(Intent(context,UpgradeHeadsetActivity::class.java))
        }
    }
    fun initConnector() {
        mConnector = SppConnector.getInstance()
    }

    /**
     * Paired with unregisterReceiver in onDestroy; if the context were null here, that later call
     * would have nothing registered to remove.
     */
    fun initReceiver() {
        context?.registerReceiver(receiver,
            IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED))
    }

    /**
     * Records the current device address in Settings.lastAddress as soon as the manager is
     * available.
     */
    override fun initData() {
        super.initData()
        mProtocolManager = ProtocolManager.getInstance()
        mProtocolManager?.let { Settings.lastAddress = it.deviceAddress }
    }

    /**
     * The badge only ever becomes visible here; nothing shown hides it again.
     */
    override fun createObserver() {
        super.createObserver()
        upgradeModel.headsetUpgradeState.observe(viewLifecycleOwner,
            Observer<HeadsetUpgradeBean> { bean ->
                if (mHeadset!=null&& mHeadset!!.version!=bean.versionName){
                    requireView().findViewById<ImageView>(R.id.icon_new).visible()
                }
            })
    }

    /**
     * The listener is added before the requests go out, so their replies reach it. Battery is
     * refreshed on every resume, while version, MAC and EQ are handled only while their flags are
     * still false.
     */
    override fun onResume() {
        super.onResume()
        mProtocolManager?.addProtocolListener(mProtocolListener)
        if (mProtocolManager!!.isConnect) {
            mProtocolManager?.getBattery()
            if (!mVersionChecked) {
                mProtocolManager?.getVersion()
            }
            if (!mSNChecked) {
                upgradeModel.saveMac(mProtocolManager!!.deviceMac)
                mSNChecked = true
            }
            if (!mEQChecked) {
                mProtocolManager?.getEQ()
            }
        } else {
            // Not connected at resume time means there is nothing to show, so the user is sent
            // back to the product list.
            finishWhenDisconnected()
        }

    }

    /**
     * Drops the protocol link along with the fragment and removes the receiver registered in
     * initReceiver.
     */
    override fun onDestroy() {
        super.onDestroy()
        mProtocolManager?.disconnect()
        mBtAdapter?.closeProfileProxy(BluetoothProfile.A2DP, null)
        context?.unregisterReceiver(receiver)
    }

    /**
     * Shows a toast, opens ProductActivity and finishes the host activity, so back does not return
     * to this screen.
     */
    fun finishWhenDisconnected() {
        ToastUtils.show(getString(R.string.device_disconnect))
        startActivity(Intent(context, ProductActivity::class.java))
        activity?.finish()
    }


    /**
     * Removing the listener here means no replies touch the views while the fragment is paused.
     */
    override fun onPause() {
        super.onPause()
        mProtocolManager?.removeProtocolListener(mProtocolListener)
    }

    /**
     * Lazy, so onResume and onPause add and remove the same instance.
     */
    private val mProtocolListener: ProtocolListener by lazy {
        object : ProtocolListener {

            /**
             * Only a fragment marked visible navigates away, which keeps a hidden instance from
             * finishing the activity.
             */
            override fun onBlueToothDisconnect() {
                if (userVisibleHint) {
                    finishWhenDisconnected()
                }
            }

            /**
             * Left, right and box are handled independently, so one missing level does not hide
             * the others.
             */
            override fun onBatteryGet(batteryBean: BatteryBean) {
                mlog(this, batteryBean.toString())
                // A level of -1 means that earbud (or the box) reported no level. Its image is
                // dimmed to half and its battery bar hidden.
                if (batteryBean.leftLevel != -1) {
                    requireView().findViewById<ImageView>(R.id.iv_headset_left).alpha = 1f
                    requireView().findViewById<BatteryLevelView>(R.id.battery_left).visible()
                    requireView().findViewById<BatteryLevelView>(R.id.battery_left)
                        .updateProgress(batteryBean.leftLevel)
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_headset_left).alpha = 0.5f
                    requireView().findViewById<BatteryLevelView>(R.id.battery_left).gone()
                }
                if (batteryBean.rightLevel != -1) {
                    requireView().findViewById<ImageView>(R.id.iv_headset_right).alpha = 1f
                    requireView().findViewById<BatteryLevelView>(R.id.battery_right).visible()
                    requireView().findViewById<BatteryLevelView>(R.id.battery_right)
                        .updateProgress(batteryBean.rightLevel)
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_headset_right).alpha = 0.5f
                    requireView().findViewById<BatteryLevelView>(R.id.battery_right).gone()
                }
                if (batteryBean.boxLevel != -1) {
                    requireView().findViewById<ImageView>(R.id.iv_stroage_box).alpha = 1f
                    requireView().findViewById<View>(R.id.ll_battery_box).visible()
                    requireView().findViewById<BatteryView>(R.id.battery_box)
                        .updateProgress(batteryBean.boxLevel)
                    // The box also gets a numeric label; for example, a boxLevel of 80 shows
                    // "80%".
                    requireView().findViewById<TextView>(R.id.tv_battery_box).text = "${batteryBean.boxLevel}%"
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_stroage_box).alpha = 0.5f
                    requireView().findViewById<View>(R.id.ll_battery_box).gone()
                }
            }

            /**
             * Starts the server check for the app's language; the result reaches the observer in
             * createObserver.
             */
            override fun onVersionGet(headsetBean: HeadsetBean) {
                if (!mVersionChecked) {
                    mHeadset = headsetBean
                    upgradeModel.checkHeadsetUpgrade(RxAppTool.getLang(requireContext()))
                    mVersionChecked = true
                }
            }

            override fun onSNGet(sn: String) {
                if (!mSNChecked) {
                }
            }

            /**
             * Turns the device's EQ number into a slider position through EQMapping.getEQIndex and
             * moves the slider to it.
             */
            override fun onEQGet(num: Int) {
                if (!mEQChecked) {
                    mlog(this, "onEQGet : $num")
                    requireView().findViewById<EqualizerView>(R.id.equalizer).resetIndex(EQMapping.getEQIndex(num))
                    mEQChecked = true
                }
            }

            /**
             * Only "left", "right" and "double" show a message; any other type is ignored.
             */
            override fun onHeadsetConnect(type: String) {
                when (type) {
                    "left" -> {
                        showMsg(getString(R.string.connected_left))
                    }
                    "right" -> {
                        showMsg(getString(R.string.connected_right))
                    }
                    "double" -> {
                        showMsg(getString(R.string.connected_double))
                    }
                }
            }

        }
    }


    /**
     * When the adapter reports a device disconnected and that device's address and name match the
     * protocol manager's, the protocol link is closed too. A device with a null name never
     * matches.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action!!
            mlog(this, "action: $action")
            when (action) {

                BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED -> {
                    // Defaults to -1 when the extra is missing, which matches no case below.
                    val state =
                        intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1)

                    mlog(this, "state: $state")

                    when (state) {
                        BluetoothProfile.STATE_DISCONNECTED -> {
                            val device = intent.getParcelableExtra<BluetoothDevice>(
                                BluetoothDevice.EXTRA_DEVICE)
                            if (device != null) {
                                val isEqual = device.name != null
                                        && device.address == mProtocolManager?.deviceAddress
                                        && device.name == mProtocolManager?.deviceName

                                if (isEqual) {
                                    mProtocolManager?.disconnect()
                                }

                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Packs both strings into the arguments Bundle under ARG_PARAM1 and ARG_PARAM2.
     */
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment HeadsetFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            HeadsetFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
