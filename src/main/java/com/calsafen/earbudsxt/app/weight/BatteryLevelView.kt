/*
 * Maps a 0–100 percentage to one of a set of level images and keeps the last percentage for a
 * threshold check. updateProgress validates the value, stores it, and swaps the drawable only when
 * the tenth-step level changes. isSafeState reads the stored value against threshold, so it
 * reflects the most recent updateProgress call.
 */
package com.calsafen.earbudsxt.app.weight

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.calsafen.earbudsxt.R
import java.security.InvalidParameterException

class BatteryLevelView: AppCompatImageView {
    protected var currentProgress: Int = 0
    /**
     * Eleven entries so that every level from 0 to 10 has an index; progress 100 gives level 10
     * and reuses the last image.
     */
    private val imgRes by lazy {
        arrayListOf(
            R.mipmap.icon_level_1,
            R.mipmap.icon_level_2,
            R.mipmap.icon_level_3,
            R.mipmap.icon_level_4,
            R.mipmap.icon_level_5,
            R.mipmap.icon_level_6,
            R.mipmap.icon_level_7,
            R.mipmap.icon_level_8,
            R.mipmap.icon_level_9,
            R.mipmap.icon_level_10,
            R.mipmap.icon_level_10)
    }

    /**
     * Starts at -1, which no level can equal, so the first updateProgress call always sets an
     * image.
     */
    protected var currentLevel = -1

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    var threshold = 20

    fun updateProgress(progress: Int) {
        if (progress < 0 || progress > 100) {
            throw InvalidParameterException("progress should between 0-100!")
        }
        currentProgress = progress
        val level = progress / 10   //例如：percent=10, level:1; percent=29, level:2;
        if (currentLevel != level) {
            currentLevel = level
            setImageResource(imgRes[level])
        }
    }

    /**
     * Strictly greater: with threshold 20, progress 20 is not safe but 21 is.
     */
    fun isSafeState() = currentProgress > threshold
}
