/*
 * Streams an OTA file to a listener in buffer-sized chunks on its own thread, and every listener
 * call is made on the main looper. run skips the offset, signals prepare, then reads and posts one
 * chunk at a time. While pause is set it blocks after each chunk until resumeThread, so the
 * listener paces the reads. End of file posts a finish event, and a missing file or a read failure
 * posts an error.
 */
package com.calsafen.earbudsxt.bluetooth.ota

import android.os.Handler
import android.os.Looper
import android.os.Message

import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.security.InvalidParameterException

/**
 *
 *@Description 读取Ota文件的线程类
 */
class OtaInputThread(filePath: String, private var bufferSize: Int) : Thread() {

    val TAG = this.javaClass.simpleName

    private var mOffset = 0
    private lateinit var mBuffer: ByteArray
    private var mFileInputStream: FileInputStream? = null

    private var mListener: OnDataListener? = null
    /**
     * Starts true, so after each chunk run waits for a resumeThread call before reading the next
     * one.
     */
    private var pause = true

    // 读取了多少字节数据
    private var lastReadLength = 0

    val ON_DATA_READ = 1
    val ON_DATA_SKIP = 2
    val ON_READ_FINISH = 10
    val ON_READ_ERROR = 11

    interface OnDataListener {
        fun prepare()
        fun onDataAvailble(data: ByteArray, length: Int)
        fun onDataFinish(lastBufferFull: Boolean)
        fun onDataError()
    }

    fun setDataListener(mListener: OnDataListener?) {
        this.mListener = mListener
    }

    /**
     * offset数据偏移,没有偏移设置为0
     * blocksize升级时数据分包的大小
     */
    fun setSkipOffset(offset: Int, blocksize: Int) {
        if (offset < 0) {
            throw InvalidParameterException("offset must > 0")
        }
        mOffset = offset
        mBlockSize = blocksize
    }

    init {
        try {
            mBuffer = ByteArray(bufferSize)
            // If the file is missing, the stream stays null and run posts ON_READ_ERROR instead of
            // reading.
            mFileInputStream = FileInputStream(filePath)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
    }

    fun pauseThread() {
        pause = true
    }

    private val lock = Object()
    // Set by resumeThread and taken by onPause, so a resume that comes before the wait is kept.
    private var resumed = false

    fun resumeThread() {
        synchronized(lock) {
            resumed = true
            lock.notify()
        }
    }

    private var mBlockSize = 0
    /**
     * Bound to the main looper, so every listener callback runs on the main thread rather than the
     * reader thread.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == ON_DATA_READ) {
                val dataSize = msg.obj as Int
                if (mListener != null) {
                    // Hands the listener its own copy of the buffer; only the first dataSize bytes
                    // are valid.
                    mListener!!.onDataAvailble(mBuffer.clone(), dataSize)
                }
            } else if (msg.what == ON_DATA_SKIP) {
                if (mListener != null) {
                    mListener!!.prepare()
                }
            } else if (msg.what == ON_READ_FINISH) {
                if (mListener != null) {
                    // Compares the last non-empty read with the buffer size. With bufferSize 256,
                    // a 512-byte file ends on a full 256-byte read and reports true, while a
                    // 300-byte file ends on 44 bytes and reports false.
                    if (lastReadLength == bufferSize) {
                        mListener!!.onDataFinish(true)
                    } else {
                        mListener!!.onDataFinish(false)
                    }
                }
            } else if (msg.what == ON_READ_ERROR) {
                mListener?.onDataError()
            }
        }
    }

    fun onPause() {
        synchronized(lock) {
            try {
                // Looping on the flag guards against spurious wakeups, and clearing it afterwards
                // uses up one resume for each chunk that waited.
                while (!resumed) lock.wait()
                resumed = false
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    override fun run() {
        super.run()
        if (mFileInputStream == null) {
            mHandler.sendEmptyMessage(ON_READ_ERROR)
            return
        }
        // Offset bytes are skipped before any read, so the first chunk starts at mOffset.
        mFileInputStream!!.skip(mOffset.toLong())
        var msg = mHandler.obtainMessage(ON_DATA_SKIP)
        mHandler.sendMessage(msg)
        while (true) {
            try {
                val dataSize = mFileInputStream!!.read(mBuffer)
                if (dataSize != -1) {
                    lastReadLength = dataSize
                    msg = mHandler.obtainMessage(ON_DATA_READ)
                    msg.obj = dataSize
                    mHandler.sendMessage(msg)
                } else {
                    msg = mHandler.obtainMessage(ON_READ_FINISH)
                    mHandler.sendMessage(msg)
                    mFileInputStream!!.close()
                    break
                }
            } catch (e: IOException) {
                try {
                    mFileInputStream!!.close()
                } catch (e1: IOException) {
                }
                mHandler.sendEmptyMessage(ON_READ_ERROR)
                break
            }
            if (pause) {
                onPause()
            }
        }
    }
}
