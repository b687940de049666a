/*
 * Draws the sleep radar for SleepRadarChart: a dashed web, a filled polygon whose outline shades
 * from one vertex color to the next, a colored dot on each vertex, and integer value labels.
 * SleepRadarChart.init installs it, and that chart's onDraw calls drawExtras, drawData and
 * drawValues in that order, so each layer paints over the last. Data vertices and value labels are
 * placed with Utils.getPosition at radius (y - yChartMin) * factor * phaseY and at angle
 * rotationAngle plus index times the slice angle. drawDataSet and drawValues recycle the pooled
 * MPPointF instances they obtain.
 */
package com.mm.components.chart.sleep.radar

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable

import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet
import com.github.mikephil.charting.renderer.RadarChartRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

class SleepRadarChartRenderer : RadarChartRenderer {
    /**
     * Typeface for value labels. The three-argument constructor leaves it null, which resets
     * mValuePaint to the default typeface.
     */
    var mFontType: Typeface? = null

    constructor(
        chart: SleepRadarChart,
        animator: ChartAnimator,
        viewPortHandle: ViewPortHandler,
        fontType: Typeface
    ) : this(chart, animator, viewPortHandle) {
        mFontType = fontType
    }

    constructor(chart: SleepRadarChart, animator: ChartAnimator, viewPortHandle: ViewPortHandler)
            : super(chart, animator, viewPortHandle)

    /**
     * 绘制数据
     */
    override fun drawData(c: Canvas) {
        // Passes the entry count of the largest data set to every drawDataSet call. Nothing is
        // drawn when the first data set is empty, whatever the other sets hold; otherwise each
        // visible set is drawn.
        val radarData = mChart.data as RadarData
        val halfOfBiggest = (radarData.maxEntryCountSet as IRadarDataSet).entryCount
        for (i in radarData.dataSets) {
            if ((radarData.dataSets[0] as RadarDataSet).entries.isNotEmpty() && i.isVisible()) {
                drawDataSet(c, i, halfOfBiggest)
            }
        }
    }

    var mDrawDataSetSurfacePathBuffer: Path = Path()

    /**
     * @param entryCount important: entryCount added for correct line rendering due to min/max entry count differs in multiple datasets
     */
    public override fun drawDataSet(c: Canvas, dataSet: IRadarDataSet, entryCount: Int) {
        val phaseX = mAnimator.phaseX
        val phaseY = mAnimator.phaseY
        val sliceangle: Float = mChart.getSliceAngle()

        // calculate the factor that is needed for transforming the value to
        // pixels
        val factor: Float = mChart.factor
        val center: MPPointF = mChart.getCenterOffsets()
        val pOut: MPPointF = MPPointF.getInstance(0f, 0f)
        val path = mDrawDataSetSurfacePathBuffer
        path.reset()

        val positions:MutableList<MPPointF> = mutableListOf()
        val lengths:MutableList<Float> = mutableListOf()

        var hasMovedToPoint = false
        // Each vertex has radius (y - yChartMin) * factor * phaseY and angle rotationAngle + j *
        // sliceangle * phaseX. For example, with 7 entries sliceangle is 360/7, about 51.4°, so at
        // full phase entry 2 sits about 102.9° past rotationAngle.
        for (j in 0 until dataSet.entryCount) {
            mRenderPaint.color = dataSet.getColor(j)
            val p: RadarEntry = dataSet.getEntryForIndex(j)
            Utils.getPosition(
                center,
                (p.getY() - mChart.yChartMin) * factor * phaseY,
                mChart.rotationAngle + j * sliceangle * phaseX,
                pOut
            )
            // Vertices with a NaN x are left out of both the path and positions, so later indices
            // into positions can differ from entry indices.
            if (!pOut.x.isNaN()) {
                if (!hasMovedToPoint) {
                    path.moveTo(pOut.x, pOut.y)
                    hasMovedToPoint = true
                } else path.lineTo(pOut.x, pOut.y)
                lengths.add(PathMeasure(path, false).length)
                positions.add(MPPointF(pOut.x, pOut.y))
            }
        }
        if (dataSet.entryCount > entryCount) {
            // if this is not the largest dataSet draw line to center to ensure filling
            path.lineTo(center.x, center.y)
        }
        path.close()
        // Filling uses the closed path. A fill drawable takes precedence over the fill color and
        // alpha.
        if (dataSet.isDrawFilledEnabled) {
            if (dataSet.fillDrawable != null) {
                drawFilledPath(c, path, dataSet.fillDrawable!!)
            } else {
                drawFilledPath(c,path, dataSet.fillColor, dataSet.fillAlpha)
            }
        }
        mRenderPaint.strokeWidth = dataSet.lineWidth
        mRenderPaint.style = Paint.Style.STROKE

        // draw the line (only if filled is disabled or alpha is below 255)
        if (!dataSet.isDrawFilledEnabled || dataSet.fillAlpha < 255) {

            // Each outline segment from i to i+1 gets its own LinearGradient from colors[i] to
            // colors[i+1], with the color index wrapping. With the chart's seven colors, segment 4
            // to 5 fades from #FFED4641 to #FFEC712D.
            for (i in 0 until positions.size - 1) {
                val shader = LinearGradient(
                    positions[i].x,
                    positions[i].y,
                    positions[i + 1].x,
                    positions[i + 1].y,
                    intArrayOf(
                        dataSet.colors[i % dataSet.colors.size],
                        dataSet.colors[(i + 1) % dataSet.colors.size]
                    ),
                    null,
                    Shader.TileMode.CLAMP
                )
                mRenderPaint.setShader(shader)
                c.drawLine(
                    positions[i].x,
                    positions[i].y,
                    positions[i + 1].x,
                    positions[i + 1].y,
                    mRenderPaint
                )
            }
            // Closing segment from the last vertex back to the first. positions must be non-empty
            // here; with a single vertex, this line has zero length.
            val shader = LinearGradient(
                positions[positions.size - 1].x,
                positions[positions.size - 1].y,
                positions[0].x,
                positions[0].y,
                intArrayOf(
                    dataSet.colors[(positions.size - 1) % dataSet.colors.size],
                    dataSet.colors[0]
                ),
                null,
                Shader.TileMode.CLAMP
            )
            mRenderPaint.setShader(shader)
            c.drawLine(
                positions[positions.size - 1].x,
                positions[positions.size - 1].y,
                positions[0].x,
                positions[0].y,
                mRenderPaint
            )
        }
        // Vertex dots have a fixed 30 px radius. Each is colored by its position index modulo the
        // color count, or by the data set's single color when the list is empty.
        val mTempPaint = Paint()
        for (i in positions.indices) {
            if (dataSet.colors.size != 0) {
                mTempPaint.color = dataSet.colors[i % dataSet.colors.size]
            } else {
                mTempPaint.color = dataSet.color
            }
            //绘制顶点
            c.drawCircle(
                positions[i].x,
                positions[i].y,
                30f,
                mTempPaint
            )
        }

        // Returns the pooled points; center and pOut must not be used after this.
        MPPointF.recycleInstance(center)
        MPPointF.recycleInstance(pOut)
    }

    /**
     * Only the web is drawn as an extra. SleepRadarChart.onDraw calls this before drawData, so the
     * polygon covers the web.
     */
    override fun drawExtras(c: Canvas) {
        drawWeb(c)
    }


    override fun drawValue(
        c: Canvas,
        valText: String?,
        x: Float,
        y: Float,
        color: Int
    ) {
        // valText must be non-null; drawValues always passes a formatted integer.
        mValuePaint.color = color
        mValuePaint.typeface = mFontType

        c?.drawText(valText!!, x, y, mValuePaint)
    }

    /**
     * Handles only data sets that pass shouldDrawValues. applyValueTextStyle sets mValuePaint's
     * text settings before drawValue sets the color and typeface.
     */
    override fun drawValues(c: Canvas?) {

        val phaseX: Float = mAnimator.phaseX
        val phaseY: Float = mAnimator.phaseY
        val sliceangle: Float = mChart.getSliceAngle()

        // calculate the factor that is needed for transforming the value to
        // pixels
        val factor: Float = mChart.getFactor()
        val center: MPPointF = mChart.getCenterOffsets()
        val pOut: MPPointF = MPPointF.getInstance(0f, 0f)
        val pIcon: MPPointF = MPPointF.getInstance(0f, 0f)
        val iconsOffset: Float = Utils.convertDpToPixel(5.5f)

        for (i in 0 until mChart.data.dataSetCount) {
            val dataSet: IRadarDataSet = mChart.data.getDataSetByIndex(i)

            if (!shouldDrawValues(dataSet)!!) continue
            applyValueTextStyle(dataSet)
            dataSet.valueFormatter

            val entryCount: Int = dataSet.entryCount
            // The data set's icon offset in dp, converted to pixels. It is a pooled copy, recycled
            // once that set's entries are done.
            val positionsOffset: MPPointF = MPPointF.getInstance(dataSet.iconsOffset)
            positionsOffset.x = Utils.convertDpToPixel(positionsOffset.x)
            positionsOffset.y = Utils.convertDpToPixel(positionsOffset.y)

            for (j in 0 until entryCount) {
                val entry: RadarEntry = dataSet.getEntryForIndex(j) as RadarEntry
                // Uses the same radius formula as drawDataSet, so labels line up with the vertex
                // dots.
                val yViolWithExtraOffset: Float = ((entry.getY() - mChart.yChartMin)
                        * factor
                        * phaseY)
                val xOffset = j * sliceangle * phaseX
                Utils.getPosition(
                    center, yViolWithExtraOffset,
                    mChart.rotationAngle + xOffset, pOut
                )
                // The text is entry.getValue() truncated to Int, not the plotted y. For example, 7.9
                // shows "7". It is drawn in white, 5.5 dp below the vertex.
                if (dataSet.isDrawValuesEnabled && c != null) {
                    // 文字占比
                    drawValue(
                        c,
                        entry.getValue().toInt().toString(),
                        pOut.x,
                        pOut.y + iconsOffset,
                        Color.WHITE
                    )
                }

                // The icon radius uses raw y without subtracting yChartMin, plus the offset's y;
                // the offset's x is then added to the icon's y. With yChartMin at 0, as
                // SleepRadarChart sets it, raw and shifted y match.
                if (entry.icon != null && dataSet.isDrawIconsEnabled) {
                    val icon: Drawable? = entry.icon
                    Utils.getPosition(
                        center, (entry.getY())
                                * factor * phaseY + positionsOffset!!.y,
                        mChart.rotationAngle + xOffset, pIcon
                    )
                    pIcon.y += positionsOffset!!.x
                    Utils.drawImage(
                        c, icon!!, pIcon.x.toInt(), pIcon.y.toInt(),
                        icon.getIntrinsicWidth(), icon.getIntrinsicHeight()
                    )
                }
            }
            MPPointF.recycleInstance(positionsOffset)
        }
        MPPointF.recycleInstance(center)
        MPPointF.recycleInstance(pOut)
        MPPointF.recycleInstance(pIcon)
    }

    /**
     * Two passes share mWebPaint: solid spokes in webColor, then dashed rings in webColorInner.
     */
    public override fun drawWeb(c: Canvas) {
        val sliceangle: Float = mChart.getSliceAngle()
        // calculate the factor that is needed for transforming the value to
        // pixels
        val factor: Float = mChart.getFactor()
        val rotationangle: Float = mChart.getRotationAngle()
        val center: MPPointF = mChart.getCenterOffsets()

        // draw the web lines that come from the center

        //画向外放射的线
        mWebPaint.strokeWidth = mChart.webLineWidth
        mWebPaint.color = mChart.webColor
        mWebPaint.alpha = mChart.webAlpha

        // Clears the dash effect the previous drawWeb left on mWebPaint, so the spokes come out
        // solid.
        mWebPaint.pathEffect = null

        // draw the web lines that come from the center
        val xIncrements = 1 + mChart.skipWebLineCount
        val maxEntryCount: Int = mChart.data.maxEntryCountSet.entryCount
        val p: MPPointF = MPPointF.getInstance(0f, 0f)
        var i: Int = 0
        while (i < maxEntryCount) {
            Utils.getPosition(
                center,
                mChart.yRange * factor,
                i * sliceangle + rotationangle, p
            )
            c.drawLine(center.x, center.y, p.x, p.y, mWebPaint)
            i += xIncrements
        }
        MPPointF.recycleInstance(p)

        // draw the inner-web
        //画向中心缩进的线
        mWebPaint.strokeWidth = mChart.getWebLineWidthInner()
        mWebPaint.setColor(mChart.getWebColorInner())
        mWebPaint.setAlpha(mChart.getWebAlpha())

        // Rings use a 5 px dash and a 5 px gap.
        val effect= DashPathEffect(floatArrayOf(5f,5f),0f)
        mWebPaint.pathEffect = effect

        val labelCount: Int = mChart.yAxis.mEntryCount
        val p1: MPPointF = MPPointF.getInstance(0f, 0f)
        val p2: MPPointF = MPPointF.getInstance(0f, 0f)
        for (j in 0 until labelCount) {
            // Draws one ring per y-axis label entry: for each slice i, a line joins spoke i and
            // spoke i+1 at radius (entry - yChartMin) * factor. The loop runs to
            // mChart.data.entryCount, the total across data sets. With one set of seven entries, i
            // = 6 joins back to spoke 0 because 7 * sliceangle is 360°.
            for (i in 0 until mChart.data.entryCount) {
                val r: Float = (mChart.yAxis.mEntries[j] - mChart.yChartMin) * factor
                Utils.getPosition(center, r, i * sliceangle + rotationangle, p1)
                Utils.getPosition(
                    center, r, (i + 1) * sliceangle + rotationangle, p2
                )
                // The fourth label ring (j == 3) is drawn with a copied, anti-aliased paint using
                // 20 px dashes and gaps, which leaves mWebPaint unchanged.
                if (j == 3){
                    val paint = Paint(mWebPaint)
                    paint.setAntiAlias(true);    //打开抗锯齿
                    paint.style = Paint.Style.STROKE  //填充风格,该实例中为空心
                    val effect = DashPathEffect(floatArrayOf(20f,20f),0f)
                    paint.pathEffect = effect
                    c.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
                }else{
                    c.drawLine(p1.x, p1.y, p2.x, p2.y, mWebPaint);
                }
            }
        }
        MPPointF.recycleInstance(p1)
        MPPointF.recycleInstance(p2)
    }
}
