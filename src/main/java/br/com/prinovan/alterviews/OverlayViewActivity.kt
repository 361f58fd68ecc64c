/*
 * Draws a translucent black layer over the whole view with a fully transparent circle cut out of
 * its center, so content beneath shows clearly only inside the circle.
 */
package br.com.prinovan.alterviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View

class OverlayViewActivity(
    context: Context, attrs: AttributeSet?
) : View(context, attrs) {

    private val backgroundPaint = Paint().apply {
        color = Color.BLACK
        style = Paint.Style.FILL
        // 159 out of 255 is about 62 percent opaque.
        alpha = 159 // Este valor define a transparência (0-255)
    }
    private val clearPaint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width.toFloat()
        val height = height.toFloat()
        val cx = width / 2
        val cy = height / 2
        // For a 1080 by 1920 view, cx is 540, cy is 960 and the radius is 432.
        val radius = Math.min(cx, cy) * 0.8f

        // The offscreen layer makes CLEAR erase only the dim drawn into it, not the content below;
        // restoreToCount then composites the layer back.
        val saveCount = canvas.saveLayer(0f, 0f, width, height, null)

        canvas.drawRect(0f, 0f, width, height, backgroundPaint)

        canvas.drawCircle(cx, cy, radius, clearPaint)

        canvas.restoreToCount(saveCount)
    }
}
