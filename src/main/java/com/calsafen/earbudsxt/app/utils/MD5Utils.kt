package com.calsafen.earbudsxt.app.utils

import java.io.File
import java.math.BigInteger
import java.security.MessageDigest

object MD5Utils {
    /**
     * The file's MD5 digest as a non-negative number in the given radix (leading zeros dropped).
     */
    fun getFileMD5s(file: File, radix: Int): String {
        val digest = MessageDigest.getInstance("MD5")
        file.forEachBlock { buffer, bytesRead -> digest.update(buffer, 0, bytesRead) }
        return BigInteger(1, digest.digest()).toString(radix)
    }
}
