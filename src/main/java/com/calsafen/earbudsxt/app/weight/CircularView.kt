/*
 * Draws a ring of 120 radial tick marks, each 3 degrees apart, starting at twelve o'clock and
 * running clockwise. Ticks inside the progress sweep use the completion paint and the rest use
 * grey. The inner radius and tick length come from XML attributes, and onMeasure fills in a
 * default inner radius when none was given. updateProgress sets the sweep and resets the color to
 * green, while fail switches the completed ticks to red until the next changed progress value.
 */
package com.calsafen.earbudsxt.app.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.calsafen.earbudsxt.R
import com.calsafen.earbudsxt.app.core.dp2px
import com.calsafen.earbudsxt.app.core.mlog
import java.security.InvalidParameterException
import kotlin.math.min

class CircularView: View {

    /**
     * Tick length in dp, used when the layout attribute is absent; the constructor converts it to
     * pixels.
     */
    private var scaleWidthDefault: Float = 5f
    private var scaleWidth: Float = 0f
    private var scaleStartRadius: Float = 0f       // 开始半径
    private var startRadiuDefault: Float = 0f
    private var angleCount = 120
    private var angleOne = 3f
    private var scaleEndRadius: Float = 0f         // 结束半径
    private var completeAngle: Float = 0f
    private var currentProgress: Int = 0
    private var redline = 20

    private val scalePaint by lazy {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.strokeWidth = dp2px(this, 2f)
        paint.color = Color.parseColor("#B8B8B8")
        paint.style = Paint.Style.STROKE
        paint
    }
    private val failPaint by lazy {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.strokeWidth = dp2px(this, 2f)
        paint.color = Color.parseColor("#F8040C")
        paint.style = Paint.Style.STROKE
        paint
    }
    private val successPaint by lazy {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.strokeWidth = dp2px(this, 2f)
        paint.color = Color.parseColor("#64E177")
        paint.style = Paint.Style.STROKE
        paint
    }

    // 默认使用绿色
    private var completePaint = successPaint

    /**
     * Reads the tick length and inner radius from the styled attributes. An inner radius left at 0
     * is replaced in onMeasure. The TypedArray is recycled once both values are read.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.Cannice_CircularView)

        scaleWidth = array.getDimension(R.styleable.Cannice_CircularView_circular_scale_width, dp2px(this, scaleWidthDefault))
        scaleStartRadius = array.getDimension(R.styleable.Cannice_CircularView_circular_scale_start_radius, startRadiuDefault)
        array.recycle()
    }

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    /**
     * The view is always 206 dp square. With no inner radius from XML, the radius becomes 0.8 ×
     * 206 dp / 2 = 82.4 dp, and the outer radius adds scaleWidth on top of that.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mlog(this, "CircularView onMeasure")
        val width = dp2px(this, 206f).toInt()
        val height = dp2px(this, 206f).toInt()
        setMeasuredDimension(width, height)
        // Checked on every measure pass, but once set the radius is no longer 0, so the default is
        // computed only once.
        if (scaleStartRadius == 0f) {
            scaleStartRadius = min(width, height) * 0.8f / 2
        }
        scaleEndRadius = scaleStartRadius + scaleWidth
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawCircular(canvas)
    }

    /**
     * 画圆圈
     */
    private fun drawCircular(canvas: Canvas) {
        // Translate and rotate move the origin to the centre with 0 degrees pointing up, so each
        // tick can be drawn along the positive x axis. Restore undoes the accumulated per-tick
        // rotations.
        canvas.save()
        canvas.translate(width / 2f, height / 2f)
        canvas.rotate(-90f)
        for (i in 0 until angleCount) {
            val angle = angleOne * i
            // Strict comparison: at 25% the sweep is 90 degrees, so ticks 0..29 (0 to 87 degrees)
            // are colored and tick 30 is not. At 100% all 120 ticks are colored.
            val paint = if (angle < completeAngle) {
                completePaint
            } else {
                scalePaint
            }
            canvas.drawLine(scaleStartRadius, 0f, scaleEndRadius, 0f, paint)
            canvas.rotate(angleOne)
        }
        canvas.restore()
    }

    /**
     * 更新进度[0, 100]
     */
    fun updateProgress(progress: Int) {
        if (progress < 0 || progress > 100) {
            throw InvalidParameterException("progress should between 0-100!")
        }
        // Only a changed value resets the paint to green, so calling again with the same value
        // after fail keeps the red color.
        if (currentProgress != progress) {
            currentProgress = progress
            // Multiplies before dividing so that integer progress maps exactly: 50 gives 180
            // degrees.
            completeAngle = progress * 360 / 100f
            completePaint = successPaint
            invalidate()
        }
    }

    /**
     * 任务失败（失败标识色渲染）
     */
    fun fail() {
        // Keeps the current sweep and changes only the color of the completed ticks.
        completePaint = failPaint
        invalidate()
    }
}
