/*
 * Translates EQ modes between the app's index values and the device's mode numbers, in both
 * directions. The two when-tables mirror each other, and unmatched input on either side falls back
 * to the standard mode instead of failing.
 */
package com.calsafen.earbudsxt.app.utils

import com.calsafen.earbudsxt.app.constant.AppConstant
import kotlin.annotation.AnnotationRetention

/**
 * APP端与设备端EQ模式Index对应关系处理
 */
class EQMapping {

    /**
     * DeviceNum and IndexNum have source retention and carry no checks, so they only label which
     * numbering a parameter expects.
     */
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
            // Branches are tried in order, and the standard index or any unknown value reaches
            // else. For example, getEQNum(EQ_INDEX_JAZZ) gives JAZZ, and getEQIndex(JAZZ) gives
            // EQ_INDEX_JAZZ back.
            return when (num) {
                AppConstant.EQ_INDEX_VOCAL -> AppConstant.VOCAL
                AppConstant.EQ_INDEX_DANCE -> AppConstant.DANCE
                AppConstant.EQ_INDEX_RURAL -> AppConstant.RURAL
                AppConstant.EQ_INDEX_NATURAL -> AppConstant.NATURAL
                AppConstant.EQ_INDEX_CLASSICAL -> AppConstant.CLASSICAL
                AppConstant.EQ_INDEX_POP -> AppConstant.POP
                AppConstant.EQ_INDEX_JAZZ -> AppConstant.JAZZ
                AppConstant.EQ_INDEX_ROCK_IN_ROLL -> AppConstant.ROCK_IN_ROLL
                else -> AppConstant.STANDARD
            }
        }

        /**
         * 根据EQ序号获取对应的EQ Index，与getEQNum互逆
         */
        fun getEQIndex(@DeviceNum num: Int): Int {
            // The round trip holds only while the constants in each group are distinct. Adding a
            // mode needs a branch in both functions.
            return when (num) {
                AppConstant.JAZZ -> AppConstant.EQ_INDEX_JAZZ
                AppConstant.RURAL -> AppConstant.EQ_INDEX_RURAL
                AppConstant.DANCE -> AppConstant.EQ_INDEX_DANCE
                AppConstant.VOCAL -> AppConstant.EQ_INDEX_VOCAL
                AppConstant.NATURAL -> AppConstant.EQ_INDEX_NATURAL
                AppConstant.CLASSICAL -> AppConstant.EQ_INDEX_CLASSICAL
                AppConstant.POP -> AppConstant.EQ_INDEX_POP
                AppConstant.ROCK_IN_ROLL -> AppConstant.EQ_INDEX_ROCK_IN_ROLL
                else -> AppConstant.EQ_INDEX_STANDARD
            }
        }

    }

}
