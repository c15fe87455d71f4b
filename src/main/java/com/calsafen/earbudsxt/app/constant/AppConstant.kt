/*
 * Holds shared string keys for passing title, policy type, file name, product and firmware
 * version, document type codes, and two separate numberings of the same equalizer presets.
 */
package com.calsafen.earbudsxt.app.constant

class AppConstant {
    companion object {

        const val PERMISSIONG_REQUEST_LIMIT = 172800800

        /**表头Title*/
        val title: String = "title"

        /**隐私政策 类型
         * private policy type
         * */
        val type: String = "type"

        /**隐私政策 类型
         * 文件名字
         * */
        val file_url: String = "file_name"

        /**产品型号*/
        val product: String = "product"

        /**固件版本*/
        val version: String = "version"

        /*隐私政策*/
        const val TYPE_PRIVACY = 1

        /*用户协议*/
        const val TYPE_USER_PROTOCOL = 2

        /*第三方开源协议*/
        const val TYPE_OPEN_SOURCE = 3

        /**
         * Preset codes, 0 to 9. Apart from RURAL, which is 2 in both sets, they differ from the
         * EQ_INDEX_ positions: VOCAL is 4 but EQ_INDEX_VOCAL is 0.
         */
        const val VOCAL = 4

        const val STANDARD = 5

        const val POP = 8

        const val ROCK_IN_ROLL = 9

        const val CLASSICAL = 7

        const val RURAL = 2

        const val NORMAL = 0

        const val JAZZ = 1

        const val DANCE = 3

        const val NATURAL = 6

        /**
         * Positions 0 to 8 cover nine presets, and NORMAL has none.
         */
        const val EQ_INDEX_VOCAL = 0

        const val EQ_INDEX_RURAL = 2

        const val EQ_INDEX_DANCE = 1

        const val EQ_INDEX_NATURAL = 3

        const val EQ_INDEX_CLASSICAL = 4

        const val EQ_INDEX_JAZZ = 7

        const val EQ_INDEX_POP = 5

        const val EQ_INDEX_STANDARD = 6

        const val EQ_INDEX_ROCK_IN_ROLL = 8

    }
}
