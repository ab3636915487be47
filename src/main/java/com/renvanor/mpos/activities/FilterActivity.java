/*
 * Lets the user choose which tables to show (own or all), how to order them (table number or
 * status) and which zones to include, then saves these choices and returns to the calling screen.
 * onCreate reads the "from" extra, then fills the two radio pairs from Prefs, then builds one
 * checkbox row per zone returned by SectionManager. Taps on rows are passed to their radio
 * buttons, and check-change callbacks keep each pair opposite. OK writes the radios and zone
 * states to Prefs before navigating back, while Cancel and back navigation leave Prefs unchanged.
 * Navigating back starts the source activity again with this screen's extras and finishes this
 * one.
 */
package com.renvanor.mpos.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.PageDropDownEntity;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.SectionManager;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;

public class FilterActivity extends BaseNfcActionbarActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @BindView (R.id.lblByTable)
    CustomTextView lblByTable;

    @BindView (R.id.lblMyTable)
    CustomTextView lblMyTable;

    @BindView (R.id.lblAllTable)
    CustomTextView lblAllTable;

    @BindView (R.id.lblByZone)
    CustomTextView lblByZone;

    @BindView (R.id.lblSortBy)
    CustomTextView lblSortBy;

    @BindView (R.id.lblRoomWise)
    CustomTextView lblRoomWise;

    @BindView (R.id.lblStatusWise)
    CustomTextView lblStatusWise;


    @BindView (R.id.rbMyTable)
    RadioButton rbMyTable;

    @BindView (R.id.rbAllTable)
    RadioButton rbAllTable;

    @BindView (R.id.rbRoomWise)
    RadioButton rbRoomWise;

    @BindView (R.id.rbStatusWise)
    RadioButton rbStatusWise;

    @BindView (R.id.rlMyTable)
    RelativeLayout rlMyTable;

    @BindView (R.id.rlAllTable)
    RelativeLayout rlAllTable;

    @BindView (R.id.rlRoomWise)
    RelativeLayout rlRoomWise;

    @BindView (R.id.rlStatusWise)
    RelativeLayout rlStatusWise;

    @BindView (R.id.rlByZoneOptions)
    LinearLayout rlByZoneOptions;

    @BindView (R.id.txtToolbarTitle)
    TextView mTxtTitle;

    @BindView (R.id.txtHome)
    TextView mTxtHome;

    @BindView (R.id.okBtn)
    Button mBtnOk;

    @BindView (R.id.cancelBtn)
    Button mBtnCancel;

    @BindView (R.id.toolbar)
    Toolbar toolbar;

    /**
     * Zone list from SectionManager; position i matches zoneChecked index i and the ids given to
     * that zone's row, label and checkbox.
     */
    private ArrayList<PageDropDownEntity> zones = null;

    /**
     * Current checked state of each zone by position; it is filled in populateZones, updated by
     * checkbox callbacks and written to Prefs on OK.
     */
    private LinkedList<Boolean> zoneChecked;

    /**
     * Value of the "from" extra; only "dashboard" and "order" lead anywhere when going back.
     */
    private String source;

    /**
     * The home text and the navigation icon both call onBackPressed, so every exit from the
     * toolbar uses the source-based navigation.
     */
    private void setupToolbar()
    {
        setSupportActionBar(toolbar);

        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_bg));

        mTxtHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTxtTitle.setText(LanguageManager.getInstance().getFilter());
        // Measuring with a zero spec (unspecified mode) gives the title's natural text width,
        // which alignTitle reads before any normal layout pass.
        mTxtTitle.measure(0,0);

        toolbar.setNavigationIcon(resolveThemeResId(this, com.google.android.material.R.attr.homeAsUpIndicator));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Looks up a theme attribute and returns the resource it points to, following references; a
     * zero attribute returns 0 without touching the theme.
     */
    private int resolveThemeResId(Activity activity, int icon) {
        if (icon == 0)
            return 0;
        TypedValue typedvalueattr = new TypedValue();
        activity.getTheme().resolveAttribute(icon, typedvalueattr, true);

        return typedvalueattr.resourceId;
    }


    /**
     * Sets the radio buttons from stored preferences and then attaches the listeners. The
     * listeners are attached after the initial setChecked calls, so restoring the state does not
     * trigger the sync methods.
     */
    private void setupFilterOptions()
    {
        // On first use the key is missing, so false is stored and "my tables" is selected; later
        // runs follow the stored value.
        if (Prefs.containsKey("display_all")) {
            if (Prefs.getBoolean("display_all")) {
                rbAllTable.setChecked(true);
            }else {
                rbMyTable.setChecked(true);
            }
        }else {
            Prefs.putBoolean("display_all",false);
            rbMyTable.setChecked(true);
        }

        // Any stored value other than "room" selects status order.
        if (Prefs.getEncryptedString("room_or_status").equals("room"))
            rbRoomWise.setChecked(true);
        else
            rbStatusWise.setChecked(true);

        // Must be created here before populateZones appends to it, so onCreate calls this method
        // first.
        zoneChecked = new LinkedList<>();

        rlMyTable.setOnClickListener(this);
        rlAllTable.setOnClickListener(this);
        rlRoomWise.setOnClickListener(this);
        rlStatusWise.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        rbMyTable.setOnCheckedChangeListener(this);
        rbAllTable.setOnCheckedChangeListener(this);
        rbRoomWise.setOnCheckedChangeListener(this);
        rbStatusWise.setOnCheckedChangeListener(this);

        setupLabels();
    }

    private void setupLabels()
    {
        lblByTable.setText(LanguageManager.getInstance().getByTable());
        lblMyTable.setText(LanguageManager.getInstance().getMyTables());
        lblAllTable.setText(LanguageManager.getInstance().getAllTable());
        lblByZone.setText(LanguageManager.getInstance().getByZone());
        lblSortBy.setText(LanguageManager.getInstance().getSortBy());
        lblRoomWise.setText(getString(R.string.table_number));
        lblStatusWise.setText(LanguageManager.getInstance().getStatusWise());
        mBtnOk.setText(LanguageManager.getInstance().getContinue());
        mBtnCancel.setText(LanguageManager.getInstance().getCancel());
    }

    /**
     * Forces the table-number and status radios into opposite states. The setChecked call on the
     * other button fires its own callback, which comes back here and ends because setChecked only
     * notifies on a real change. For example, checking room calls room.setChecked(true) (no
     * change) and status.setChecked(false). Status then reports unchecked, which calls
     * status.setChecked(false) and room.setChecked(true), and neither of these changes anything.
     */
    private void syncRoomStatusRadios(RadioButton button, boolean checked)
    {
        if (button == rbRoomWise && checked)
        {
            rbRoomWise.setChecked(true);
            rbStatusWise.setChecked(false);
        }
        else if (button == rbRoomWise && !checked)
        {
            rbRoomWise.setChecked(false);
            rbStatusWise.setChecked(true);
        }
        else if (button == rbStatusWise && checked)
        {
            rbStatusWise.setChecked(true);
            rbRoomWise.setChecked(false);
        }
        else if (button == rbStatusWise && !checked)
        {
            rbStatusWise.setChecked(false);
            rbRoomWise.setChecked(true);
        }
    }

    /**
     * Same two-way sync as syncRoomStatusRadios, applied to the "all tables" and "my tables"
     * radios, with the same termination through unchanged setChecked calls.
     */
    private void syncTableRadios(RadioButton button, boolean checked)
    {
        if (button == rbAllTable && checked)
        {
            rbAllTable.setChecked(true);
            rbMyTable.setChecked(false);
        }
        else if (button == rbAllTable && !checked)
        {
            rbAllTable.setChecked(false);
            rbMyTable.setChecked(true);
        }
        else if (button == rbMyTable && checked)
        {
            rbMyTable.setChecked(true);
            rbAllTable.setChecked(false);
        }
        else if (button == rbMyTable && !checked)
        {
            rbMyTable.setChecked(false);
            rbAllTable.setChecked(true);
        }
    }

    /**
     * Builds one inflated row per zone inside rlByZoneOptions. The whole zone section is hidden
     * when SectionManager returns no zones.
     */
    private void populateZones()
    {
        zones = SectionManager.getInstance().loadPageDropDowns();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        if (zones.size() > 0)
            findViewById(R.id.rlByZone).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.rlByZone).setVisibility(View.GONE);

        for (int i = 0; i < zones.size(); i++)
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Adds a 10dp margin on every side of each row, converted to pixels from the dimension
            // resource.
            params.setMargins((int)getResources().getDimension(R.dimen.dp_10),(int)getResources().getDimension(R.dimen.dp_10),(int)getResources().getDimension(R.dimen.dp_10),(int)getResources().getDimension(R.dimen.dp_10));

            RelativeLayout zoneItem = (RelativeLayout) inflater.inflate(R.layout.zone_list_item, null);
            zoneItem.setLayoutParams(params);

            TextView zoneName = zoneItem.findViewById(R.id.tvZoneName);
            zoneName.setText(zones.get(i).getPageName());
            // The label, checkbox and row all take the zone's position as their id.
            zoneName.setId(i);

            final CheckBox checkBox = zoneItem.findViewById(R.id.cbZoneItem);

            // The checkbox id doubles as the index into zoneChecked
            checkBox.setId(i);

            if (zones.get(i).isChecked())
            {
                checkBox.setChecked(true);
                // zoneChecked starts empty and gains one entry per pass, so add at index i always
                // appends. With three zones, for example, the indices are 0, 1 and 2 in order.
                zoneChecked.add(i, true);
            }
            else
            {
                checkBox.setChecked(false);
                zoneChecked.add(i, false);
            }

            // Tapping the zone name clicks the checkbox, so the checkbox listener below records
            // the change in zoneChecked.
            zoneName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkBox.performClick();
                }
            });

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Uses the checkbox id, which is the zone position, to update the matching
                    // entry.
                    zoneChecked.set(checkBox.getId(), b);
                }
            });

            zoneItem.setId(i);
            rlByZoneOptions.addView(zoneItem);

        }

    }

    /**
     * Passes all of this screen's extras, including "from", on to the next activity, then finishes
     * this one and applies the shared exit transition.
     */
    private void startActivityAndFinish(Class activityClass)
    {
        Intent intent = new Intent(this, activityClass);
        Bundle bundle = getIntent().getExtras();
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
        Global.overrideFinishTransition(this);
    }

    /**
     * Posted from onResume so the title is centred once the toolbar views have positions.
     */
    Runnable alignRunnable = new Runnable() {
        @Override
        public void run() {
            alignTitle();
        }
    };

    // Centres the toolbar title on the screen, offset by the home text's position
    private void alignTitle()
    {
        // Example: a screen 1080 px wide and a title 300 px wide give align = 540 − 150 = 390. If
        // the home text starts at window x 40, leftMargin becomes 350, so the title's left edge
        // lands at 390.
        int titleWidth = mTxtTitle.getMeasuredWidth();
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        int align = (screenWidth/2) - (titleWidth/2);

        int[] location = new int[2];
        mTxtHome.getLocationInWindow(location);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTxtTitle.getLayoutParams();

        params.leftMargin = align - location[0];
        mTxtTitle.setLayoutParams(params);
    }

    /**
     * super is not called, so back always goes through startActivityAndFinish. Any source other
     * than "dashboard" or "order" leaves this screen open.
     */
    @Override
    public void onBackPressed()
    {
        if (source.equals("dashboard"))
            startActivityAndFinish(DashboardActivity.class);
        else if (source.equals("order"))
            startActivityAndFinish(OrderActivity.class);
    }

    /**
     * Sends each radio's check change to the sync method for its pair, which is chosen by view id.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

        switch (compoundButton.getId())
        {
            case R.id.rbMyTable:
                syncTableRadios(rbMyTable, checked);
                break;

            case R.id.rbAllTable:
                syncTableRadios(rbAllTable, checked);
                break;

            case R.id.rbRoomWise:
                syncRoomStatusRadios(rbRoomWise, checked);
                break;

            case R.id.rbStatusWise:
                syncRoomStatusRadios(rbStatusWise, checked);
                break;
        }
    }

    /**
     * Row taps call performClick on the row's radio button, so the change goes through
     * onCheckedChanged and the pair stays opposite.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.rlMyTable:
                rbMyTable.performClick();
                break;

            case R.id.rlAllTable:
                rbAllTable.performClick();
                break;

            case R.id.rlRoomWise:
                rbRoomWise.performClick();
                break;

            case R.id.rlStatusWise:
                rbStatusWise.performClick();
                break;

            case R.id.cancelBtn:
                onBackPressed();
                break;

            // Saves the table choice as a boolean, the sort choice as an encrypted "room" or
            // "status" string, and each zone's checked state under that zone's page id, then
            // returns to the source.
            case R.id.okBtn:
                boolean allTable = rbAllTable.isChecked();
                if (allTable)
                    Prefs.putBoolean("display_all", true);
                else
                    Prefs.putBoolean("display_all",false);

                boolean isRoom = rbRoomWise.isChecked();
                if (isRoom)
                    Prefs.putEncryptedString("room_or_status", "room");
                else
                    Prefs.putEncryptedString("room_or_status","status");

                // The loop is bounded by zoneChecked, which has one entry for each zone loaded in
                // populateZones.
                for (int i = 0, count = zoneChecked.size(); i < count; i++)
                    Prefs.putBoolean(zones.get(i).getPageId(), zoneChecked.get(i));

                zones = SectionManager.getInstance().loadPageDropDowns();

                onBackPressed();
                break;

        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the shared screen metrics when the configuration changes, for example on
        // rotation.
        Utils.refreshScreenMetrics();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge display is turned on before super.onCreate, ahead of inflating the content.
        Utils.enableEdgeToEdgeIntoScreen(this, true);
        super.onCreate(savedInstanceState);
        initContent(R.layout.activity_dashboard_filter);
        ButterKnife.bind(this);
        EventLogManager.getInstance(this).logEvent(4, FilterActivity.class.getSimpleName());

        Bundle bundle = getIntent().getExtras();
        // source must be read before any back navigation is possible, because onBackPressed reads
        // it.
        source = bundle.getString("from");

        // The setup order matters: setupFilterOptions creates zoneChecked, which populateZones
        // then fills.
        setupToolbar();
        setupFilterOptions();
        populateZones();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventLogManager.getInstance(this).logEvent(5, FilterActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The 10 ms delay puts alignTitle after the current work on the main thread, so the home
        // text's window position is read after layout.
        new Handler().postDelayed(alignRunnable, 10);
    }
}
