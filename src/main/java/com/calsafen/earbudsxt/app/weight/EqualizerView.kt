/*
 * Draws a circular selector for eight equalizer presets and lets the user turn it by dragging or
 * tapping. onMeasure sets a fixed view size and derives nested radii, and every draw step uses
 * them after translating the canvas to the view centre. onDraw paints the base, the trace ring, a
 * ring of 90 ticks, the pointer and the labels, in that order. Touch events update rotateAngle,
 * the one value that places both the pointer and the tick highlight. On release, adjustPointer
 * snaps it to the nearest preset and notifies the listener only when the index changed, while
 * resetIndex moves the wheel from code without notifying.
 */
package com.calsafen.earbudsxt.app.weight

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.calsafen.earbudsxt.R
import com.calsafen.earbudsxt.app.core.dp2px
import com.calsafen.earbudsxt.app.core.mlog
import com.calsafen.earbudsxt.app.core.sp2px
import java.math.RoundingMode
import java.security.InvalidParameterException
import java.text.DecimalFormat
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Item i of effectText sits at i * 360 / size degrees, measured clockwise from the positive x axis
 * because screen y grows downward. With eight items they are 45° apart, so index 0 is at the right
 * and index 6 at the top.
 */
class EqualizerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    //画板属性
    private var mCanvasWidth = 0
    private var mCanvasHeight = 0


    /**
     * Fallbacks for the styled attributes read in init; the stored numbers go through dp2px where
     * geometry and paints are built.
     */
    private val pointerTraceWidthDefault =5f //圆环轨迹的宽度 ，默认5dp ,小圆点划过的轨迹
    private val bedOutlineWidthDefault =5f //边缘圆环的宽度，默认5dp
    private val bedScaleGapDefault =5f  //中心底板和可旋转圆环的间距默认 5dp
    private val bedTraceGapDefault =5f //小圆点轨迹与中心底板的间距 默认 5dp
    private val scaleWidthDefault =8f // 可旋转圆环的厚度，默认8dp

    //定义小圆点划过的轨迹
    private var traceRadius =0f
    /**
     * Both rects are centred on the origin, because every draw method first translates the canvas
     * to the view centre.
     */
    private val dialRect = RectF(0f, 0f, 0f, 0f)
    private val traceRect = RectF(0f, 0f, 0f, 0f)
    private var dialRadius = 0f

    /**
     * Filled in by onMeasure. From the outside in, the radii are trace, dial, bed, scale end,
     * scale start and indicator, each derived from the one before.
     */
    private var bedRadius = 0f
    private var scaleEndRadius = 0f
    private var scaleStartRadius = 0f
    private var indicatorRadius = 0f   //指示器起始点到圆心的距离
    private var roundRadius = 0f   //指示器小圆点的半径
    private var textBaselineRadius = 0f   //文字baseline的圆环半径
    private var bitmapRadius = 0f   //指示器bitmap的圆环半径

    private var canRotate = true //是否旋转,默认可以旋转
    /**
     * The index shown before any touch. init sets selectedIndex, lastIndex and rotateAngle from
     * it, so 6 with eight labels starts the pointer at 270°, the top.
     */
    private var defaultIndex = 6 //默认的选项


    /**
     * Becomes true once a move in the current gesture passes the 50 px threshold; ACTION_UP uses
     * it to tell a tap from a drag, then resets it.
     */
    private var isMove = false
/** **********************属性定义 start****************************** */

    /**
     * 刻度线的旋转角度
     */
    private var angleOne = 4f  //每个刻度间隔4°



    /**
     * Read from attributes in init, before the lazy paints that use them are first created.
     */
    private var pointerTraceWidth = 0f  //小圆点轨迹的宽度
    private var bedOutlineWidth = 0f  //边缘线条的宽度
    private var bedScaleGap = 0f //中心底板和可旋转圆环的间距
    private var bedTraceGap = 0f //小圆点轨迹与中心底板的间距
    private var scaleWidth = 0f // 可旋转圆环的厚度

/** **********************属性定义 end****************************** */

    private val pointerBitmap by lazy { }

    /**
     * Lazy so that pointerTraceWidth has already been read from attributes when the stroke width
     * is computed on the first draw.
     */
    private val pointerTracePaint: Paint by lazy {   //小圆点的轨迹画笔
        Paint().apply {
            isAntiAlias = true
            color = Color.parseColor("#D7D9DB")
            style = Paint.Style.STROKE
            strokeWidth = dp2px(pointerTraceWidth)
        }
    }

    private val bedPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            color = Color.parseColor("#E7E9EA")
            style = Paint.Style.FILL
            setShadowLayer(2f, 2f, 2f, Color.parseColor("#40333333"))
        }
    }

    /**
     * Built lazily on the first drawBed, after onMeasure, because the gradient needs dialRadius
     * and bedRadius. Centred at the translated origin, it clamps to the first grey inside
     * bedRadius and turns light by 0.99 of dialRadius. It is transparent at and beyond dialRadius,
     * so the outer half of the stroke drawn on dialRect vanishes.
     */
    private val bedOuterLinePaint by lazy {
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = dp2px( 10f)
            shader = RadialGradient(
                0F,
                0F,
                dialRadius,
                intArrayOf(
                    Color.parseColor("#B8BABB"),
                    Color.parseColor("#F0F1F1"),
                    Color.TRANSPARENT
                ),
                floatArrayOf(bedRadius / dialRadius, 0.99f, 1f),
                Shader.TileMode.CLAMP
            )
        }
    }
    private val scalePaint: Paint by lazy {   //表盘刻度画笔
        Paint().apply {
            isAntiAlias = true
            strokeWidth = dp2px(1f)
            color = Color.parseColor("#B8B8B8")
            style = Paint.Style.STROKE
        }
    }
    /**
     * Used for ticks within 16° of rotateAngle; see drawScale.
     */
    private val selectedScalePaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            strokeWidth = dp2px(1f)
            color = Color.parseColor("#0099FF")
            style = Paint.Style.STROKE
        }
    }
    private val textPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            textSize = sp2px( 12f)
            color = Color.parseColor("#999999")
        }
    }
    /**
     * Uses larger text when the locale's country is CN: 18 versus 16.
     */
    private val selectedTextPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            textSize = sp2px( if(context.getResources().configuration.getLocales().get(0).getCountry().equals("CN")){18f}else{16f} )
            color = Color.parseColor("#000000")
        }
    }
    private val indicatorPaint: Paint by lazy {   //小圆点的画笔
        Paint().apply {
            isAntiAlias = true
            color = Color.parseColor("#005BFF")
            style = Paint.Style.FILL
        }
    }

    private val bitmapPaint: Paint by lazy {   //指示器bitmap的画笔
        Paint().apply {
            isAntiAlias = true
        }
    }

    /**
     * The order here defines the index passed to OnSelectListener and the angular slot of each
     * label. size drives every angle calculation, so adding an entry respaces the whole wheel.
     */
    private val effectText: MutableList<String> by lazy {
        mutableListOf<String>().apply {
            add(this@EqualizerView.resources.getText(R.string.se_voice).toString())
            add(this@EqualizerView.resources.getText(R.string.se_dance).toString())
            add(this@EqualizerView.resources.getText(R.string.se_country).toString())
            add(this@EqualizerView.resources.getText(R.string.se_natural).toString())
            add(this@EqualizerView.resources.getText(R.string.se_classical).toString())
            add(this@EqualizerView.resources.getText(R.string.se_pop).toString())
            add(this@EqualizerView.resources.getText(R.string.se_standard).toString())
            add(this@EqualizerView.resources.getText(R.string.se_jazz).toString())
        }
    }

    /**
     * 文字最终显示的baseline距离
     */
    private var baselineDistance = 0f

    /**
     * Half the full top-to-bottom height of the selected font; drawText adds it to labels in the
     * lower half so they sit below their anchor.
     */
    private var selectedBaselineDistance = 0f
    private lateinit var bitmap: Bitmap

    /**
     * selectedIndex is the option drawn highlighted. lastIndex is the last index reported to the
     * listener, which adjustPointer compares against to suppress repeat callbacks.
     */
    private var selectedIndex = 0
    private var lastIndex = 0

    /**
     * rotateAngle is the wheel position in degrees. currentAngle is the touch angle at the last
     * processed event, so a drag rotates the wheel by their difference.
     */
    private var rotateAngle = 0F
    private var currentAngle = 0F

    /**
     * Anchor of the last processed touch, not of the last event; move distances are measured from
     * here.
     */
    private var lastX = 0F
    private var lastY = 0F


    private var selectListener: OnSelectListener? = null


    init {
        setLayerType(LAYER_TYPE_HARDWARE, null)
        val fontMetrics = textPaint.fontMetrics
        val top = fontMetrics.top //为基线到字体上边框的距离,即上图中的top
        val bottom = fontMetrics.bottom //为基线到字体下边框的距离,即上图中的bottom
        baselineDistance = (bottom - top) / 2

        val fontMetricsSelected = selectedTextPaint.fontMetrics
        val topSelected = fontMetricsSelected.top //为基线到字体上边框的距离,即上图中的top
        val bottomSelected = fontMetricsSelected.bottom //为基线到字体下边框的距离,即上图中的bottom
        selectedBaselineDistance = (bottomSelected - topSelected) / 2

        val srcBitmap = BitmapFactory.decodeResource(resources, R.mipmap.pointer)

        printLog("${srcBitmap.width}  ${srcBitmap.height}")

        // Scales the pointer image uniformly so its width becomes dp2px(30f); the height follows
        // the source aspect ratio.
        val scale = dp2px(30f) / srcBitmap.width
        val matrix = Matrix()
        matrix.postScale(scale, scale)
        bitmap = Bitmap.createBitmap(
            srcBitmap,
            0,
            0,
            srcBitmap.width,
            srcBitmap.height,
            matrix,
            true
        )

        // Both start equal, so the first snap to the default slot fires no callback.
        selectedIndex = defaultIndex
        lastIndex = defaultIndex
        rotateAngle = defaultIndex * 360F / effectText.size

        // The eq_ attributes are read as plain floats; recycle must come after the last get.
        val typeArray = context.obtainStyledAttributes(attrs,R.styleable.Cannice_EqualizerView)

        pointerTraceWidth = typeArray.getFloat(R.styleable.Cannice_EqualizerView_eq_tracewidth,pointerTraceWidthDefault)
        bedOutlineWidth = typeArray.getFloat(R.styleable.Cannice_EqualizerView_eq_bedoutlinewidth,bedOutlineWidthDefault)
        bedScaleGap = typeArray.getFloat(R.styleable.Cannice_EqualizerView_eq_bedscalegap,bedScaleGapDefault)
        bedTraceGap = typeArray.getFloat(R.styleable.Cannice_EqualizerView_eq_bedTracegap,bedTraceGapDefault)
        scaleWidth = typeArray.getFloat(R.styleable.Cannice_EqualizerView_eq_scalewidth,scaleWidthDefault)


        typeArray.recycle()

    }



    /**
     * Rounds sin and cos to two decimals, so values like cos(90°), a tiny non-zero double, compare
     * equal to 0 in drawText's alignment checks. It is declared after init, which does not use it.
     */
    private val decimalFormat = DecimalFormat("0.00").apply {
        roundingMode = RoundingMode.HALF_UP
    }

    /**
     * Ignores the measure specs and always reports dp2px(375f) by dp2px(357f). The radii use the
     * smaller side, so traceRadius is 0.3 of it and dialRadius 0.225.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = dp2px(375f).toInt()
        val height = dp2px(357f).toInt()

        setMeasuredDimension(width, height)
        traceRadius = min(width, height) * 0.6f / 2
        dialRadius = min(width, height) * 0.45f / 2
        bedRadius = min(width, height) * 0.45f / 2 - dp2px(5f)
        scaleEndRadius = bedRadius - dp2px(10f)
        scaleStartRadius = scaleEndRadius - dp2px(scaleWidth)
        indicatorRadius = scaleStartRadius - dp2px(6f)
        roundRadius = dp2px( 4f)
        // Labels anchor dp2px(20f) outside the trace ring.
        textBaselineRadius = traceRadius + dp2px(20f)
        // Puts the centre of the pointer image on the outer edge of the trace stroke.
        bitmapRadius = traceRadius + dp2px(pointerTraceWidth) / 2
        traceRect.set(-traceRadius, -traceRadius, traceRadius, traceRadius)
        dialRect.set(-dialRadius, -dialRadius, dialRadius, dialRadius)

    }

    /**
     * Later layers paint over earlier ones, so the base lies under the ticks, the pointer and the
     * labels.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawBed(canvas)
        drawTrace(canvas)
        drawScale(canvas)
        drawPointer(canvas)
        drawText(canvas)
        drawSelected(canvas)

    }

    /**
     * The gradient ring is drawn first, and the filled bed circle covers its inner part.
     */
    private fun drawBed(canvas: Canvas){   //画表盘内嵌
        canvas.save()
        canvas.translate(width / 2F, height / 2F)
        canvas.drawArc(dialRect, 0f, 360f, false, bedOuterLinePaint)
        canvas.drawCircle(0F, 0F, bedRadius, bedPaint)
        canvas.restore()
    }
    private fun drawTrace(canvas: Canvas) { //画小圆点的轨迹圆环
        canvas.save()
        canvas.translate(width / 2F, height / 2F)
        canvas.drawCircle(0F, 0F, traceRadius, pointerTracePaint)
        canvas.restore()
    }
    /**
     * Each tick is drawn along the positive x axis and the canvas is then rotated 4°, so tick i
     * lands at i * 4° and 90 ticks close the circle.
     */
    private fun drawScale(canvas: Canvas) {  //画中心底盘刻度
        canvas.save()
        canvas.translate(width / 2F, height / 2F)
        for (i in 0 until 90) {
            val diff = abs(rotateAngle - i * angleOne)
            // The second test handles wrap-around. With rotateAngle 0, ticks at 344° to 356° give
            // a diff of at least 344 and light up together with 0° to 16°, nine ticks in all.
            val paint =if(diff <= 4*angleOne || diff >= (360- 4*angleOne)){  //当前角度前后4个刻度内取高亮，其余用默认色
                selectedScalePaint
            }else {
                scalePaint
            }
            canvas.drawLine(
                scaleStartRadius,
                0F,
                scaleEndRadius,
                0F,
                paint
            )
            canvas.rotate(angleOne)   //刻度间隔为4°
        }
        canvas.restore()
    }

    /**
     * The image and the dot are both placed at rotateAngle. The image is offset by half its size
     * so its centre lands on bitmapRadius, while the dot sits on indicatorRadius inside the tick
     * ring.
     */
    private fun drawPointer(canvas: Canvas) {  //画指针图片和小圆点
        canvas.save()
        canvas.translate(width / 2F, height / 2F)
        val cosx = decimalFormat.parse(decimalFormat.format(cos(Math.toRadians(rotateAngle.toDouble())))).toFloat()
        val siny = decimalFormat.parse(decimalFormat.format(sin(Math.toRadians(rotateAngle.toDouble())))).toFloat()
        val left = bitmapRadius * cosx - bitmap.width / 2
        val top = bitmapRadius * siny - bitmap.height / 2
        canvas.drawBitmap(bitmap, left, top, bitmapPaint)

        canvas.drawCircle(indicatorRadius * cosx, indicatorRadius * siny, roundRadius, indicatorPaint)

        canvas.restore()
    }
    private fun drawText(canvas: Canvas) {
        canvas.save()
        canvas.translate(width / 2F, height / 2F)
        effectText.forEachIndexed { index, exportText ->
            val paint = if (selectedIndex == index) selectedTextPaint else textPaint
            val baseline = if(selectedIndex == index) selectedBaselineDistance else baselineDistance
            val angle = 360.0 / effectText.size * index
            val cosx = decimalFormat.parse(decimalFormat.format(cos(Math.toRadians(angle)))).toFloat()
            val siny = decimalFormat.parse(decimalFormat.format(sin(Math.toRadians(angle)))).toFloat()
            printLog("angle:$angle  fatorx:$cosx   fatorY:$siny")
            var x = textBaselineRadius * cosx
            // Alignment makes each label grow away from the circle: left-aligned on the right
            // half, right-aligned on the left half, and centred at top and bottom, where cos
            // rounds to zero.
            if (cosx > 0) {
                paint.textAlign = Paint.Align.LEFT
            }else if(cosx < 0) {
                paint.textAlign = Paint.Align.RIGHT
            }else if(cosx == 0f){
                paint.textAlign = Paint.Align.CENTER
            }
            var y = textBaselineRadius * siny
            // Screen y grows downward, so siny > 0 means the lower half; those labels are pushed
            // down by half a text height so they clear the ring.
            if(siny > 0){
                y += baseline
            }
            canvas.drawText(exportText, x, y, paint)
        }
        canvas.restore()
    }
    private fun drawSelected(canvas: Canvas) {
    }

    /**
     * 处理旋转手势：按下时记录角度，移动时旋转轮盘，抬起或取消时矫正到最近的选项
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!canRotate) super.onTouchEvent(event)
        printLog("action: ${event.action}")
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                this@EqualizerView.isMove = false
                val x = event.x
                val y = event.y
                lastX = x
                lastY = y
                // Returning false on ACTION_DOWN means this view gets no further events in the
                // gesture, so touches outside the ring are ignored.
                if(!safeZone(x,y)){
                    return false
                }
                // Stops a scrolling parent from taking over the drag.
                parent.requestDisallowInterceptTouchEvent(true)
                currentAngle = calcAngel(x,y)
            }
            MotionEvent.ACTION_MOVE -> {
                val x = event.x
                val y = event.y
                // Moves are throttled by summed x and y distance from the last processed point. A
                // shift of 30 and 25 passes the 50 threshold; 30 and 15 does not.
                if(abs(x-lastX)+abs(y-lastY)>50){
                    this.isMove = true
                    lastX = x
                    lastY = y
                    val angel = calcAngel(x,y)
                    // Rotates by the change in touch angle. A step from 350° to 10° gives -340,
                    // which increaseAngle wraps to the same position as +20.
                    increaseAngle(angel-currentAngle)
                    currentAngle = angel
                    invalidate()
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                /**
                 * 点击事件发生的时候，没有移动过， 则根据当前点击位置确定rotateAngle，实则也是移动
                 * 如果发生了移动，则按照当前rotateAngle调整指针指示条
                 */
                if(!this@EqualizerView.isMove)
                    // A tap without a drag jumps the wheel to the tapped angle, which
                    // adjustPointer then snaps to a slot.
                    rotateAngle = currentAngle

                adjustPointer()
                this@EqualizerView.isMove = false
                invalidate()
            }
            else -> {
            }
        }
        return true
    }

    /**
     * With traceRadius 300, distances from 150 to 330 pass.
     */
    private fun safeZone(targetX:Float,targetY:Float):Boolean{    //判断触摸点是否在可操作的环形区域内：距圆心 traceRadius/2 到 traceRadius*1.1 之间
        val y = (targetY-height/2).toDouble()
        val x = (targetX-width/2).toDouble()
        val sq = sqrt(x.pow(2)+y.pow(2))
        if(sq < traceRadius/2 || sq > traceRadius*1.1){
            return false
        }
        return true
    }

    /**
     * Returns degrees measured clockwise on screen from the positive x axis, choosing the quadrant
     * from the signs of x and y. For example, (10, 10) gives 45°, (-10, 10) 135°, (-10, -10) 225°
     * and (10, -10) 315°.
     */
    private fun calcAngel(targetX:Float,targetY:Float):Float{
        val x = targetX-width/2
        val y = targetY-height/2
        val angel = if(x!=0f){
            val div = abs(y/x).toDouble()
            if(x>0f){
              if(y>=0f){
                  atan(div)
              }else{
                  PI*2 -atan(div)
              }
            }else{
                if(y>=0f){
                    PI - atan(div)
                }else{
                    atan(div)+ PI
                }
            }
        }else{
            if(y>0){
                PI/2
            }else{
                PI/-2
            }
        }
        return (angel*180/ PI).toFloat() //返回角度，单位为度
    }

    /**
     * Adds the step, then wraps by at most one turn in either direction.
     */
    private fun increaseAngle(angle:Float){
        rotateAngle+=angle
        if(rotateAngle<0) rotateAngle+=360
        if(rotateAngle>=360)rotateAngle-=360
    }

    /**
     * 根据最终检测后的滑动结果，修改指针位置，矫正不正确的指示索引
     */
    private fun adjustPointer() {


        //每个选项占 360/size 度，四舍五入到最近的选项

        val rotate = (rotateAngle / (360f / effectText.size) + effectText.size).roundToInt()
        printLog("rotate:   $rotateAngle    $rotate  ismove: $isMove")

        selectedIndex = rotate%effectText.size
        rotateAngle = selectedIndex * 360F / effectText.size

        //选中项变化时通知监听器
        if (lastIndex != selectedIndex) {
            lastIndex = selectedIndex
            selectListener?.onSelect(lastIndex)
        }

        mlog("current select ${effectText[selectedIndex]}")
    }


    /**
     * 可以重置滚动轮盘到固定的位置
     */
    fun resetIndex(index: Int) {
        // Throws InvalidParameterException for indices outside effectText. It also sets lastIndex,
        // so the listener is not called for this change or for a later snap to the same slot.
        if (index >= effectText.size || index < 0) {
            throw InvalidParameterException("index out of bound")
        }
        selectedIndex = index
        lastIndex = index
        rotateAngle = index * 360F / effectText.size
        invalidate()
    }

    fun setOnSelectListener(listener: OnSelectListener?) {
        this.selectListener = listener
    }

    interface OnSelectListener {
        fun onSelect(index: Int)
    }


    /**
     * Prints only when DEBUG is true, which the companion sets to false.
     */
    fun printLog(msg:Any){
        if(DEBUG)println(msg)
    }


    fun safeAngle(targetX: Float, targetY: Float){
    }


    companion object{
     const val DEBUG = false
    }
}
