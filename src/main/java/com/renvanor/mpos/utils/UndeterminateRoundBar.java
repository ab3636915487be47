/*
 * Spinner view that draws a ring as four colored quarter arcs, which grow around the circle and
 * then shrink back while the whole view rotates. A Handler loop in advanceAngle moves angle by 5
 * degrees every 10 ms and requests a redraw, and onDraw turns angle and the reversing flag into
 * arcs. setUp builds the four paints, attaches the rotation and starts the loop;
 * onDetachedFromWindow cancels the pending step.
 */
package com.renvanor.mpos.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.core.content.ContextCompat;

import com.gantner.recreatex.mpos.adyen.R;

public class UndeterminateRoundBar extends View {
    Paint firstPaint;
    Paint secondPaint;
    Paint thirdPaint;
    Paint fourthPaint;
    /**
     * Current sweep in degrees, moving in steps of 5 between 0 and 360 inclusive.
     */
    int angle = 0;
    /**
     * True while angle counts down; it turns on at 360 and off again at 0.
     */
    private boolean reversing = false;
    Handler handler = new Handler();
    /**
     * Most recently posted step, kept so onDetachedFromWindow can cancel it.
     */
    Runnable redrawTask;

    public UndeterminateRoundBar(Context context, AttributeSet attributes) {
        super(context, attributes);
        setUp();
    }

    /**
     * Each call schedules the next, about 100 steps a second; one grow-and-shrink cycle is 144
     * steps, roughly 1.44 s plus scheduling delay.
     */
    private void advanceAngle() {
        if (reversing) {
            angle -= 5;
            // The flag flips in the same step that reaches the limit, so the frame at angle 360 is
            // already drawn by the reversing branch, with all four quarters full.
            if (angle <= 0) reversing = false;
        } else {
            angle += 5;
            if (angle >= 360) reversing = true;
        }
        invalidate();

        // A new Runnable for each step; only the latest is kept, and it is the only one still
        // pending.
        redrawTask = new Runnable() {
            public void run() {
                advanceAngle();
            }
        };
        handler.postDelayed(redrawTask, 10);
    }

    public void setUp() {
        firstPaint = new Paint();
        firstPaint.setColor(ContextCompat.getColor(getContext(), R.color.progress_color_1));
        firstPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // A stroke width of 10 matches the 10 px inset of the arc rectangle in onDraw.
        firstPaint.setStrokeWidth(10);
        firstPaint.setStyle(Paint.Style.STROKE);

        secondPaint = new Paint();
        secondPaint.setStyle(Paint.Style.STROKE);
        secondPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        secondPaint.setStrokeWidth(10);
        secondPaint.setColor(ContextCompat.getColor(getContext(), R.color.progress_color_2));

        thirdPaint = new Paint();
        thirdPaint.setStyle(Paint.Style.STROKE);
        thirdPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        thirdPaint.setStrokeWidth(10);
        thirdPaint.setColor(ContextCompat.getColor(getContext(), R.color.progress_color_3));

        fourthPaint = new Paint();
        fourthPaint.setStyle(Paint.Style.STROKE);
        fourthPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        fourthPaint.setStrokeWidth(10);
        fourthPaint.setColor(ContextCompat.getColor(getContext(), R.color.progress_color_4));

        // Rotates the view about its center through 358 degrees each second, repeating forever at
        // constant speed; this spin is separate from the arc sweep.
        Animation anim = new RotateAnimation(0.0f, 358, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setFillAfter(true);
        this.setAnimation(anim);

        // Starts the step loop from the constructor, before the view is attached.
        advanceAngle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending step; without it, the loop would keep posting after the view is
        // gone.
        handler.removeCallbacks(redrawTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        RectF rect = new RectF();
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int xPos = width / 2;
        int yPos = height / 2;

        firstPaint.descent();
        firstPaint.ascent();
        // The arc box is inset 10 px on each side, so the 10 px stroke, centered on its path,
        // stays inside the view.
        rect.set(10, 10, getWidth() - 10, getHeight() - 10);

        // Angles follow Canvas.drawArc: degrees measured clockwise from 3 o'clock.
        if (reversing) {
            // Shrinking phase: the first quarter's arc starts at 360 minus angle, e.g. angle 300
            // starts it at 60 degrees, while the other three quarters stay drawn in full.
            if (angle <= 360 && angle > 270) {
                int delta = 360 - angle;
                canvas.drawArc(rect, delta, 90, false, firstPaint);
                canvas.drawArc(rect, 90, 90, false, secondPaint);
                canvas.drawArc(rect, 180, 90, false, thirdPaint);
                canvas.drawArc(rect, 270, 90, false, fourthPaint);
            } else if (angle <= 270 && angle > 180) {
                int delta = 360 - angle;
                canvas.drawArc(rect, delta, 90, false, secondPaint);
                canvas.drawArc(rect, 180, 90, false, thirdPaint);
                canvas.drawArc(rect, 270, 90, false, fourthPaint);
            } else if (angle <= 180 && angle > 90) {
                int delta = 360 - angle;
                canvas.drawArc(rect, delta, 90, false, thirdPaint);
                canvas.drawArc(rect, 270, 90, false, fourthPaint);
            } else if (angle <= 90) {
                int delta = 360 - angle;
                canvas.drawArc(rect, delta, angle, false, fourthPaint);
            }
        } else {
            // Growing phase: quarters fill in order, e.g. angle 200 draws the first two quarters
            // in full and the third from 180 to 200 degrees.
            if (angle <= 90) {
                canvas.drawArc(rect, 0, angle, false, firstPaint);
            } else if (angle <= 180) {
                canvas.drawArc(rect, 0, 90, false, firstPaint);
                canvas.drawArc(rect, 90, angle - 90, false, secondPaint);
            } else if (angle <= 270) {
                canvas.drawArc(rect, 0, 90, false, firstPaint);
                canvas.drawArc(rect, 90, 90, false, secondPaint);
                canvas.drawArc(rect, 180, angle - 180, false, thirdPaint);
            } else if (angle <= 360) {
                canvas.drawArc(rect, 0, 90, false, firstPaint);
                canvas.drawArc(rect, 90, 90, false, secondPaint);
                canvas.drawArc(rect, 180, 90, false, thirdPaint);
                canvas.drawArc(rect, 270, angle - 270, false, fourthPaint);
            }
        }
    }
}
