/*
 * Runs ProtocolManager's queries, notices and firmware upgrade against earbuds connected before
 * each test. Every listener callback is collected into got, except progress, which goes into its
 * own field. ask clears got, runs one call and waits for the first answer; single() fails when
 * more than one arrived, so each call must produce exactly one callback. The upgrade helper copies
 * a firmware image to a temporary file, starts the upgrade on it and advances the clock until a
 * result arrives. After each test the listener is removed and the link closed, waiting until
 * isConnect turns false.
 */
package com.calsafen.earbudsxt

import com.calsafen.earbudsxt.app.utils.EQMapping
import com.calsafen.earbudsxt.bluetooth.ProtocolManager
import com.calsafen.earbudsxt.bluetooth.SppConnector
import com.calsafen.earbudsxt.bluetooth.callback.ProtocolListener
import com.calsafen.earbudsxt.bluetooth.model.BatteryBean
import com.calsafen.earbudsxt.bluetooth.ota.OtaInputThread
import com.calsafen.earbudsxt.data.model.bean.HeadsetBean
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.earbuds.EarbudsStandIn
import java.io.File

/** Job 14 and the upgrade of job 13: ProtocolManager's calls answered by the earbuds stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProtocolTest {
    private val pm = ProtocolManager.instance
    private val got = mutableListOf<Any>()
    private var progress = 0
    private lateinit var buds: EarbudsStandIn
    private val listener = object : ProtocolListener {
        override fun onVersionGet(headsetBean: HeadsetBean) { got += headsetBean }
        override fun onSNGet(sn: String) { got += sn }
        override fun onBatteryGet(batteryBean: BatteryBean) { got += batteryBean }
        override fun onEQGet(num: Int) { got += num }
        override fun onHeadsetConnect(type: String) { got += "connect $type" }
        override fun onBlueToothDisconnect() { got += "disconnect" }
        override fun onUpgradeSuccess() { got += "success" }
        override fun onUpgradeFail(errorCode: Int) { got += "fail $errorCode" }
        override fun onUpgradeProgress(progress: Int) { this@ProtocolTest.progress = progress }
    }

    @Before
    fun connect() {
        buds = connectedEarbuds()
        pm.addProtocolListener(listener)
    }

    @After
    fun close() {
        pm.removeProtocolListener(listener)
        SppConnector.instance.disconnect()
        idleUntil { !pm.isConnect }
    }

    private fun ask(call: () -> Unit): Any {
        got.clear()
        call()
        idleUntil { got.isNotEmpty() }
        return got.single()
    }

    @Test
    fun getsAnswerThroughTheListener() {
        assertTrue(pm.isConnect)
        buds.versions = listOf("1.0.3", "2.1.0")
        // Two version strings give a double headset bean, one string a single one.
        assertEquals(HeadsetBean.double("1.0.3", "2.1.0"), ask { pm.getVersion() })
        buds.versions = listOf("1.2.0")
        assertEquals(HeadsetBean.single("1.2.0"), ask { pm.getVersion() })
        buds.sn = "AB12345678901234"
        assertEquals("AB12345678901234", ask { pm.getSN() })
        buds.leftLevel = -1; buds.rightLevel = 55; buds.rightCharging = true; buds.boxLevel = 30
        // The left level of -1 passes through unchanged. The bean's last flag is true here and
        // false in the notice test, where the box level is -1.
        assertEquals(BatteryBean(-1, false, 55, true, 30, true), ask { pm.getBattery() })
        buds.eq = 2
        assertEquals(2, ask { pm.getEQ() })
        // setEQ answers with the value it set, which a later getEQ and the buds both confirm.
        assertEquals(7, ask { pm.setEQ(7) })
        assertEquals(7, ask { pm.getEQ() })
        assertEquals(7, buds.eq)
    }

    @Test
    fun noticesReachTheListenerAndDisconnectEndsTheLink() {
        buds.leftLevel = 90; buds.leftCharging = true; buds.rightLevel = 20; buds.boxLevel = -1
        assertEquals(BatteryBean(90, true, 20, false, -1, false), ask { buds.notifyBattery() })
        for (type in listOf("left", "right", "double")) assertEquals("connect $type", ask { buds.notifyConnect(type) })
        // The disconnect call itself is answered through onBlueToothDisconnect.
        assertEquals("disconnect", ask { pm.disconnect() })
        assertFalse(pm.isConnect)
    }

    @Test
    fun errorNoticeAbortsTheUpgrade() {
        got.clear()
        buds.notifyUpgradeError()
        idleUntil { got.size == 2 }  // the notice's failure, then the answer to the abort
        assertEquals(listOf("fail 0", "fail 0"), got)
    }

    @Test
    fun otaReaderKeepsAResumeThatComesBeforeItsWait() {
        // Eight bytes read in chunks of 4 give exactly two full chunks.
        val file = File.createTempFile("firmware", ".bin").apply { writeBytes(ByteArray(8) { it.toByte() }) }
        val seen = mutableListOf<Int>()
        val reader = OtaInputThread(file.path, 4).apply {
            setDataListener(object : OtaInputThread.OnDataListener {
                override fun prepare() {}
                override fun onDataAvailble(data: ByteArray, length: Int) { seen += length }
                override fun onDataFinish(lastBufferFull: Boolean) { seen += -1 }
                override fun onDataError() { seen += -2 }
            })
        }
        reader.resumeThread()  // the listener resumes before the reader has reached its wait
        reader.start()
        // After the two chunks the reader waits again, so finishing needs the second resume.
        idleUntil(2_000) { seen == listOf(4, 4) }
        reader.resumeThread()
        idleUntil(2_000) { seen == listOf(4, 4, -1) }
    }

    @Test
    fun eqIndicesRoundTrip() {
        // getEQNum maps the indices 0 to 8 onto 1 to 9 with no repeats, and getEQIndex undoes it
        // for every index.
        val nums = (0..8).map { EQMapping.getEQNum(it) }
        assertEquals((1..9).toSet(), nums.toSet())
        assertEquals((0..8).toList(), nums.map { EQMapping.getEQIndex(it) })
    }

    private fun upgrade(afterStart: (File) -> Unit = {}): String {
        val file = File.createTempFile("firmware", ".bin")
        // Copying keeps the source image untouched when a test deletes the temporary file.
        File("stubs/standin/server/files/firmware.bin").copyTo(file, true)
        got.clear()
        progress = 0
        pm.startOtaUpgrade(file.path)
        assertTrue(pm.isUpgrading())
        afterStart(file)
        // Each poll moves the clock 10 ms before checking for a result.
        idleUntil(20_000) { advance(10); got.isNotEmpty() }
        // Only on success are the bytes the buds received compared with the whole file.
        if (got.single() == "success") assertArrayEquals(file.readBytes(), buds.receivedImage)
        return got.single() as String
    }

    @Test
    fun upgradeRunsToSuccessAndFailsOnABadBlockOrAMissingFile() {
        assertEquals("success", upgrade())
        assertEquals(100, progress)
        assertFalse(pm.isUpgrading())
        buds.corruptNextChunk = true
        // A corrupted chunk ends the upgrade with INTERACTION_VERIFICATION_FAILURE before progress
        // reaches 100.
        assertEquals("fail ${ProtocolManager.INTERACTION_VERIFICATION_FAILURE}", upgrade())
        assertTrue(progress < 100)
        // Deleting the file right after the start makes the upgrade fail with code -1.
        assertEquals("fail -1", upgrade { it.delete() })
    }
}
