/*
 * Draws a vertical battery icon at a fixed size: a small cap line, a rounded outline, and a
 * rounded fill that rises from the bottom in proportion to the progress. onMeasure computes every
 * coordinate that onDraw uses, so drawing depends on a measure pass having run first. The fill is
 * green above threshold and red at or below it. Changing either progress or threshold triggers a
 * redraw.
 */
package com.calsafen.earbudsxt.app.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.calsafen.earbudsxt.app.core.dp2px
import java.security.InvalidParameterException

class BatteryView : View {
    protected var green = Color.parseColor("#32D74B")
    protected var red = Color.parseColor("#F8040C")
    /**
     * Starts below the default threshold of 20, so the icon is drawn red until updateProgress
     * raises it.
     */
    protected var currentProgress = 15

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    var threshold = 20
        set(value) {
            field = value
            invalidate()
        }

    /*progress layout*/
    protected var outerStartX = 0f
    protected var outerStartY = 0f
    protected var outerEndX = 0f
    protected var outerEndY = 0f

    protected var startx = 0f
    protected var startY = 0f
    protected var endX = 0f
    protected var endY = 0f

    protected var space = 0f
    protected var radiu = dp2px(this, 2f)
    protected var outerRadiu = dp2px(this, 3f)

    private val topPaint by lazy {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = Color.parseColor("#A0A0A0")
        paint.style = Paint.Style.FILL
        paint
    }
    private val corePaint by lazy {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = green
        paint.style = Paint.Style.FILL
        paint
    }
    private val outerPaint by lazy {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.strokeWidth = 2f
        paint.color = Color.parseColor("#A0A0A0")
        paint.style = Paint.Style.STROKE
        paint
    }

    /**
     * Ignores the incoming measure specs and always reports 10 by 22 dp. The inner fill box is
     * inset by 15% of the width on each side. At a density where 1 dp is 1 px, the outline spans x
     * 1..9 and y 2..21, and the fill box spans x 1.5..8.5 and y 3.5..20.5.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = dp2px(this,10f).toInt()
        val height = dp2px(this, 22f).toInt()
        setMeasuredDimension(width, height)
        space = width * 0.35f
        outerStartX = 1f
        outerStartY = dp2px(this, 2f)
        outerEndX = width-1f
        outerEndY = height-1f

        startx = width * 0.15f
        startY = width * 0.15f + outerStartY
        endX = width - width * 0.15f
        endY = height - width * 0.15f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The paint color is chosen on every draw, so a threshold change is picked up by the
        // redraw its setter requests.
        corePaint.color = if (currentProgress > threshold) green else red

        // Cap line at 1 dp from the top, across the middle 40% of the width, sitting above the
        // outline that starts at 2 dp.
        canvas.drawLine(width * 0.3f, dp2px(this, 1f), width * 0.7f, dp2px(this, 1f), outerPaint)

        canvas.drawRoundRect(outerStartX, outerStartY, outerEndX, outerEndY,outerRadiu, outerRadiu, outerPaint)

        // The top edge moves down as progress falls. With the fill box from 3.5 to 20.5 and
        // progress 50, the top is 3.5 + 17 × 50 / 100 = 12. Progress 100 fills to startY, and
        // progress 0 gives a zero-height rectangle at endY.
        val realEndY = startY + (endY - startY) * (100 - currentProgress)/100
        canvas.drawRoundRect(startx, realEndY, endX, endY, radiu, radiu, corePaint)

    }

    /**
     * 更新进度，范围[0,100]
     */
    fun updateProgress(progress: Int) {
        if (progress < 0 || progress > 100) {
            throw InvalidParameterException("progress should between 0-100!")
        }
        // Equal values skip the redraw.
        if (currentProgress != progress) {
            currentProgress = progress
            invalidate()
        }
    }

    fun isSafeState() = currentProgress > threshold

}
