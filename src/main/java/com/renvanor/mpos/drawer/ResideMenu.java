/*
 * Frame that attachToActivity inserts between the window's decor view and the activity's content.
 * Its children stack from bottom to top as background picture, shadow, left and right menu
 * scrolls, then the content. openMenu scales the content and shadow around a pivot off the screen
 * and fades the chosen menu in, and closeMenu reverses this. dispatchTouchEvent closes the open
 * menu on a tap on the content and otherwise feeds a fling detector that can open a menu.
 * attachToActivity must run first, or openMenu does nothing.
 */
package com.renvanor.mpos.drawer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Side menu that sits behind an activity's content. Opening it shrinks the content towards the
 * opposite side (to scaleValue) and reveals the menu items over a background picture, with a
 * shadow around the shrunken content (scaleValue plus shadowScaleX/Y). Tapping the content closes
 * it again. Direction 0 is the left menu, 1 the right one.
 */
public class ResideMenu extends FrameLayout {

    public interface OnMenuListener {
        void onMenuOpened();

        void onMenuClosed();
    }

    private static final long ANIMATION_DURATION = 250;

    /**
     * These are added to scaleValue so the shadow ends up slightly larger than the content.
     * Example: with 0.5 it scales to 0.535 and shows as a rim.
     */
    public float shadowScaleX = 0.035f;
    public float shadowScaleY = 0.035f;

    private ImageView backgroundImage;
    private ImageView shadowImage;
    /**
     * Index 0 is the left menu and index 1 the right; menuScrolls and menuLayouts share that
     * index.
     */
    private ScrollView[] menuScrolls = new ScrollView[2];
    private LinearLayout[] menuLayouts = new LinearLayout[2];
    private LinearLayout userInfoLayout;
    private TextView userNameText;
    private TextView pointOfSaleText;
    private ImageView profileImage;

    private View activityView;
    private OnMenuListener menuListener;
    private float scaleValue = 0.5f;
    private boolean opened;
    private int openDirection;
    /**
     * Set when a touch on the content closed the menu, so the rest of that gesture is swallowed
     * until up or cancel.
     */
    private boolean consumingGesture;
    private final List<Integer> disabledSwipeDirections = new ArrayList<>();
    private GestureDetector swipeDetector;

    public ResideMenu(Context context) {
        super(context);
        init(context);
    }

    public ResideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        backgroundImage = new ImageView(context);
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The order of addView is the drawing order. The background goes lowest, then the shadow,
        // then the menus, and attachToActivity later adds the content last so it covers them.
        addView(backgroundImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        shadowImage = new ImageView(context);
        shadowImage.setId(R.id.iv_shadow);
        shadowImage.setBackgroundColor(Color.argb(70, 0, 0, 0));
        addView(shadowImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        for (int direction = 0; direction < 2; direction++) {
            ScrollView scroll = new ScrollView(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(direction == 0 ? Gravity.START : Gravity.END);
            scroll.addView(layout);
            // Menus start invisible and fully transparent so openMenu can fade them in from
            // nothing.
            scroll.setVisibility(INVISIBLE);
            scroll.setAlpha(0);
            addView(scroll, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    (direction == 0 ? Gravity.START : Gravity.END) | Gravity.CENTER_VERTICAL));
            menuScrolls[direction] = scroll;
            menuLayouts[direction] = layout;
        }

        userInfoLayout = new LinearLayout(context);
        userInfoLayout.setOrientation(LinearLayout.VERTICAL);
        userInfoLayout.setPadding(Utils.dpToPx(24), Utils.dpToPx(12), Utils.dpToPx(12), Utils.dpToPx(24));
        userInfoLayout.setVisibility(GONE);
        profileImage = new ImageView(context);
        profileImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        userInfoLayout.addView(profileImage, new LinearLayout.LayoutParams(Utils.dpToPx(64), Utils.dpToPx(64)));
        userNameText = createInfoText(context, 18);
        pointOfSaleText = createInfoText(context, 14);
        userInfoLayout.addView(userNameText);
        userInfoLayout.addView(pointOfSaleText);
        // Added before any items, so it sits at the top of the left menu. It stays hidden until
        // showUserInfo is called.
        menuLayouts[0].addView(userInfoLayout);

        swipeDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // No swipe opens a menu while one is already open. A missing start event (e1 null)
                // cannot be measured, so it is ignored.
                if (opened || e1 == null) return false;
                float distanceX = e2.getX() - e1.getX();
                // A swipe needs at least 80dp of horizontal travel and more horizontal than
                // vertical movement. Example: dx -200px, dy 50px passes and picks direction 1.
                if (Math.abs(distanceX) < Utils.dpToPx(80) || Math.abs(distanceX) < Math.abs(e2.getY() - e1.getY())) return false;
                int direction = distanceX > 0 ? 0 : 1;
                // The left layout always holds the user info block, so the empty check can only
                // stop the right menu.
                if (disabledSwipeDirections.contains(direction) || menuLayouts[direction].getChildCount() == 0) return false;
                openMenu(direction);
                return true;
            }
        });
    }

    private TextView createInfoText(Context context, int sizeSp) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return text;
    }

    /**
     * Moves the activity's content into this view and puts this view in its place under the
     * window's decor view.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The first child of the decor view is taken as the content and moved inside this view.
        activityView = decorView.getChildAt(0);
        decorView.removeViewAt(0);
        // The content must hide the menu behind it while closed.
        if (activityView.getBackground() == null && decorView.getBackground() != null
                && decorView.getBackground().getConstantState() != null) {
            activityView.setBackground(decorView.getBackground().getConstantState().newDrawable());
        }
        addView(activityView);
        // Index 0 puts this view under any other children of the decor view.
        decorView.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenuListener(OnMenuListener listener) {
        this.menuListener = listener;
    }

    public void setUserInfo(String userName, String pointOfSaleName) {
        userNameText.setText(userName);
        pointOfSaleText.setText(pointOfSaleName);
    }

    public void showUserInfo() {
        userInfoLayout.setVisibility(VISIBLE);
    }

    /**
     * Loads the profile picture from the url, falling back to the default picture.
     */
    public void setProfile(String url) {
        if (url == null || url.isEmpty()) {
            profileImage.setImageResource(R.drawable.default_pic);
        } else {
            Picasso.get().load(url).error(R.drawable.default_pic).into(profileImage);
        }
    }

    public void setBackground(int imageResource) {
        backgroundImage.setImageResource(imageResource);
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    public void addMenuItem(ResideMenuItem menuItem, int direction) {
        menuLayouts[direction].addView(menuItem);
    }

    public void setSwipeDirectionDisable(int direction) {
        if (!disabledSwipeDirections.contains(direction)) disabledSwipeDirections.add(direction);
    }

    public void openMenu(int direction) {
        if (activityView == null) return;
        opened = true;
        openDirection = direction;
        // The pivot lies half a width off the far side, so the content shrinks toward that side.
        // Example: width 1000 and scale 0.5 with a pivot at 1500 maps x 0..1000 to 750..1250,
        // leaving only 750..1000 on screen.
        float pivotX = direction == 0 ? getWidth() * 1.5f : getWidth() * -0.5f;
        float pivotY = getHeight() * 0.5f;
        activityView.setPivotX(pivotX);
        activityView.setPivotY(pivotY);
        shadowImage.setPivotX(pivotX);
        shadowImage.setPivotY(pivotY);
        // The menu of the other side is hidden in case it was shown by an earlier open.
        menuScrolls[1 - direction].setVisibility(INVISIBLE);
        menuScrolls[direction].setVisibility(VISIBLE);

        // opened is already true, so the touch handling treats the menu as open during the
        // animation.
        activityView.animate().scaleX(scaleValue).scaleY(scaleValue).setDuration(ANIMATION_DURATION);
        shadowImage.animate().scaleX(scaleValue + shadowScaleX).scaleY(scaleValue + shadowScaleY).setDuration(ANIMATION_DURATION);
        menuScrolls[direction].animate().alpha(1).setDuration(ANIMATION_DURATION).withEndAction(() -> {
            if (menuListener != null) menuListener.onMenuOpened();
        });
    }

    public void closeMenu() {
        if (!opened) return;
        opened = false;
        // The menu is captured now so the end action hides the menu that was actually open.
        final ScrollView menu = menuScrolls[openDirection];
        activityView.animate().scaleX(1).scaleY(1).setDuration(ANIMATION_DURATION);
        shadowImage.animate().scaleX(1).scaleY(1).setDuration(ANIMATION_DURATION);
        menu.animate().alpha(0).setDuration(ANIMATION_DURATION).withEndAction(() -> {
            // Making the menu invisible after the fade stops it from taking touches while closed.
            menu.setVisibility(INVISIBLE);
            if (menuListener != null) menuListener.onMenuClosed();
        });
    }

    /**
     * While open, a touch that starts on the shrunken content closes the menu and the rest of
     * that gesture is swallowed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (opened && action == MotionEvent.ACTION_DOWN) {
            Rect bounds = new Rect();
            // getHitRect includes the view's scale, so it gives the shrunken content's bounds in
            // this view's coordinates.
            activityView.getHitRect(bounds);
            if (bounds.contains((int) event.getX(), (int) event.getY())) {
                consumingGesture = true;
                closeMenu();
                // Returning true here keeps the down event from reaching the content's children.
                return true;
            }
        }
        if (consumingGesture) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) consumingGesture = false;
            return true;
        }
        // The detector sees every event, but super still dispatches them, so children keep
        // receiving touches.
        swipeDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
