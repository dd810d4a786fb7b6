/*
 * Draws a filled, anti-aliased circle centred in the view, its diameter the view's shorter side,
 * in the colour last given to setColor.
 */
package za.co.cysato.findfreewifiza.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle in the colour given to setColor.
 */
public class CircleWidget extends View {
    /**
     * Until setColor is called the Paint keeps its default black.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
        // invalidate schedules onDraw, so the new colour shows without a layout pass.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side: a 100 by 60 view gets a circle of radius 30 centred
        // at 50, 30.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
