/*
 * Hosts the settings screen: a toolbar with a back label, a tab strip pager and a content pager
 * whose pages come from SettingPagerAdapter, all built from one shared list of tab titles.
 * onCreate reads the launch extras, then builds the toolbar, the titles and the two adapters in
 * that order, because both adapters are constructed from tabTitles. The two pagers stay in step in
 * both directions: a tab click moves the content pager, and a content page change rebuilds the tab
 * strip around the new position. Going back relaunches the screen named in the "from" extra,
 * forwarding the same extras, before this activity finishes.
 */
package com.renvanor.mpos.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.adapters.SettingPagerAdapter;
import com.renvanor.mpos.adapters.TabsAdapter;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;

/**
 * <p>
 * Settings activity
 * </p>
 */
public class SettingsActivity extends BaseNfcActionbarActivity implements TabsAdapter.TabClickListener {

    @BindView(R.id.txtToolbarTitle)
    TextView txtToolbarTitle;
    @BindView(R.id.txtHome)
    TextView txtHome;
    @BindView(R.id.SettingViewPager)
    ViewPager pager;
    @BindView(R.id.SettingTabPager)
    ViewPager tabPager;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Ordered tab labels shared by both adapters: General, Printer, optionally Table, then
     * Payment, so it holds three or four entries.
     */
    private ArrayList<String> tabTitles;
    /**
     * Value of the "from" launch extra; navigateBackTarget switches on it to pick the screen to
     * reopen.
     */
    private String fromScreen;
    /**
     * Launch extras kept whole so launchActivity can pass them on unchanged to the screen being
     * returned to.
     */
    private Bundle extras;

    private SettingPagerAdapter pagerAdapter;
    private TabsAdapter tabsAdapter;

    /**
     * Routes both the home label and the toolbar navigation icon to onBackPressed, so each back
     * path runs navigateBackTarget first.
     */
    private void setupToolbar() {
        this.txtHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.txtToolbarTitle.setText(LanguageManager.getInstance().getSettings());
        // Measuring with 0, which is an unspecified MeasureSpec, gives the title its natural
        // width, which centerToolbarTitle later reads through getMeasuredWidth.
        this.txtToolbarTitle.measure(0, 0);

        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_bg));
        toolbar.setNavigationIcon(resolveThemeAttribute(this, com.google.android.material.R.attr.homeAsUpIndicator));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Reopens the caller for "dashboard", "checkout" and "order"; "split_bill" only sets the exit
     * animation, and any other value does nothing, leaving super.onBackPressed to simply finish.
     */
    private void navigateBackTarget(){
        switch(this.fromScreen){
            case "dashboard":
                launchActivity(DashboardActivity.class);
                overridePendingTransition(R.anim.activity_finish_in_anim, R.anim.activity_finish_out_anim);
                break;
            case "checkout":
                launchActivity(CheckoutActivity.class);
                overridePendingTransition(R.anim.activity_finish_in_anim, R.anim.activity_finish_out_anim);
                break;
            case "order":
                launchActivity(OrderActivity.class);
                Global.overrideFinishTransition(this);
                overridePendingTransition(R.anim.activity_finish_in_anim, R.anim.activity_finish_out_anim);
                break;
            case "split_bill":
                overridePendingTransition(R.anim.activity_finish_in_anim, R.anim.activity_finish_out_anim);
                break;
        }
    }

    /**
     * Returns the resource id a theme attribute points to, such as the drawable behind
     * homeAsUpIndicator; an attr of 0 short-circuits to 0 without touching the theme.
     */
    private int resolveThemeAttribute(Activity activity, int attr) {
        if (attr == 0) {
            return 0;
        }
        final TypedValue typedValue = new TypedValue();
        Resources.Theme theme = activity.getTheme();
        theme.resolveAttribute(attr, typedValue, true);
        return typedValue.resourceId;
    }

    private void initTabTitles() {
        tabTitles = new ArrayList<>();
        tabTitles.add(LanguageManager.getInstance().getGeneral());
        tabTitles.add(LanguageManager.getInstance().getPrinter());

        // When this preference is true the Table tab is left out, so Payment moves from position 3
        // to position 2.
        if(!Prefs.getBoolean("without_table_preference")) {
            tabTitles.add(LanguageManager.getInstance().getTable());
        }

        tabTitles.add(getString(R.string.payment));
    }

    private void setupPagers() {
        pagerAdapter = new SettingPagerAdapter(getSupportFragmentManager(), tabTitles);
        tabsAdapter = new TabsAdapter(this, tabTitles, 0, this);
        tabPager.setAdapter(tabsAdapter);
        pager.setAdapter(pagerAdapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    /**
     * Rebuilds the tab strip adapter with pos as the highlighted tab, then scrolls the strip: pos
     * 0 or 1 shows item 0, and any higher pos shows item pos - 1, so pos 3 gives item 2.
     */
    private void selectTab(int pos) {
        tabsAdapter = null;
        tabsAdapter = new TabsAdapter(this, tabTitles, pos, this);
        tabPager.setAdapter(tabsAdapter);

        if (pos < 2)
            tabPager.setCurrentItem(0);
        else
            tabPager.setCurrentItem(pos - 1);
    }

    /**
     * Restarts the given activity with this screen's original extras; the caller still has to
     * finish this activity, which onBackPressed does.
     */
    private void launchActivity(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        intent.putExtras(this.extras);
        startActivity(intent);
    }

    /**
     * Sets the title's left margin so it sits at screen center: half the display width, minus half
     * the title width, minus the home label's x in the window. For example, 1080 / 2 - 200 / 2 -
     * 16 = 424.
     */
    private void centerToolbarTitle(){
        int width = this.txtToolbarTitle.getMeasuredWidth();
        int totalWidth = getWindowManager().getDefaultDisplay().getWidth();
        int center = totalWidth / 2;
        center -= (width / 2);

        int viewLocation[] = new int[2];
        this.txtHome.getLocationInWindow(viewLocation);
        center -= viewLocation[0];

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.txtToolbarTitle.getLayoutParams();
        params.leftMargin = center;
        this.txtToolbarTitle.setLayoutParams(params);
    }

    @Override
    public void onBackPressed() {
        // The target screen is started before super.onBackPressed finishes this one, so the user
        // lands on the caller rather than whatever is below in the stack.
        navigateBackTarget();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen metrics are refreshed first because the display width may have changed, and
        // centerToolbarTitle reads that width.
        Utils.refreshScreenMetrics();
        this.centerToolbarTitle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Utils.enableEdgeToEdgeIntoScreen(this, false);
        super.onCreate(savedInstanceState);
        initContent(R.layout.activity_setting);
        ButterKnife.bind(this);

        EventLogManager.getInstance(this)
                .logEvent(4, SettingsActivity.class.getSimpleName());

        // fromScreen and extras both come from the same launch extras; the "from" key picks the
        // back target and the whole bundle is forwarded when going back.
        this.fromScreen = getIntent().getExtras().getString("from");
        this.extras = getIntent().getExtras();
        this.setupToolbar();
        this.initTabTitles();
        this.setupPagers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventLogManager.getInstance(this)
                .logEvent(5, SettingsActivity.class.getSimpleName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Centering is posted 10 ms later rather than run here, so it happens after this call
        // returns; it depends on the home label's window position and the title's measured width.
        final Handler handler = new Handler();
        Runnable mHideDecorView = new Runnable() {
            @Override
            public void run() {
                centerToolbarTitle();
            }
        };
        handler.postDelayed(mHideDecorView, 10);

        // Stores this screen's launch intent with the application object.
        WaiterPadApplication.getInstance().setLastIntent(getIntent());
    }

    /**
     * Re-reads the titles so a new language or a changed table preference shows, replaces both
     * adapters, and resets the tab strip highlight to the first tab. The title text is updated and
     * re-centered on the same 10 ms delay as in onResume.
     */
    public void reloadTabs() {
        initTabTitles();
        pagerAdapter = new SettingPagerAdapter(getSupportFragmentManager(), tabTitles);
        tabsAdapter = new TabsAdapter(this, tabTitles, 0, this);
        tabPager.setAdapter(tabsAdapter);
        pager.setAdapter(pagerAdapter);

        final Handler handler = new Handler();
        Runnable mHideDecorView = new Runnable() {
            @Override
            public void run() {
                txtToolbarTitle.setText(LanguageManager.getInstance().getSettings());
                centerToolbarTitle();
            }
        };
        handler.postDelayed(mHideDecorView, 10);
    }

    @Override
    public void onTabClick(int position) {
        pager.setCurrentItem(position);
    }
}
