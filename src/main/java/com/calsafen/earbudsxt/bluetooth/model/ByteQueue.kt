package com.calsafen.earbudsxt.bluetooth.model

/**
 * Reads a received frame front to back. Popping past the end throws ArrayIndexOutOfBoundsException.
 */
class ByteQueue(private val data: ByteArray) {

    private var index = 0

    fun pop(): Byte = data[index].also { index++ }

    /** The next byte, left in the queue. */
    fun peek(): Byte = data[index]

    fun pop(dst: ByteArray) {
        System.arraycopy(data, index, dst, 0, dst.size)
        index += dst.size
    }

    fun size(): Int = data.size - index
}
