/*
 * Draws a strip of page titles that follows a ViewPager. setViewPager registers the view as the
 * pager's page-change listener. The scroll and selection callbacks store the current page and a
 * fractional offset, and onDraw lays out up to four titles from those two values. The title
 * nearest the scroll position is drawn in the selected colour and, with the Underline style,
 * underlined with the footer paint. A touch released in an outer third of the strip asks the pager
 * for the previous or next page, and that change comes back through the same callbacks.
 */
package com.renvanor.mpos.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Shows the page titles of a ViewPager: the current one centred in the selected colour, its
 * neighbours at the edges, sliding along while the pager scrolls. A footer line runs along the
 * bottom and, unless the style is None, the current title is underlined. Tapping the left or
 * right third of the strip moves one page.
 */
public class TitlePageIndicator extends View implements ViewPager.OnPageChangeListener {

    public enum IndicatorStyle {
        None, Underline
    }

    /**
     * onDraw resets this paint's colour for every title, so a colour set on it elsewhere does not
     * last.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The bottom line and the underline both use this paint, so setFooterColor and the 2dp stroke
     * width apply to both.
     */
    private final Paint footerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private ViewPager viewPager;
    private int currentPage;
    /**
     * Fraction from 0 to 1 of the scroll from currentPage toward the next page, as onPageScrolled
     * reports it; added to currentPage it gives the continuous position onDraw works from.
     */
    private float pageOffset;
    private int textColor = Color.LTGRAY;
    private int selectedColor = Color.WHITE;
    private IndicatorStyle indicatorStyle = IndicatorStyle.Underline;

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        // The text size is 15 scaled pixels, so it follows the user's font scale, while margins
        // and strokes use plain density.
        textPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        footerPaint.setColor(Color.WHITE);
        footerPaint.setStrokeWidth(2 * density);
    }

    public void setViewPager(ViewPager pager) {
        // Detaching from the previous pager first stops its callbacks from still moving this
        // strip; pager itself must not be null, since it is called right after.
        if (viewPager != null) viewPager.removeOnPageChangeListener(this);
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        pageOffset = 0;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    public void setFooterColor(int color) {
        footerPaint.setColor(color);
        invalidate();
    }

    public void setFooterIndicatorStyle(IndicatorStyle style) {
        indicatorStyle = style;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Height is the text's line height plus 16dp plus padding. For example, a 20px line at
        // density 2 gives ceil(20 + 32) = 52 plus padding; resolveSize lets the height spec cap or
        // override it, and the width always takes the spec's size.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent + 16 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float bottom = getHeight() - getPaddingBottom();
        // The line is centred half a stroke above the bottom padding, so its full thickness stays
        // inside the view.
        canvas.drawLine(0, bottom - footerPaint.getStrokeWidth() / 2, width, bottom - footerPaint.getStrokeWidth() / 2, footerPaint);

        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        // With no pager, no adapter or no pages, only the footer line is drawn.
        if (adapter == null || adapter.getCount() == 0) return;

        float position = currentPage + pageOffset;
        // Rounding picks the highlighted title. Position 2.4 selects page 2 and 2.6 selects page
        // 3, so the highlight moves once the scroll passes halfway.
        int selected = Math.round(position);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Centres the text's line height between the top padding and the footer line, then adds
        // -ascent to turn the top of the text into its baseline.
        float baseline = getPaddingTop() + (bottom - getPaddingTop() - (metrics.descent - metrics.ascent)) / 2 - metrics.ascent;
        float margin = 8 * density;

        // Runs from one page before currentPage to two after it, clamped to the adapter's range.
        // currentPage + 2 is the title that enters from the right while the scroll heads toward
        // currentPage + 1.
        for (int page = Math.max(0, currentPage - 1); page <= Math.min(adapter.getCount() - 1, currentPage + 2); page++) {
            CharSequence title = adapter.getPageTitle(page);
            String text = title == null ? "" : title.toString();
            float textWidth = textPaint.measureText(text);
            // Neighbouring pages sit half a width apart. On a 1000px strip at position 1.0, page 1
            // centres at 500, page 2 at 1000 and page 0 at 0; at position 1.5, page 1 is at 250.
            float center = width / 2 + (page - position) * (width / 2);
            // Neighbours are kept fully on screen at the edges.
            center = Math.max(center, textWidth / 2 + margin);
            // If a title is wider than the width minus both margins, this clamp wins and the title
            // starts left of the margin.
            center = Math.min(center, width - textWidth / 2 - margin);
            textPaint.setColor(page == selected ? selectedColor : textColor);
            canvas.drawText(text, center - textWidth / 2, baseline, textPaint);
            if (page == selected && indicatorStyle == IndicatorStyle.Underline) {
                // The underline sits 2dp below the text's descent and is exactly as wide as the
                // text.
                float y = baseline + metrics.descent + 2 * density;
                canvas.drawLine(center - textWidth / 2, y, center + textWidth / 2, y, footerPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewPager == null || viewPager.getAdapter() == null) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Only ACTION_UP acts, but every event returns true so the rest of the gesture keeps
            // coming here. The middle third does nothing, and so do the outer thirds when there is
            // no previous or next page.
            float third = getWidth() / 3f;
            if (event.getX() < third && currentPage > 0) {
                viewPager.setCurrentItem(currentPage - 1);
            } else if (event.getX() > 2 * third && currentPage < viewPager.getAdapter().getCount() - 1) {
                viewPager.setCurrentItem(currentPage + 1);
            }
        }
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a scroll, position is the leftmost visible page, so the highlight changes only
        // when onDraw's rounding passes 0.5.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // A new selection centres its title at once, and later onPageScrolled calls overwrite both
        // values.
        currentPage = position;
        pageOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
