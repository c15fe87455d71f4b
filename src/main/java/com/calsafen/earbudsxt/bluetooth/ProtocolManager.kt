/*
 * Implements the headset protocol on top of the shared SppConnector. It builds request frames for
 * version, serial number, battery, EQ and firmware upgrade, and parses every incoming frame in the
 * connect callback registered at construction. A frame starts with 0xAA and a one- or two-byte
 * length, then two bytes (zero in outgoing frames), a command byte, a group byte (responses set
 * its high bit), a transfer id, a little-endian payload length and the payload. Parsed results go
 * to a main-looper Handler, which fans them out to weakly held ProtocolListener objects. Firmware
 * upgrade runs as a chain driven by onReceive: sync, start, data chunks from an OtaInputThread
 * with optional block CRC checks, validation, then commit.
 */
package com.calsafen.earbudsxt.bluetooth

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.calsafen.earbudsxt.app.core.mlog
import com.calsafen.earbudsxt.app.utils.ArrayUtil
import com.calsafen.earbudsxt.app.utils.MD5Utils
import com.calsafen.earbudsxt.bluetooth.callback.ConnectCallback
import com.calsafen.earbudsxt.bluetooth.callback.IProtocol
import com.calsafen.earbudsxt.bluetooth.callback.ProtocolListener
import com.calsafen.earbudsxt.bluetooth.model.BatteryBean
import com.calsafen.earbudsxt.bluetooth.model.ByteQueue
import com.calsafen.earbudsxt.bluetooth.ota.OtaInputThread
import com.calsafen.earbudsxt.data.model.bean.HeadsetBean
import java.io.File
import java.lang.ref.WeakReference
import java.util.zip.CRC32

/**
 * 协议处理类
 */

class ProtocolManager private constructor() : IProtocol {

    /**
     * Every request frame is written through this connector, and the connect callback is
     * registered on it in init, so all incoming frames arrive in onReceive below.
     */
    private var mConnector: SppConnector = SppConnector.instance

    // 设备连接状态
    var mIsConnect = true

    /**
     * Both are taken from the sync response and echoed into the start request; resumePoint is
     * overwritten again by the start response.
     */
    var type: Byte = 0
    var resumePoint: Byte = 0
    /**
     * True when the sync response asked for block verification; after a data ack that lands on a
     * block boundary, a CRC check request is sent instead of resuming the reader.
     */
    var blockCheck = false
    /**
     * Block length from the sync response, used for the boundary test transmitSize % blockSize and
     * to advance blockOffset after each successful block check.
     */
    var blockSize: Int = 0
    /**
     * Chunk size from the sync response; prepareSendFile hands it to OtaInputThread as the read
     * size.
     */
    var transferSize: Int = 0
    /**
     * Running counter used by nextTransferId; it is a signed Byte, so it wraps through negative
     * values back to 0 after 256 increments.
     */
    private var transferId: Byte = 0
    /**
     * Bytes of the file covered so far: the resume offset added in prepare() plus every chunk
     * length sent. It drives the progress percentage and the block boundary test.
     */
    var transmitSize: Int = 0
    /**
     * File offset of the start of the block being checked; sendUpgradeBlockCheck puts it in the
     * frame, and a successful check moves it forward by blockSize.
     */
    var blockOffset: Int = 0
        internal set



    /**
     * Set by stopOtaUpgrade and cleared by startOtaUpgrade; it is only checked when a data ack
     * arrives.
     */
    var mUploadStopFlag: Boolean = false
    /**
     * Whole file length, the divisor for progress; progress is only computed while it is above
     * zero.
     */
    var mOtaFileSize : Int = 0

    /**
     * Little-endian four-byte file length, copied into the start request; must be set by
     * startOtaUpgrade before any request that uses it.
     */
    private var filesizeBytes: ByteArray? = null
    /**
     * Four bytes taken from the end of the file digest and sent in the sync request.
     */
    private var mMd5TailBytes: ByteArray? = null


    /**
     * 更新Ota状态
     */
    internal fun updateState(state: Int) {
        // Values set in this class: 1 when an upgrade starts, 0 on finish or stop, 2 on an upgrade
        // exception, 3 on timeout.
        mOtaState = state
    }

    /**
     * Only the value 1 is read, by isUpgrading.
     */
    private var mOtaState: Int = 0
    /**
     * Kept so prepareSendFile can open the same file after the start response; it is null until
     * startOtaUpgrade runs.
     */
    private var mFilePath: String? = null
    // 设备信息监听
    var mListenerManager = ProtrocolListenerManager()
    /**
     * 设备监听管理类
     */
    inner class ProtrocolListenerManager : ProtocolListener {
        // Weak references, so a listener that is no longer referenced elsewhere is not kept alive;
        // cleared references stay in the list and are skipped on dispatch.
        val mListenerList = ArrayList<WeakReference<ProtocolListener>>()
        // Compares with equals against each live reference, so adding the same listener twice
        // keeps a single entry.
        fun addListener(listener: ProtocolListener) {
            for (listenerWeakRef in mListenerList) {
                if (listenerWeakRef.get() == listener) {
                    return
                }
            }
            mListenerList.add(WeakReference(listener))
        }

        // Removes every entry equal to the listener, using the iterator so removal during the walk
        // does not disturb iteration.
        fun removeListener(listener: ProtocolListener) {
            val iterator = mListenerList.listIterator()
            while (iterator.hasNext()) {
                val listenerWeakRef = iterator.next()
                if (listenerWeakRef.get() == listener) {
                    iterator.remove()
                }
            }
        }

        // Each callback below follows the same pattern: walk the list, skip cleared references,
        // forward to the live listener.
        override fun onUpgradeProgress(progress: Int) {
            for (listenerWeakRef in mListenerList) {
                val listener = listenerWeakRef.get() ?: continue
                listener.onUpgradeProgress(progress)
            }
        }

        override fun onUpgradeFail(errorCode: Int) {
            for (listenerWeakRef in mListenerList) {
                val listener = listenerWeakRef.get() ?: continue
                listener.onUpgradeFail(errorCode)
            }
        }

        override fun onUpgradeSuccess() {
            for (listenerWeakRef in mListenerList) {
                val listener = listenerWeakRef.get() ?: continue
                listener.onUpgradeSuccess()
            }
        }

        override fun onBatteryGet(batteryBean: BatteryBean) {
            for (listenerWeakRef in mListenerList) {
                val listener = listenerWeakRef.get() ?: continue
                listener.onBatteryGet(batteryBean)
            }
        }

        override fun onEQGet(num: Int) {
            for (listenerWeakRef in mListenerList) {
                val listener = listenerWeakRef.get() ?: continue
                listener.onEQGet(num)
            }
        }

        override fun onSNGet(sn: String) {
            for (listenerWeakRef in mListenerList) {
                val listener = listenerWeakRef.get() ?: continue
                listener.onSNGet(sn)
            }
        }

        override fun onVersionGet(headsetBean: HeadsetBean) {
            for (listenerWeakRef in mListenerList) {
                val listener = listenerWeakRef.get() ?: continue
                listener.onVersionGet(headsetBean)
            }
        }

        override fun onBlueToothDisconnect() {
            for (listenerWeakRef in mListenerList) {
                val listener = listenerWeakRef.get() ?: continue
                listener.onBlueToothDisconnect()
            }
        }

        override fun onHeadsetConnect(type: String) {
            for (listenerWeakRef in mListenerList) {
                val listener = listenerWeakRef.get() ?: continue
                listener.onHeadsetConnect(type)
            }
        }
    }

    /**
     * Bound to the main looper, so every listener callback dispatched from here runs on the main
     * thread whatever thread posted the message. Each message kind carries its data in obj, except
     * the exception code which travels in arg1.
     */
    val mMainHandler: Handler = Handler(Looper.getMainLooper(), Handler.Callback {
        when (it.what) {
            MSG_UPDATE_VERSION -> {
                    mListenerManager.onVersionGet(it.obj as HeadsetBean)
            }

            MSG_UPDATE_SN -> {
                mListenerManager.onSNGet(it.obj as String)
            }

            MSG_UPDATE_BATTERY -> {
                mListenerManager.onBatteryGet(it.obj as BatteryBean)
            }

            MSG_UPDATE_EQ -> {
                mListenerManager.onEQGet(it.obj as Int)
            }

            MSG_UPGRADE_PROGRESS -> {
                mListenerManager.onUpgradeProgress(it.obj as Int)
            }

            MSG_UPGRADE_FINISH -> {
                // The state goes back to 0 before listeners hear of success, so isUpgrading
                // already reports false inside onUpgradeSuccess.
                updateState(0)
                mListenerManager.onUpgradeSuccess()
            }
            MSG_UPGRADE_EXCEPTION -> {
                mListenerManager.onUpgradeFail(it.arg1)
            }

            MSG_BLUETOOTH_DISCONNECT ->{
                mListenerManager.onBlueToothDisconnect()
            }
            MSG_NOTIFY_CONNECT ->{
                mListenerManager.onHeadsetConnect(it.obj as String)
            }
        }
        // Returning true marks every message as handled, so the Handler's own handleMessage is
        // never reached.
        true
    })

    /**
     * 更新升级进度
     */
    private var mLastProgress: Int = 0

    /**
     * Posts only when the percentage changes; for example, 51200 of 204800 bytes gives 25, and a
     * second report of 25 is dropped. resetUpgrade sets the last value back to 0.
     */
    internal fun updateProgress(progress: Int) {
        if (progress != mLastProgress) {
            mLastProgress = progress
            val msg: Message = mMainHandler.obtainMessage(MSG_UPGRADE_PROGRESS)
            msg.obj = progress
            mMainHandler.sendMessage(msg)
        }
    }

    //Upgrade结束
    internal fun upgradeFinished() {
        // The state is reset to 0 later, in the handler on the main thread, not here.
        val msg = mMainHandler.obtainMessage(MSG_UPGRADE_FINISH)
        mMainHandler.sendMessage(msg)
    }

    //Upgrade异常
    internal fun upgradeException(errorCode: Int) {
        // The state becomes 2 at once on the calling thread, while listeners are told later
        // through the handler.
        updateState(2)
        val msg: Message = mMainHandler.obtainMessage(MSG_UPGRADE_EXCEPTION)
        msg.arg1 = errorCode
        mMainHandler.sendMessage(msg)
    }

    // 设备连接状态回调
    private val mConnectCallback: ConnectCallback by lazy {
        // Created in init, when the lazy delegate is first read by addConnectCallback; the same
        // instance is later passed to removeConnectCallback.
        object : ConnectCallback {
            override fun onConnectionStateChanged(
                connect: Boolean,
                isSwitchingChannel: Boolean
            ) {
                // isSwitchingChannel is not used; only a drop to disconnected notifies listeners.
                mIsConnect = connect

                if (!connect) {
                    val msg = mMainHandler.obtainMessage(MSG_BLUETOOTH_DISCONNECT)
                    mMainHandler.sendMessage(msg)
                }
            }

            override fun onReceive(data: ByteArray?) {
                // A null payload is ignored; everything after this reads fields in order from the
                // queue.
                val kv = ByteQueue(data ?: return)

                // Frames whose first byte is not 0xAA are dropped without any reply.
                if (kv.pop().toInt() and 0xff == 0xAA) {
                    //解析length header
                    var length = kv.pop().toInt()
                    // With the high bit set, the length takes two bytes: for 0x81 0x10 it is (0x01
                    // shl 8) or 0x10 = 272. With the high bit clear, the first byte alone is the
                    // length.
                    if (length and 0x80 != 0) {
                        length = length and 0x7f
                        length = length shl 8
                        length = length or kv.pop().toInt()
                    }

                    // The decoded length is only logged; parsing below reads fields by position,
                    // not by this count.
                    mlog(this, "length: $length")
                    //transfer id engine id
                    val transfer = ByteArray(2)
                    // The first pop discards the two bytes after the length; the second overwrites
                    // them with the command byte (transfer[0]) and the group byte (transfer[1]).
                    kv.pop(transfer)

                    kv.pop(transfer)
                    //payload
                    when (transfer[1].toInt() and 0xff) {
                        // Group 0x02 holds device notifications; the transfer id is kept so the
                        // connect reply can echo it.
                        0x02 -> {//notify response
                            val id = kv.pop() //transfer id
                            kv.pop(ByteArray(2))  //result code

                            when (transfer[0].toInt() and 0xff) {
                                0x04 -> {//battery notify
                                    // peek leaves the 0x03 in the queue because parseNotify reads
                                    // the device id itself; otherwise the next byte must be 0x01,
                                    // and the byte after it becomes the battery service number.
                                    if (kv.peek().toInt() and 0xff == 0x03) parseNotify(id, kv) //connect notify
                                    else if (kv.pop().toInt() and 0xff == 0x01) {
                                        parseBattery(kv.pop().toInt(), kv)
                                    }
                                }
                            }
                        }
                        // Group 0x03 without the high bit holds upgrade frames sent by the device.
                        // Command 0x05 with a zero result gets the default reply, and 0x08 starts
                        // the error path.
                        0x03 -> {//ota response
                            kv.pop()  //result header
                            kv.pop(ByteArray(2))  // resultcode
                            when (transfer[0].toInt() and 0xff) {
                                0x05 -> {
                                    val transRet = kv.pop().toInt() and 0xff
                                    if (transRet == 0) {//比较ret是否为0   0的话 收发数据
                                        sendUpgradeTransgerDefaultRes()
                                    } else {
                                        mlog(this, "")
                                    }
                                }
                                // The error reply goes out first, then an abort request, then
                                // listeners get an upgrade failure with code 0.
                                0x08 -> {//出错时头显端发
                                    sendUpgradeErrorRes()//给头显返回出错的res并提示用户
                                    sendUpgradeAbortReq()//给头显返回终止ota
                                    parseError(0)
                                }
                            }
                        }
                        // Replies to the get requests sent by getVersion, getBattery and getSN.
                        // The popped result header and two-byte length mirror the transfer id and
                        // payload length of outgoing frames.
                        0x81 -> {//get response

                            kv.pop() //result header
                            kv.pop(ByteArray(2))
                            val result = kv.pop().toInt() and 0xff   //result code
                            when (transfer[0].toInt() and 0xff) {
                                0x05 -> {//get version
                                    // A non-zero result ends parsing, so no version message is
                                    // posted.
                                    if (result != 0) {
                                        return  //get fail
                                    }
                                    val serviceNumber = kv.pop().toInt()
                                    parseVersion(
                                        serviceNumber,
                                        kv
                                    )


                                }

                                0x06 -> {//get battery
                                    if (result != 0) {
                                        return  //get fail
                                    }
                                    val serviceNumber = kv.pop().toInt()
                                    parseBattery(serviceNumber, kv)
                                }

                                // Serial number reply; the reply to getSN, which sends command
                                // 0x11 in group 0x01.
                                0x11 -> {
                                    if (result == 0) {
                                        parseSN(kv)
                                    }
                                }
                            }
                        }
                        0x83 -> {//升级的response
                            //取消ota超时
                            removeUpgradeTimeout()
                            kv.pop()  //result header
                            //数据有效载荷的长度
                            val lengthBytes = ByteArray(2)
                            kv.pop(lengthBytes)
                            // Only used for the log line below; the fields that follow are read by
                            // position.
                            val dataLength = (lengthBytes[1].toInt() and 0xff) shl 8 or lengthBytes[0].toInt()
                            mlog(this, "onReceive: data payload length $dataLength")

                            val result = kv.pop().toInt() and 0xff
                            when (transfer[0].toInt() and 0xff) {
                                // Sync reply: the fields are read in order as type, resume point,
                                // block check flag, four-byte block size and two-byte transfer
                                // size, and then the start request is sent.
                                0x00 -> {

                                    if(result == 0){
                                        //initify upgrade
                                        type = kv.pop()
                                        resumePoint = kv.pop()
                                        blockCheck = kv.pop().toInt() and 0xff == 1
                                        val blockSizeBytes = ByteArray(4)
                                        kv.pop(blockSizeBytes)
                                        // Both sizes are little-endian, matching the order used
                                        // for all multi-byte fields sent by this class.
                                        blockSize = ArrayUtil.bytesToIntLittle(blockSizeBytes)

                                        val transferSizeBytes = ByteArray(2)
                                        kv.pop(transferSizeBytes)
                                        transferSize = ArrayUtil.bytesToShortLittle(transferSizeBytes)

                                        mlog(this, "onReceive: blocksize = $blockSize     transfer size = $transferSize")

                                        sendUpgradeStartReq()

                                    }else{
                                        parseError(result)
                                    }

                                }
                                // Start reply: with service number 1 it gives the resume point and
                                // the file offset where sending begins; any other service number
                                // leaves the upgrade waiting for the timeout.
                                0x01 -> {//update revalidation result
                                    if (result != 0) {
                                        parseError(result)  //upgrade fail
                                        return
                                    }

                                    val serviceNumber =
                                            kv.pop().toInt() and 0xff
                                if (serviceNumber == 1) {
                                    resumePoint = kv.pop()

                                    val offsetBytes = ByteArray(4)
                                    kv.pop(offsetBytes)

                                    // Becomes the offset carried by the first data packet and the
                                    // skip offset for the reader thread.
                                    startOffset = ArrayUtil.bytesToIntLittle(offsetBytes)
                                    mlog(
                                        this,
                                        "onReceive: startOffset size $startOffset"
                                    )

                                    prepareSendFile(startOffset)
                                }
                            }

                                // Data ack: reports progress, then waits the delay the device asks
                                // for before the next step.
                                0x02 -> {//update bulk r2d
                                    if (result != 0) {
                                        parseError(result)  //upgrade fail
                                        return
                                    }

                                    // Stopping happens here: the thread is not resumed and nothing
                                    // more is sent. The timeout was already removed above, so the
                                    // upgrade simply ends with state 0.
                                    if(mUploadStopFlag){
                                        updateState(0)  //stop ota updte
                                        return
                                    }
                                    val delayBytes = ByteArray(2)
                                    kv.pop(delayBytes)

                                    if (mOtaFileSize > 0) {
                                        // Progress uses bytes sent, including a resume offset; for
                                        // example, 30000 of 120000 bytes reports 25.
                                        updateProgress(transmitSize * 100 / mOtaFileSize)
                                    }
                                    val delayTime = ArrayUtil.bytesToShortLittle(delayBytes)
                                    mlog(this, "onReceive: delayTime $delayTime")

                                    // After the delay, a block check is sent on an exact block
                                    // boundary, otherwise the reader thread is resumed. For
                                    // example, with blockSize 4096 and transferSize 512 the check
                                    // follows every eighth chunk.
                                    mMainHandler.postDelayed({
                                        if(blockCheck){

                                            if(transmitSize % blockSize == 0){
                                                sendUpgradeBlockCheck()
                                            }else{
                                                resumeOtaThread()
                                            }
                                        }else{
                                            resumeOtaThread()
                                        }

                                    }, delayTime.toLong())


                                }
                                0x03 -> {//block verify
                                    if (result != 0) {
                                        parseError(result)  //upgrade fail
                                        mlog(this, "")
                                        return
                                    }
                                    // A verified block moves the check offset forward by one block
                                    // before reading resumes.
                                    blockOffset += blockSize
                                    resumeOtaThread()
                                }
                                // Validation reply: 0 leads to the commit request, 2 means retry
                                // validation after the given delay, and any other result is
                                // reported as an upgrade failure.
                                0x04 -> {//update validation
                                    if (result == 0) {

                                        mlog(this, "onReceive: 04 校验成功 blocksize $blockOffset")

                                        //校验完成后发送commit
                                        sendUpgradeCommitReq()
                                    } else if (result == 2) {//出参是指间隔时间，启定时器，时间到发协议再收数据
                                        val delayBytes = ByteArray(2)
                                        kv.pop(delayBytes)
                                        val delayTime = ArrayUtil.bytesToShortLittle(delayBytes)

                                        mlog(this, "onReceive: upgrade delayTime $delayTime")

                                        mMainHandler.postDelayed({
                                            sendUpgradeValidationReq()
                                        }, delayTime.toLong())

                                    } else {
                                        parseError(result)
                                        mlog(this, "")
                                    }
                                }
                                // Commit reply: success ends the upgrade through upgradeFinished,
                                // which resets the state on the main thread.
                                0x06 -> {//commit
                                    if (result == 0) {
                                        mlog(this, "")
                                        //commit success
                                        upgradeFinished()
                                    } else {
                                        parseError(result)
                                        mlog(this, "onReceive: 06 fail")
                                    }
                                }
                                // Abort reply: listeners are told of a failure with code 0
                                // whatever the result is; a non-zero result also reports that
                                // result first.
                                0x07 -> {//abort
                                    if (result == 0) {
                                        mlog(this, "")
                                        upgradeException(0)
                                    } else {
                                        parseError(result)
                                        upgradeException(0)
                                    }
                                }
                            }
                        }

                        // EQ reply; the two popped fields mirror the transfer id and payload
                        // length of outgoing frames, and parseEQ reads the rest.
                        0x84 -> {//eq get response
                            kv.pop()  //result header
                            val resultCode = ByteArray(2)
                            kv.pop(resultCode)

                            parseEQ(kv)
                        }

                    }
                }
            }
        }
    }

    /**
     * Registration happens once, when the lazy singleton is first built; destory undoes it.
     */
    init {
        mConnector.addConnectCallback(mConnectCallback)
    }

    /**
     * Destroy
     */
    fun destory() {
        // After this no frames reach onReceive; requests can still be written through the
        // connector.
        mConnector.removeConnectCallback(mConnectCallback)
    }

    /**
     * These three getters read the connector on each access; nothing is cached here.
     */
    val deviceName: String
        get() = mConnector.deviceName

    val deviceMac: String
        get() = mConnector.deviceMac

    val deviceAddress: String
        get() = mConnector.deviceAddress

    

    /**
     * 解析EQ返回指令
     */
    internal fun parseEQ(kv: ByteQueue) {
        // Reads two bytes and uses the second as the EQ number; if the read throws
        // ArrayIndexOutOfBoundsException, the trace is printed and nothing is posted.
        try {
            val data = ByteArray(2)
            kv.pop(data)
            onEQGet(data[1].toInt())
        } catch (e: ArrayIndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
    /**
     * Increments first, so the first id after startup is 1; the mask and conversion give back the
     * same byte value.
     */
    private fun nextTransferId(): Byte {
        transferId++
        return (transferId.toInt() and 0xff).toByte()
    }

    /**
     * 解析电量返回指令
     */
     internal fun parseBattery(serviceNum: Int, kv: ByteQueue) {

        // -1 marks a device absent from the reply; the bean still carries all three slots.
        var left = -1
        var right = -1
        var single = -1

        var leftchaging = false
        var rightchaging = false
        var singlechaging = false

        try {
            // Entries are byte pairs, device id then level, read until the queue is empty; unknown
            // device ids are read and ignored.
            while(kv.size() != 0){
                val device = kv.pop().toInt() and 0xff
                var batteryLevel = kv.pop().toInt() and 0xff

                var isCharging = false
                // Bit 7 flags charging, and the low seven bits are the level: 0xE4 gives level 100
                // while charging, 0x64 gives 100 not charging.
                if (batteryLevel and 0x80 != 0) {//充电判断
                    batteryLevel = batteryLevel and 0x7f
                    isCharging = true
                }

                when(device){
                    0x01 ->{  //left device
                      left = batteryLevel
                      leftchaging = isCharging
                    }
                    0x02 ->{  //right device
                        right = batteryLevel
                        rightchaging = isCharging
                    }
                    0x03 ->{  //single device
                        single = batteryLevel
                        singlechaging = isCharging
                    }
                }

            }

            // Posted only after every pair is read; if an ArrayIndexOutOfBoundsException is thrown
            // mid-way, no battery message is sent.
            val msg = mMainHandler.obtainMessage(MSG_UPDATE_BATTERY)
            msg.obj = BatteryBean(left, leftchaging, right, rightchaging, single, singlechaging)
            mMainHandler.sendMessage(msg)


        } catch (e: ArrayIndexOutOfBoundsException) {
            e.printStackTrace()
        }

    }

    /**
     * 解析SN号
     */
     internal fun parseSN(kv: ByteQueue) {
        try {

            // The storage id byte is read and dropped; the serial number follows it.
            kv.pop()   //storage ID

            // The serial number is a fixed 16 bytes converted with ArrayUtil.toASCII.
            val data = ByteArray(16)

            kv.pop(data)

            val sn = ArrayUtil.toASCII(data)
            mlog(this, "parseSN: $sn")

            val msg = mMainHandler.obtainMessage(MSG_UPDATE_SN)
            msg.obj = sn
            mMainHandler.sendMessage(msg)
        } catch (e: ArrayIndexOutOfBoundsException) {
            e.printStackTrace()
        }

    }

    /**
     * 解析headset version返回指令
     */
     internal fun parseVersion(pairs: Int, kv: ByteQueue) {
        try {
            var ABBVersion = ""
            var OSVersion = ""

            val value = ByteArray(3)
            // Entries are one key byte and three version bytes. Key 0x01 fills OSVersion and any
            // other key fills ABBVersion, so a later entry with the same kind overwrites an
            // earlier one.
            while (kv.size() != 0) {
                val pair = kv.pop().toInt() and 0xff
                kv.pop(value)

                if (pair == 0x01) {
                    // Byte values are formatted as signed decimals, so bytes 1, 2, 3 give "1.2.3".
                    OSVersion = "${value[0]}.${value[1]}.${value[2]}"
                }else{
                    ABBVersion = "${value[0]}.${value[1]}.${value[2]}"
                }
            }


            // With one service the OS version is preferred and the ABB version is the fallback;
            // any other count builds a two-part bean, where a missing part stays empty.
            val headsetBean = when (pairs) {
                1 -> {
                    //single device
                    val version = if (OSVersion.isEmpty()) ABBVersion else OSVersion
                    HeadsetBean.single(version)
                }
                else -> HeadsetBean.double(OSVersion, ABBVersion)
            }

            val msg: Message = mMainHandler.obtainMessage(MSG_UPDATE_VERSION)
            msg.obj = headsetBean
            mMainHandler.sendMessage(msg)

        } catch (e: ArrayIndexOutOfBoundsException) {
            e.printStackTrace()
        }

    }

    /**
     * Only device id 0x03 is handled; other ids post nothing and get no reply.
     */
    private fun parseNotify(transferId: Byte, kv: ByteQueue) {

        when (kv.pop().toInt() and 0xff) {//Device id
            0x03 -> {
                var type = "double"
                // A second byte of 0x02 keeps "double"; any other value reads a bud byte where 1
                // means left, 2 means right, and anything else leaves "double".
                if (kv.pop().toInt() and 0xff != 0x02) {
                    val bud = kv.pop().toInt() and 0xff
                    if (bud == 0x01) {
                        //left device
                        type = "left"
                    } else if (bud == 0x02) {
                        //right device
                        type = "right"
                    }
                }
                val msg: Message = mMainHandler.obtainMessage(MSG_NOTIFY_CONNECT)
                msg.obj = type
                mMainHandler.sendMessage(msg)
                // The reply reuses the device's transfer id, not a new one from nextTransferId.
                sendConnectResponse(transferId)
            }
        }
    }


    /**
     * 解析错误指令
     * errorCode: 错误码
     */
     internal fun parseError(errorCode: Int) {
        // All upgrade errors go through here, so the state becomes 2 and listeners receive the
        // code.
        upgradeException(errorCode)
    }

    /**
     * Replaced on each prepareSendFile; resume calls do nothing while it is null.
     */
    private var mOtaInputThread : OtaInputThread? = null

    internal fun resumeOtaThread(){
        mOtaInputThread?.resumeThread()
    }

    /**
     * 监听的OtaStop
     */
    override fun stopOtaUpgrade() {

        // Only raises the flag; the transfer stops when the next data ack arrives, so one chunk
        // already in flight is still acknowledged.
        mUploadStopFlag = true

    }



    fun isUpgrading(): Boolean {
        // True only while the state is 1, from startOtaUpgrade until finish, stop, exception or
        // timeout changes it.
        return mOtaState == 1
    }

    /**
     * Order matters: the state and counters are reset, and the file path, size and digest bytes
     * are stored before the sync request, since later requests read these fields.
     */
    override fun startOtaUpgrade(filePath: String) {
        updateState(1)
        resetUpgrade()
        mUploadStopFlag = false
        val file = File(filePath)
        mFilePath = filePath
        // The last eight characters of the digest string are converted by hexStringToByte into the
        // four bytes sent in the sync request.
        val fileMD5s: String = MD5Utils.getFileMD5s(file, 16)
        // Converted to Int, so the size and the progress math are limited to the Int range.
        mOtaFileSize = file.length().toInt()
        filesizeBytes = ArrayUtil.intToBytesLittle(file.length().toInt())
        // md5的后4个字节
        mMd5TailBytes = ArrayUtil.hexStringToByte(fileMD5s.substring(fileMD5s.length - 8))
        mlog(
            this,
            "filepath: $filePath   filesizeBytes :${ArrayUtil.toHex(filesizeBytes)}   fileMD5  = ${ArrayUtil.toHex(mMd5TailBytes)}"
        )
        // The sync request starts the chain; the rest is driven by replies in onReceive.
        sendUpgradeSyncReq()
    }

    /**
     * Clears every counter and the CRC so a new upgrade does not inherit offsets from an earlier
     * one; type and resumePoint are not reset and are overwritten by the sync reply.
     */
    private fun resetUpgrade() {
        transmitSize = 0
        transferSize = 0
        blockSize = 0
        mOtaFileSize = 0
        mLastProgress = 0
        startOffset = 0
        blockOffset = 0
        blockCheck = false
        crc32 = null
    }

    // ota超时
    private val upgradeTimeoutRunnable: Runnable by lazy {
        // Runs on the main thread, sets state 3 and reports failure -1 straight to listeners,
        // without going through upgradeException.
        Runnable {
            updateState(3)
            mListenerManager.onUpgradeFail(-1)
        }
    }

    private fun addUpgradeTimeout() {
        // Posted again by each upgrade request that waits for a reply; several posts can be
        // pending at once.
        mMainHandler.postDelayed(upgradeTimeoutRunnable, 10000L)
    }

    internal fun removeUpgradeTimeout() {
        // removeCallbacks drops every pending post of this runnable, so one reply clears all armed
        // timeouts.
        mMainHandler.removeCallbacks(upgradeTimeoutRunnable)
    }

    /**
     * 14-byte frame: length 12, command 0x00 in group 0x03, a new transfer id, payload length 5,
     * four digest bytes and a trailing 1. mMd5TailBytes must already be set.
     */
    private fun sendUpgradeSyncReq() {
        mlog(this, "sendUpgradeSyncReq: UPGRADE_SYNC_REQ")
        val bytes = ByteArray(14)
        bytes[0] = 0xAA.toByte()
        bytes[1] = 12
        System.arraycopy(byteArrayOf(0, 3), 0, bytes, 4, 2)
        bytes[6] = nextTransferId()
        System.arraycopy(ArrayUtil.shortToBytesLittle(5), 0, bytes, 7, 2)
        System.arraycopy(mMd5TailBytes, 0, bytes, 9, 4)
        bytes[13] = 1
        addUpgradeTimeout()
        mConnector.write(bytes)
    }

    /**
     * 15-byte frame with payload length 6: type and resume point from the sync reply, then the
     * four file size bytes.
     */
    internal fun sendUpgradeStartReq() {
        mlog(this, "sendUpgradeStartReq: UPGRADE_START_REQ")
        val bytes = ByteArray(15)
        bytes[0] = 0xAA.toByte()
        bytes[1] = 13
        System.arraycopy(byteArrayOf(1, 3), 0, bytes, 4, 2)
        bytes[6] = nextTransferId()
        System.arraycopy(ArrayUtil.shortToBytesLittle(6), 0, bytes, 7, 2)
        bytes[9] = type
        bytes[10] = resumePoint
        System.arraycopy(filesizeBytes, 0, bytes, 11, 4)
        addUpgradeTimeout()
        mConnector.write(bytes)
    }

    /**
     * Starts a new reader thread at the offset from the start reply. Its callbacks send each
     * chunk, and the thread continues after resumeOtaThread is called from the ack handling in
     * onReceive.
     */
    internal fun prepareSendFile(offset: Int) {
        mOtaInputThread = OtaInputThread(mFilePath!!, transferSize).apply {
            setDataListener(object : OtaInputThread.OnDataListener {
                override fun prepare() {
                    mlog(this, "prepare: crc32: ${crc32?.value}")
                    // Adds the resume offset to transmitSize and aligns blockOffset with it, so
                    // progress and block boundaries count from the resumed position.
                    transmitSize += offset
                    blockOffset = transmitSize
                    if (mOtaFileSize > 0) {
                        updateProgress(transmitSize * 100 / mOtaFileSize)
                    }
                }

                override fun onDataAvailble(data: ByteArray, length: Int) {
                    mlog(this, "onDataAvailble: length = $length  data  ${ArrayUtil.bytesToHexString(data)}")
                    // Created on the first chunk after resetUpgrade; this guarantees the CRC
                    // exists before any data ack can lead to a block check.
                    if (crc32 == null) {
                        crc32 = CRC32()
                    }
                    crc32?.update(data, 0, length)
                    mlog(this, "onDataAvailble: crc32: ${crc32?.value}")
                    // The packet is sent before startOffset advances, so it carries the file
                    // offset of its own first byte; for example, with 512-byte chunks from 0 the
                    // offsets are 0, 512, 1024.
                    sendUpgradeDataReq(data, length)
                    transmitSize += length
                    startOffset += length
                    mlog(
                        this,
                        "onDataAvailble: transmitSize / totalsize = $transmitSize / ${ArrayUtil.bytesToIntLittle(filesizeBytes)}"
                    )
                }

                override fun onDataFinish(lastBufferFull: Boolean) {
                    mlog(this, "onDataFinish: lastBufferFull$lastBufferFull")
                    // When the last buffer was full, an extra data request with no payload goes
                    // out before the validation request.
                    if (lastBufferFull) {
                        sendUpgradeDataReq(ByteArray(0), 0)
                    }
                    sendUpgradeValidationReq()
                }

                override fun onDataError() {
                    parseError(-1)
                }
            })
            setSkipOffset(offset, blockSize)
            start()
        }
    }

    /**
     * Payload is a four-byte offset plus the data. The length field is length + 11: one byte below
     * 128, otherwise two bytes with the high bit set. For 100 data bytes: 113-byte frame, bytes[1]
     * = 111, data from index 13. For 200 data bytes: 214-byte frame, bytes 0x80 then 211 (0xD3),
     * data from 14. The cut is between 116 and 117 data bytes.
     */
    private fun sendUpgradeDataReq(data: ByteArray, length: Int) {
        mlog(this, "sendUpgradeDataReq: UPGRADE_DATA_REQ")
        var size = length + 9
        val packetLength = size + 2
        // 长度超过一个字节时多占一个字节
        var lengthExtra = 1
        val bytes: ByteArray
        if (packetLength < 128) {
            bytes = ByteArray(size + 4)
            bytes[1] = (packetLength and 0xff).toByte()
            lengthExtra = 0
        } else {
            size += 5
            bytes = ByteArray(size)
            bytes[1] = (0x80 or (packetLength shr 8 and 0xff)).toByte()
            bytes[2] = (packetLength and 0xff).toByte()
        }
        bytes[0] = 0xAA.toByte()
        val cmdOffset = lengthExtra + 4
        System.arraycopy(byteArrayOf(2, 3), 0, bytes, cmdOffset, 2)
        bytes[lengthExtra + 6] = nextTransferId()
        System.arraycopy(ArrayUtil.shortToBytesLittle(length + 4), 0, bytes, cmdOffset + 3, 2)
        System.arraycopy(ArrayUtil.intToBytesLittle(startOffset), 0, bytes, cmdOffset + 5, 4)
        System.arraycopy(data, 0, bytes, cmdOffset + 9, length)
        addUpgradeTimeout()
        mConnector.write(bytes)
    }

    /**
     * A 9-byte frame with empty payload; called after the last chunk and again after each retry
     * delay.
     */
    internal fun sendUpgradeValidationReq() {
        mlog(this, "sendUpgradeValidationReq: UPGRADE_IS_VALIDATION_DONE_REQ")
        val cmd: ByteArray = byteArrayOf(0x04, 0x03)
        val bytes = ByteArray(9)
        bytes[0] = 0xAA.toByte()
        bytes[1] = 7
        System.arraycopy(cmd, 0, bytes, 4, 2)
        bytes[6] = nextTransferId()
        System.arraycopy(ArrayUtil.shortToBytesLittle(0), 0, bytes, 7, 2)
        addUpgradeTimeout()
        mConnector.write(bytes)
    }

    /**
     * A 17-byte frame carrying the block offset and the CRC of all chunks sent since the last
     * check. The CRC is reset after the write, so the next block starts a fresh checksum.
     */
    internal fun sendUpgradeBlockCheck() {
        mlog(this, "sendUpgradeBlockCheck: UPGRADE_BLOCK_VERIFY_REQ  crc32: ${crc32!!.value}")
        val bytes = ByteArray(17)
        bytes[0] = 0xAA.toByte()
        bytes[1] = 15
        System.arraycopy(byteArrayOf(3, 3), 0, bytes, 4, 2)
        bytes[6] = nextTransferId()
        System.arraycopy(ArrayUtil.shortToBytesLittle(8), 0, bytes, 7, 2)
        System.arraycopy(ArrayUtil.intToBytesLittle(blockOffset), 0, bytes, 9, 4)
        // CRC32 values fit in 32 bits, so the first four bytes of the little-endian long carry the
        // whole checksum.
        System.arraycopy(ArrayUtil.longToBytesLittle(crc32!!.value), 0, bytes, 13, 4)
        mConnector.write(bytes)
        addUpgradeTimeout()
        crc32!!.reset()
    }

    /**
     * A 9-byte frame with empty payload; sent only after validation returns 0.
     */
    internal fun sendUpgradeCommitReq() {
        mlog(this, "sendUpgradeCommitReq: UPGRADE_COMMIT_REQ(0x0306)")
        val cmd: ByteArray = byteArrayOf(0x06, 0x03)
        val bytes = ByteArray(9)
        bytes[0] = 0xAA.toByte()
        bytes[1] = 7
        System.arraycopy(cmd, 0, bytes, 4, 2)
        bytes[6] = nextTransferId()
        System.arraycopy(ArrayUtil.shortToBytesLittle(0), 0, bytes, 7, 2)
        addUpgradeTimeout()
        mConnector.write(bytes)
    }

    /**
     * Reply to the device's 0x05 upgrade frame: group 0x83 with a one-byte payload that stays 0.
     */
    internal fun sendUpgradeTransgerDefaultRes() {
        mlog(this, "sendUpgradeTransgerDefaultRes: 0x8305")
        val bytes = ByteArray(10)
        bytes[0] = 0xAA.toByte()
        bytes[1] = 8
        System.arraycopy(byteArrayOf(5, 131.toByte()), 0, bytes, 4, 2)
        bytes[6] = nextTransferId()
        System.arraycopy(ArrayUtil.shortToBytesLittle(1), 0, bytes, 7, 2)
        mConnector.write(bytes)
    }

    /**
     * Reply to the device's 0x08 error frame, in the same format as the default reply.
     */
    internal fun sendUpgradeErrorRes() {
        mlog(this, "sendUpgradeErrorRes: 0x8308")
        val bytes = ByteArray(10)
        bytes[0] = 0xAA.toByte()
        bytes[1] = 8
        System.arraycopy(byteArrayOf(8, 131.toByte()), 0, bytes, 4, 2)
        bytes[6] = nextTransferId()
        System.arraycopy(ArrayUtil.shortToBytesLittle(1), 0, bytes, 7, 2)
        mConnector.write(bytes)
    }

    /**
     * No timeout is armed for this request; its reply reports a failure through upgradeException.
     */
    internal fun sendUpgradeAbortReq() {
        mlog(this, "sendUpgradeAbortReq: UPGRADE_ABORT_REQ(0x0307)")
        val cmd: ByteArray = byteArrayOf(0x07, 0x03)
        val bytes = ByteArray(9)
        bytes[0] = 0xAA.toByte()
        bytes[1] = 7
        System.arraycopy(cmd, 0, bytes, 4, 2)
        bytes[6] = nextTransferId()
        System.arraycopy(ArrayUtil.shortToBytesLittle(0), 0, bytes, 7, 2)
        mConnector.write(bytes)
    }

    /**
     * A reply in group 0x82 with the transfer id given, so the device can match it to its
     * notification.
     */
    private fun sendConnectResponse(transferId: Byte) {
        mlog(this, "response: NOTIFY_CONNECTED(0x0402)")
        val bytes = ByteArray(10)
        bytes[0] = 0xAA.toByte()
        bytes[1] = 8
        System.arraycopy(byteArrayOf(4, 130.toByte()), 0, bytes, 4, 2)
        bytes[6] = transferId
        System.arraycopy(ArrayUtil.shortToBytesLittle(1), 0, bytes, 7, 2)
        mConnector.write(bytes)
    }

    fun addProtocolListener(listener: ProtocolListener) {
        mListenerManager.addListener(listener)
    }

    fun removeProtocolListener(listener: ProtocolListener) {

        mListenerManager.removeListener(listener)
    }

    /**
     * Goes through the handler, so onEQGet listeners run on the main thread like the other
     * callbacks.
     */
    protected fun onEQGet(eqNum: Int) {
        val msg: Message = mMainHandler.obtainMessage(MSG_UPDATE_EQ)
        msg.obj = eqNum
        mMainHandler.sendMessage(msg)
    }

    override fun disconnect() {
        mConnector.disconnect()
    }

    /**
     * Reflects the last connection callback; it starts as true before any callback arrives.
     */
    override val isConnect: Boolean get() = mIsConnect

    /**
     * Get requests are 9-byte frames whose payload length bytes stay zero; the reply is parsed
     * under group 0x81.
     */
    override fun getVersion() {
        val cmd: ByteArray = byteArrayOf(0x05, 0x01)
        val bytes = ByteArray(9)
        bytes[0] = 0xAA.toByte()
        bytes[1] = 7
        System.arraycopy(cmd, 0, bytes, 4, 2)
        bytes[6] = nextTransferId()
        mConnector.write(bytes)
    }

    override fun getSN() {
        val cmd: ByteArray = byteArrayOf(0x11, 0x01)
        val bytes = ByteArray(9)
        bytes[0] = 0xAA.toByte()
        bytes[1] = 7
        System.arraycopy(cmd, 0, bytes, 4, 2)
        bytes[6] = nextTransferId()
        mConnector.write(bytes)
    }

    /**
     * Payload length 1 with the EQ number in the last byte; values outside the byte range are
     * truncated by toByte.
     */
    override fun setEQ(eqNum: Int) {
        val cmd: ByteArray = byteArrayOf(0x02, 0x04)
        val bytes = ByteArray(10)
        bytes[0] = 0xAA.toByte()
        bytes[1] = 8
        System.arraycopy(cmd, 0, bytes, 4, 2)
        bytes[6] = nextTransferId()
        System.arraycopy(ArrayUtil.shortToBytesLittle(1),0,bytes,7,2)

        bytes[9] = eqNum.toByte()
        mConnector.write(bytes)
    }

    /**
     * Command 0x06 in group 0x01; the reply arrives in group 0x81 and is parsed by parseBattery.
     */
    override fun getBattery() {

        val cmd: ByteArray = byteArrayOf(0x06, 0x01)
        val bytes = ByteArray(9)
        bytes[0] = 0xAA.toByte()
        bytes[1] = 7
        System.arraycopy(cmd, 0, bytes, 4, 2)
        bytes[6] = nextTransferId()
        mConnector.write(bytes)
    }

    /**
     * Command 0x01 in group 0x04; the reply arrives in group 0x84 and is parsed by parseEQ.
     */
    override fun getEQ() {
        val cmd: ByteArray = byteArrayOf(0x01, 0x04)
        val bytes = ByteArray(9)
        bytes[0] = 0xAA.toByte()
        bytes[1] = 7
        System.arraycopy(cmd, 0, bytes, 4, 2)
        bytes[6] = nextTransferId()
        mConnector.write(bytes)
    }

    override fun reset() {

    }


    /**
     * Checksum of the chunks sent since the last block check; it is null after resetUpgrade until
     * the first chunk is sent.
     */
    private var crc32: CRC32? = null

    /**
     * File offset put into the next data packet: set from the start reply and advanced by each
     * chunk length.
     */
    var startOffset = 0
    companion object {

        /**
         * What values the handler acts on; each constant matches one branch in mMainHandler.
         */
        const val MSG_UPGRADE_PROGRESS = 1

        const val MSG_UPGRADE_FINISH = 3

        const val MSG_UPGRADE_EXCEPTION = 4

        const val MSG_UPDATE_VERSION = 5

        const val MSG_CURRENT_EQ = 6

        const val MSG_OTA_TIME_OUT = 2

        const val MSG_UPDATE_SN = 8

        const val MSG_UPDATE_BATTERY = 9

        const val MSG_UPDATE_EQ = 10

        const val MSG_BLUETOOTH_DISCONNECT = 11

        const val MSG_NOTIFY_CONNECT = 16

        /**
         * ota升级error code
         */
        const val INTERACTION_FAILURE = 1
        const val INTERACTION_INVALIDATE_PARAMETER = 2
        const val INTERACTION_VERIFICATION_FAILURE = 3
        const val INTERACTION_VALIDATION_FAILURE = 4
        const val INTERACTION_TIME_OUT_WITHOUT_ACK = 5
        const val INTERACTION_TIME_OUT = 6
        const val INTERACTION_WRITTING_FAILURE = 7

        /**
         * The lazy delegate builds the single instance once, on first access, and is synchronized
         * by default.
         */
        val instance: ProtocolManager by lazy { ProtocolManager() }
        /**
         * The property getter already compiles to getInstance on the JVM, so this function is
         * renamed for Java callers to avoid a signature clash.
         */
        @JvmName("sharedInstance") fun getInstance() = instance
    }
}
