package com.example.hmetaldetector.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The gauge: its image is the face, and a needle is drawn over it from the bottom centre, swept
 * from the left end at 0 to the right end at 1.
 */
public class SoundmeterImageView extends ImageView {
    float perc;
    Paint needle = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SoundmeterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        needle.setColor(Color.RED);
        needle.setStrokeWidth(4);
    }

    /**
     * perc is meant to be 0 to 1; values outside that swing the needle below the horizontal.
     */
    public void setPerc(float perc, int value) {
        this.perc = perc;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The pivot sits on the bottom edge, at the middle of the width.
        float cx = getWidth() / 2f, cy = getHeight();
        // At 90% of the smaller of half-width and height, the needle stays inside the view.
        float r = Math.min(cx, cy) * 0.9f;
        // perc 0 gives π, pointing left; 0.5 gives π/2, straight up; 1 gives 0, pointing right.
        double angle = Math.PI * (1 - perc);
        // Screen y grows downward, so the sine is subtracted to draw upward.
        canvas.drawLine(cx, cy, cx + r * (float) Math.cos(angle), cy - r * (float) Math.sin(angle), needle);
    }
}
