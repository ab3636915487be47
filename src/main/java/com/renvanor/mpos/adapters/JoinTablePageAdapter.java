/*
 * Feeds one JoinTableFragment per tab to a FragmentPagerAdapter and gathers the tables picked
 * across all of them. Fragments and titles sit in two parallel lists, filled only through
 * addFragment, so page index i maps to fragment i and title i.
 */
package com.renvanor.mpos.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.renvanor.mpos.entities.SectionTable;
import com.renvanor.mpos.fragments.JoinTableFragment;

import java.util.ArrayList;
import java.util.List;

public class JoinTablePageAdapter extends FragmentPagerAdapter {

    private final List<JoinTableFragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public JoinTablePageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Both lists must grow together, because getItem and getPageTitle index them with the same
     * position. Pages should be added before the pager reads getCount.
     */
    public void addFragment(JoinTableFragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    /**
     * The selections of each fragment are appended in page order. A table selected on two pages
     * would appear twice, since nothing removes duplicates.
     */
    public ArrayList<SectionTable> getAllTables(){
        ArrayList<SectionTable> joinTables = new ArrayList<>();
        for (JoinTableFragment fragment : fragments){
            joinTables.addAll(fragment.getSelectedTables());
        }
        return joinTables;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
