/*
 * Builds one side-menu row in code: a 30dp icon, a 12dp gap and a white 18sp title. Callers attach
 * click listeners and add the row through ResideMenu.addMenuItem.
 */
package com.renvanor.mpos.drawer;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvanor.mpos.utils.Utils;

/**
 * One entry of the side menu: an icon followed by its title.
 */
public class ResideMenuItem extends LinearLayout {

    public ResideMenuItem(Context context, int icon, String title) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Utils.dpToPx(12);
        // The 24dp left padding matches the user info block in ResideMenu, so icons line up under
        // it.
        setPadding(Utils.dpToPx(24), padding, padding, padding);
        // Clickable so the whole row takes presses and shows pressed state, not just the icon or
        // text.
        setClickable(true);

        ImageView iconView = new ImageView(context);
        iconView.setImageResource(icon);
        addView(iconView, new LayoutParams(Utils.dpToPx(30), Utils.dpToPx(30)));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = Utils.dpToPx(12);
        addView(titleView, params);
    }
}
