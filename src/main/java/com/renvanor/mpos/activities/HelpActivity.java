/*
 * Shows a swipeable series of help images chosen by the saved language, then returns to the screen
 * named by the launching intent's "from" extra. onCreate fills the static screenImages list before
 * attaching HelpPagerAdapter, whose page count follows that list and which hands each HelpFragment
 * its position. Back navigation starts the origin activity with all received extras and closes
 * this one. Any touch cancels the application lock timer.
 */
package com.renvanor.mpos.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.fragments.HelpFragment;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;

public class HelpActivity extends BaseNfcActionbarActivity {

	private ViewPager viewPager;
	private HelpPagerAdapter pagerAdapter;
	/**
	 * Static and shared: each onCreate clears and refills it, so the adapter count reflects the
	 * most recently created instance.
	 */
	public static ArrayList<Integer> screenImages = new ArrayList<>();
	private String origin;
	private Bundle extras;

	public class HelpPagerAdapter extends FragmentStatePagerAdapter {

		public HelpPagerAdapter(FragmentManager supportFragmentManager) {
			super(supportFragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new HelpFragment();
			Bundle bundle = new Bundle();
			// The page index travels in the arguments bundle under "position", so it survives
			// fragment state restore.
			bundle.putInt("position", position);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			// If the language matches no branch in onCreate, the list stays empty and the pager
			// shows zero pages.
			return screenImages.size();
		}
	}

	private void startActivityWithExtras(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		// Forwards every extra received, including "from", to the next screen.
		intent.putExtras(extras);
		startActivity(intent);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		WaiterPadApplication.getInstance().cancelLockTimer();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		// First launch is marked done whatever the origin.
		Prefs.putBoolean("first_time_launch", false);
		if (origin.equals("dashboard")) {
			startActivityWithExtras(DashboardActivity.class);
		} else if (origin.equals("checkout")) {
			startActivityWithExtras(CheckoutActivity.class);
		} else if (origin.equals("order")) {
			startActivityWithExtras(OrderActivity.class);
		} else if (origin.equals("split_bill")) {

		}
		finish();
		Global.overrideFinishTransition(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Utils.enableEdgeToEdgeIntoScreen(this, true);
		super.onCreate(savedInstanceState);
		initContent(R.layout.dialog_help);
		EventLogManager.getInstance(this).logEvent(4, HelpActivity.class.getSimpleName());

		viewPager = findViewById(R.id.vpHelp);
		// "from" selects where onBackPressed navigates.
		this.origin = getIntent().getExtras().getString("from");
		this.extras = getIntent().getExtras();

		// Without this clear, a second creation would append another six images, giving twelve
		// pages.
		screenImages.clear();
		// Help screens for the selected language, English by default
		String selectedLang = Prefs.getEncryptedString("selected_language");
		// Matching ignores case, so "en" or an empty value picks English and "nl" picks Dutch.
		if (selectedLang.equalsIgnoreCase("") || selectedLang.equalsIgnoreCase("EN")) {
			screenImages.add(R.drawable.en_screen_1);
			screenImages.add(R.drawable.en_screen_2);
			screenImages.add(R.drawable.en_screen_3);
			screenImages.add(R.drawable.en_screen_4);
			screenImages.add(R.drawable.en_screen_5);
			screenImages.add(R.drawable.en_screen_6);
		} else if (selectedLang.equalsIgnoreCase("NL")) {
			screenImages.add(R.drawable.nl_screen_1);
			screenImages.add(R.drawable.nl_screen_2);
			screenImages.add(R.drawable.nl_screen_3);
			screenImages.add(R.drawable.nl_screen_4);
			screenImages.add(R.drawable.nl_screen_5);
			screenImages.add(R.drawable.nl_screen_6);
		} else if (selectedLang.equalsIgnoreCase("FR")) {
			screenImages.add(R.drawable.fr_screen_1);
			screenImages.add(R.drawable.fr_screen_2);
			screenImages.add(R.drawable.fr_screen_3);
			screenImages.add(R.drawable.fr_screen_4);
			screenImages.add(R.drawable.fr_screen_5);
			screenImages.add(R.drawable.fr_screen_6);
		} else if (selectedLang.equalsIgnoreCase("DE")) {
			screenImages.add(R.drawable.de_screen_1);
			screenImages.add(R.drawable.de_screen_2);
			screenImages.add(R.drawable.de_screen_3);
			screenImages.add(R.drawable.de_screen_4);
			screenImages.add(R.drawable.de_screen_5);
			screenImages.add(R.drawable.de_screen_6);
		}

		// Created only after the list is filled, so getCount sees six entries from the start.
		pagerAdapter = new HelpPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventLogManager.getInstance(this).logEvent(5, HelpActivity.class.getSimpleName());
	}
}
