/*
 * Shows the split-bill screen for one order, whose id comes from the intent extra
 * Global.TABLE_ID_KEY. onCreate binds the views, and setupViews builds the toolbar and adds
 * SplitBillItemsFragment with the same id in its arguments. The title is centred by a delayed
 * runnable that measures it after layout, and runs again on resume and on configuration changes.
 * Back navigation reopens the dashboard when the screen was opened from it, and the info menu
 * shows the order's details.
 */
package com.renvanor.mpos.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.controls.InformationDialog;
import com.renvanor.mpos.fragments.SplitBillItemsFragment;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

public class SplitBillActivity extends BaseNfcActionbarActivity {

    private FragmentManager fragmentManager;
    private SplitBillItemsFragment splitBillItemsFragment;
    @BindView(R.id.txtHome)
    CustomTextView txtHome;
    @BindView(R.id.imgToolbar)
    ImageView imageTv;
    @BindView(R.id.txtTitle)
    CustomTextView titleTv;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private String orderId;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Utils.enableEdgeToEdgeIntoScreen(this, false);
		initContent(R.layout.activity_split_bill);
        ButterKnife.bind(this);
		// Paired with logEvent(5, ...) in onDestroy for the same activity name.
		EventLogManager.getInstance(this).logEvent(4, SplitBillActivity.class.getSimpleName());
		// The launch intent must carry extras; this id feeds both the fragment and the info
		// dialog.
		orderId=getIntent().getExtras().getString(Global.TABLE_ID_KEY);
		setupViews();
	}

    private void setupViews() {
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_bg));
        if (imageTv != null) {
            imageTv.setVisibility(View.GONE);
        }
        txtHome.setText("");
        txtHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtHome.setBackgroundColor(Color.TRANSPARENT);
        titleTv.setText(LanguageManager.getInstance().getSplitBill());
        // Reuses the theme's up-arrow drawable; both the arrow and the empty home text call
        // onBackPressed.
        toolbar.setNavigationIcon(resolveThemeAttribute(this, com.google.android.material.R.attr.homeAsUpIndicator));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        centerTitle();

		fragmentManager = getSupportFragmentManager();
		splitBillItemsFragment = new SplitBillItemsFragment();
			Bundle bundle=new Bundle();
			bundle.putString(Global.TABLE_ID_KEY, orderId);
			splitBillItemsFragment.setArguments(bundle);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Global.setFragmentSlideAnimations(transaction);
		transaction.add(R.id.flContainer, splitBillItemsFragment);
		transaction.commit();
	}

    /**
     * Resolves a theme attribute to its resource id, or 0 if no attribute is given.
     */
    private int resolveThemeAttribute(Activity activity, int attr) {
        if (attr == 0) {
            return 0;
        }
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId;
    }

    /**
     * Example: display 1080 and title 300 give 390; with txtHome at window x 40 the left margin
     * becomes 350, so the title's left edge lands at 390.
     */
    Runnable centerRunnable = new Runnable() {
        public void run() {
            int titleWidth = titleTv.getMeasuredWidth();
            int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
            int shouldCenter = (displayWidth / 2) - (titleWidth / 2);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
            int[] out = new int[2];
            txtHome.getLocationInWindow(out);
            params.leftMargin = shouldCenter - out[0];
            titleTv.setLayoutParams(params);
        }
    };

    private void centerTitle() {
        // The short delay lets layout finish first, so the title's measured width is not still
        // zero.
        new Handler().postDelayed(centerRunnable, 5);
    }

	@Override
	public void onBackPressed() {
		if(getIntent().getExtras() != null && getIntent().hasExtra("from")){
			// Opens the dashboard with "from" = "split_bill" before super.onBackPressed closes
			// this screen; other origins just close it.
			if(getIntent().getExtras().getString("from").equals("dashboard")){
				Intent dashboard = new Intent(SplitBillActivity.this, DashboardActivity.class);
				dashboard.putExtra("from", "split_bill");
				startActivity(dashboard);
			} 
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();	
		EventLogManager.getInstance(this).logEvent(5, SplitBillActivity.class.getSimpleName());			
	}
			
	public boolean onCreateOptionsMenu(Menu menu) {
		// The info menu exists only when the "without_table_preference" setting is off.
		if(!Prefs.getBoolean("without_table_preference")){
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.menu_split_bill, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}	
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_info:
			// Shows the dialog only when OrderManager still holds a copy of this order.
			if(OrderManager.getInstance().getOrderCopy(orderId) != null){
				InformationDialog informationDialog = new InformationDialog(SplitBillActivity.this,OrderManager.getInstance().getOrderCopy(orderId));
				informationDialog.show();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Metrics are refreshed before re-centring because rotation changes the display width used
        // by the runnable.
        Utils.refreshScreenMetrics();
        centerTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This local runnable shadows the field; after 10 ms it calls centerTitle, which waits
        // another 5 ms before measuring.
        Runnable centerRunnable = new Runnable() {
            public void run() {

                centerTitle();
            }
        };

        new Handler().postDelayed(centerRunnable, 10);
    }
}
