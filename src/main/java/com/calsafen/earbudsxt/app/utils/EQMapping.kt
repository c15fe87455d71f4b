package com.calsafen.earbudsxt.app.utils

import kotlin.annotation.AnnotationRetention

/**
 * APP端与设备端EQ模式Index对应关系处理
 */
class EQMapping {

    companion object {

        /**
         * EQ模式序号
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class DeviceNum

        /**
         * EQ模式Index
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class IndexNum

        /**
         * 根据EQ Index获取对应的EQ序号，与getEQIndex互逆
         */
        fun getEQNum(@IndexNum num: Int): Int {
            // Index 6 and any unknown index fall to number 5, which getEQIndex maps back to 6. So
            // indices 0–8 and numbers 1–9 round-trip exactly; for example, index 0 gives 4 and 4
            // gives 0.
            return when (num) {
                0 -> 4
                1 -> 3
                2 -> 2
                3 -> 6
                4 -> 7
                5 -> 8
                7 -> 1
                8 -> 9
                else -> 5
            }
        }

        /**
         * 根据EQ序号获取对应的EQ Index，与getEQNum互逆
         */
        fun getEQIndex(@DeviceNum num: Int): Int {
            return when (num) {
                1 -> 7
                2 -> 2
                3 -> 1
                4 -> 0
                6 -> 3
                7 -> 4
                8 -> 5
                9 -> 8
                else -> 6
            }
        }

    }

}
