/*
 * Supplies the settings screen's pages to a view pager: the page count and titles come from the
 * titles list passed in, while getItem builds a fresh fragment for each index it is asked for.
 * Only index 2 depends on a stored preference, so which fragment sits on the third page can change
 * with the "without_table_preference" flag.
 */
package com.renvanor.mpos.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.renvanor.mpos.fragments.GeneralSettingsFragment;
import com.renvanor.mpos.fragments.PaymentFragment;
import com.renvanor.mpos.fragments.PrinterSettingFragment;
import com.renvanor.mpos.fragments.TableSettingsFragment;
import com.renvanor.mpos.utils.Prefs;

import java.util.ArrayList;

public class SettingPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> titles;

    public SettingPagerAdapter(FragmentManager fm, ArrayList<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int i) {
        // With the flag set, index 2 falls through to case 3, so a four-title list gets
        // PaymentFragment at both index 2 and index 3; any index above 3 returns
        // TableSettingsFragment.
        switch (i) {
            case 0:
                return new GeneralSettingsFragment();
            case 1:
                return new PrinterSettingFragment();
            case 2:
                if (!Prefs.getBoolean("without_table_preference")) {
                    return new TableSettingsFragment();
                }
                // without tables the third page shows the payment settings
            case 3:
                return new PaymentFragment();
            default:
                return new TableSettingsFragment();
        }
    }

    @Override
    public int getCount() {
        // The titles list, not the switch, decides how many indices the pager asks for.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
