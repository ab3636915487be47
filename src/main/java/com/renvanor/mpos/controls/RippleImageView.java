/*
 * Image view that, when the finger lifts, draws a translucent white circle. The circle grows from
 * the touch point to the farthest corner over 300 ms and then vanishes. onTouchEvent starts a
 * ValueAnimator that updates radius and redraws, and onDraw paints the circle over the image.
 */
package com.renvanor.mpos.controls;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image button that spreads a ripple from the point where it is tapped. Clicks are handled as on
 * any ImageView.
 */
public class RippleImageView extends AppCompatImageView {

    private static final long DURATION = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX, centerY, radius;

    public RippleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        // setColor also sets the alpha channel, so the alpha of 90 out of 255 has to be applied
        // after it or white would stay opaque.
        paint.setAlpha(90);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isEnabled()) {
            startRipple(event.getX(), event.getY());
        }
        // The event still goes to the superclass, so click listeners fire as usual.
        return super.onTouchEvent(event);
    }

    private void startRipple(float x, float y) {
        centerX = x;
        centerY = y;
        // The radius reaches the farthest corner so the circle covers the whole view. Example: a
        // 100x50 view tapped at (20,10) gives hypot(80,40) ≈ 89.4.
        float maxRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        ValueAnimator animator = ValueAnimator.ofFloat(0, maxRadius);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // The final frame sets radius to 0, which makes the circle disappear as the animation
            // ends. Overlapping taps share centerX, centerY and radius.
            radius = value >= maxRadius ? 0 : value;
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius > 0) canvas.drawCircle(centerX, centerY, radius, paint);
    }
}
