package com.calsafen.earbudsxt.app.utils

/**
 * Byte conversions for the earbuds protocol. "Little" means least significant byte first;
 * byte values read back are unsigned.
 */
object ArrayUtil {
    fun bytesToIntLittle(bytes: ByteArray?): Int {
        val b = bytes!!
        return (b[0].toInt() and 0xff) or ((b[1].toInt() and 0xff) shl 8) or
            ((b[2].toInt() and 0xff) shl 16) or ((b[3].toInt() and 0xff) shl 24)
    }

    fun bytesToShortLittle(bytes: ByteArray): Int = (bytes[0].toInt() and 0xff) or ((bytes[1].toInt() and 0xff) shl 8)

    /** ASCII text with the trailing NUL padding dropped. */
    fun toASCII(bytes: ByteArray): String = String(bytes, Charsets.US_ASCII).trimEnd('\u0000')

    fun intToBytesLittle(value: Int): ByteArray = ByteArray(4) { (value shr (8 * it)).toByte() }

    fun shortToBytesLittle(value: Int): ByteArray = ByteArray(2) { (value shr (8 * it)).toByte() }

    fun longToBytesLittle(value: Long): ByteArray = ByteArray(8) { (value shr (8 * it)).toByte() }

    /** "a1B2" gives {0xa1, 0xb2}; the string has an even length. */
    fun hexStringToByte(hex: String): ByteArray = ByteArray(hex.length / 2) { hex.substring(2 * it, 2 * it + 2).toInt(16).toByte() }

    /** Lower-case hex, two digits a byte, no separator; "" for null. */
    fun bytesToHexString(bytes: ByteArray?): String = bytes?.joinToString("") { "%02x".format(it) } ?: ""

    /** Upper-case form of bytesToHexString. */
    fun toHex(bytes: ByteArray?): String = bytesToHexString(bytes).uppercase()
}
