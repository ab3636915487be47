/*
 * Layout that watches touches without consuming them. When the finger lifts inside its bounds it
 * draws a translucent ripple over its children and, when the ripple ends, notifies an optional
 * listener. dispatchTouchEvent starts the ripple, startRipple keeps one animator at a time in the
 * animator field, and dispatchDraw paints the circle after the children so it stays on top.
 */
package com.renvanor.mpos.controls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Container that spreads a ripple from the point where it is tapped, over its children, and
 * reports the end of that animation. Touches still reach the children and click listeners as
 * usual.
 */
public class RippleView extends RelativeLayout {

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }

    private static final long DURATION = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRippleCompleteListener completeListener;
    private ValueAnimator animator;
    private float centerX, centerY, radius;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setAlpha(90);
        // Clickable so it receives the whole gesture even when no child takes the touch.
        setClickable(true);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.completeListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a lift inside the view's bounds starts a ripple, so dragging off before releasing
        // shows none. The ripple starts before super dispatches, so it appears even when a child
        // consumes the touch.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isEnabled()
                && event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight()) {
            startRipple(event.getX(), event.getY());
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * A tap during a running ripple is ignored, so each ripple reports completion once.
     */
    private void startRipple(float x, float y) {
        if (animator != null && animator.isRunning()) return;
        centerX = x;
        centerY = y;
        // The farthest-corner distance makes the circle cover the whole view. Example: 200x100
        // tapped at (50,20) gives hypot(150,80) = 170.
        float maxRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        animator = ValueAnimator.ofFloat(0, maxRadius);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            radius = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // radius is reset before the listener runs, so no circle is left behind when the
                // callback reacts, for example by navigating.
                radius = 0;
                invalidate();
                if (completeListener != null) completeListener.onComplete(RippleView.this);
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super.dispatchDraw puts the circle above the children.
        super.dispatchDraw(canvas);
        if (radius > 0) canvas.drawCircle(centerX, centerY, radius, paint);
    }
}
