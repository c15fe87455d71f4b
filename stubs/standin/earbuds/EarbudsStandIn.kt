// Stand-in for the earbuds, a device that can't be had here: it speaks the headset frame protocol on a pair of streams.
package standin.earbuds

import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.MessageDigest
import java.util.concurrent.LinkedBlockingQueue
import java.util.zip.CRC32

/**
 * A frame is 0xAA, length (one byte, or two with 0x80 set on the first; it counts the bytes after it),
 * two header bytes, command, engine, transfer id, payload length (2, little-endian), payload.
 * Replies go on engine | 0x80 with the request's transfer id, and their payload starts with a result byte.
 * Notices go on engine 0x02, command 0x04 (the upgrade error notice on engine 0x03, command 0x08).
 * Frames from the app on 0x82 / 0x83 (its answers) get no reply.
 *
 * One thread reads requests; one long-lived thread writes every frame (one write + flush each, a short
 * gap between frames so that each arrives in a read of its own).
 */
class EarbudsStandIn(private val input: InputStream, private val output: OutputStream) {

    /** Version pairs: the first goes out as pair 0x01, the second as pair 0x02. */
    @Volatile var versions = listOf("1.0.3", "1.0.3")

    /** Battery levels 0..100; -1 means that part is absent and is left out of the reply. */
    @Volatile var leftLevel = 80
    @Volatile var rightLevel = 80
    @Volatile var boxLevel = 60
    @Volatile var leftCharging = false
    @Volatile var rightCharging = false
    @Volatile var boxCharging = true

    @Volatile var sn = "SN20240101000001"

    /** The EQ preset, as setEQ last sent it. */
    @Volatile var eq = 0

    // Upgrade settings announced in the sync reply, and the delay (ms) asked for after each data frame.
    @Volatile var blockSize = 1024
    @Volatile var transferSize = 256
    @Volatile var dataDelay = 10

    /** When set, the next data chunk is damaged on arrival, so the check of its block fails. */
    @Volatile var corruptNextChunk = false

    @Volatile private var image = ByteArray(0)
    private var md5Tail = ByteArray(4)

    /** The firmware image received so far, each chunk at its offset. */
    val receivedImage: ByteArray get() = image.copyOf()

    private val frames = LinkedBlockingQueue<ByteArray>()
    private var noticeId = 0
    @Volatile private var stopped = false
    private val reader = Thread({ readLoop() }, "earbuds-read").apply { isDaemon = true }
    private val writer = Thread({ writeLoop() }, "earbuds-write").apply { isDaemon = true }

    fun start() {
        reader.start()
        writer.start()
    }

    fun stop() {
        stopped = true
        reader.interrupt()
        writer.interrupt()
    }

    /** Battery notice: 0x01, count, (part, level | 0x80 when charging)... */
    fun notifyBattery() = send(0x04, 0x02, (++noticeId).toByte(), byteArrayOf(0x01) + batteryEntries())

    /** Connection notice: 0x03 (device id), then the bytes parseNotify reads for "left", "right" or "double". */
    fun notifyConnect(type: String) = send(0x04, 0x02, (++noticeId).toByte(), when (type) {
        "left" -> byteArrayOf(0x03, 0x01, 0x01)
        "right" -> byteArrayOf(0x03, 0x01, 0x02)
        else -> byteArrayOf(0x03, 0x02)
    })

    /** Upgrade error notice, as the earbuds send when an upgrade fails. */
    fun notifyUpgradeError() = send(0x08, 0x03, (++noticeId).toByte(), ByteArray(0))

    private fun readLoop() {
        val din = DataInputStream(input)
        try {
            while (!stopped) {
                if (din.readUnsignedByte() != 0xAA) continue
                var length = din.readUnsignedByte()
                if (length and 0x80 != 0) length = (length and 0x7f) shl 8 or din.readUnsignedByte()
                val frame = ByteArray(length).also { din.readFully(it) }
                // frame: header (2), command, engine, transfer id, payload length (2), payload
                answer(frame[2].toInt() and 0xff, frame[3].toInt() and 0xff, frame[4], frame.copyOfRange(7, length))
            }
        } catch (e: IOException) {
            // the link closed, or stop() interrupted the read
        }
    }

    private fun writeLoop() {
        try {
            while (!stopped) {
                val frame = frames.take()
                try {
                    output.write(frame)
                    output.flush()
                } catch (e: IOException) {
                    // nobody reads any more: the frame is lost, as over the air
                }
                Thread.sleep(GAP_MS)
            }
        } catch (e: InterruptedException) {
        }
    }

    private fun answer(command: Int, engine: Int, id: Byte, p: ByteArray) {
        val reply = when (engine) {
            0x01 -> when (command) {
                0x05 -> versions.foldIndexed(byteArrayOf(0, versions.size.toByte())) { i, acc, v ->
                    acc + (i + 1).toByte() + v.split('.').map { it.toInt().toByte() }
                }
                0x06 -> byteArrayOf(0) + batteryEntries()
                0x11 -> byteArrayOf(0, 0x01) + sn.toByteArray(Charsets.US_ASCII).copyOf(16)  // storage id, SN
                else -> return
            }
            0x03 -> upgrade(command, p) ?: return
            0x04 -> {  // 0x01 get, 0x02 set: both answer result, preset
                if (command == 0x02) eq = p[0].toInt()
                byteArrayOf(0, eq.toByte())
            }
            else -> return
        }
        send(command, engine or 0x80, id, reply)
    }

    private fun upgrade(command: Int, p: ByteArray): ByteArray? = when (command) {
        0x00 -> {  // sync: MD5 tail (4), 1 -> result, type, resume point, block check, block size (4), transfer size (2)
            md5Tail = p.copyOf(4)
            byteArrayOf(0, 0, 0, 1) + le(blockSize, 4) + le(transferSize, 2)
        }
        0x01 -> {  // start: type, resume point, image size (4) -> result, service number, resume point, start offset (4)
            image = ByteArray(int(p, 2))
            byteArrayOf(0, 1, 0) + le(0, 4)
        }
        0x02 -> {  // data: offset (4), chunk -> result, delay (2)
            val offset = int(p, 0)
            val chunk = p.copyOfRange(4, p.size)
            if (corruptNextChunk && chunk.isNotEmpty()) {
                chunk[0] = (chunk[0].toInt() xor 0xff).toByte()
                corruptNextChunk = false
            }
            if (offset + chunk.size > image.size) image = image.copyOf(offset + chunk.size)
            chunk.copyInto(image, offset)
            byteArrayOf(0) + le(dataDelay, 2)
        }
        0x03 -> {  // block verify: block offset (4), CRC32 (4) -> result (0, or 3 on a mismatch)
            val from = minOf(int(p, 0), image.size)
            val crc = CRC32().apply { update(image, from, minOf(from + blockSize, image.size) - from) }
            byteArrayOf(if (crc.value == int(p, 4).toLong() and 0xffffffffL) 0 else 3)
        }
        0x04 -> {  // validation -> result (0, or 4 when the image's MD5 tail differs from the one sync sent)
            val md5 = MessageDigest.getInstance("MD5").digest(image)
            byteArrayOf(if (md5.copyOfRange(12, 16).contentEquals(md5Tail)) 0 else 4)
        }
        0x06, 0x07 -> byteArrayOf(0)  // commit, abort
        else -> null
    }

    /** count, then (part 0x01 left / 0x02 right / 0x03 box, level | 0x80 when charging) for each present part */
    private fun batteryEntries(): ByteArray {
        val parts = listOf(Triple(1, leftLevel, leftCharging), Triple(2, rightLevel, rightCharging),
            Triple(3, boxLevel, boxCharging)).filter { it.second >= 0 }
        return parts.fold(byteArrayOf(parts.size.toByte())) { acc, (part, level, charging) ->
            acc + part.toByte() + (level or if (charging) 0x80 else 0).toByte()
        }
    }

    private fun send(command: Int, engine: Int, id: Byte, payload: ByteArray) {
        frames.put(byteArrayOf(0xAA.toByte(), (7 + payload.size).toByte(), 0, 0, command.toByte(), engine.toByte(), id) +
                le(payload.size, 2) + payload)
    }

    private fun le(value: Int, size: Int) = ByteArray(size) { (value shr (8 * it)).toByte() }

    private fun int(p: ByteArray, at: Int) = (0 until 4).sumOf { (p[at + it].toInt() and 0xff) shl (8 * it) }

    private companion object {
        const val GAP_MS = 20L
    }
}
