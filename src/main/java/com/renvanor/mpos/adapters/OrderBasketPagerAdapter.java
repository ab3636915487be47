/*
 * Feeds a ViewPager where position 0 is an OrderBasketSentFragment and any other position is an
 * OrderBasketUnsentFragment, both for the same order ID and wired to the given listeners. Each
 * getItem call builds a new fragment and overwrites the stored reference, so getSentFragment and
 * getUnsentFragment return the latest one created, or null before that page is built.
 */
package com.renvanor.mpos.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.renvanor.mpos.fragments.OrderBasketSentFragment;
import com.renvanor.mpos.fragments.OrderBasketUnsentFragment;

import java.util.ArrayList;

public class OrderBasketPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<String> titles;
    private String orderId;

    private OrderBasketSentFragment.ConfirmItemsListener confirmListener;
    private OrderBasketUnsentFragment.NotConfirmItemsListener notConfirmListener;
    private OrderBasketSentFragment sentFragment;
    private OrderBasketUnsentFragment unsentFragment;

    public OrderBasketPagerAdapter(FragmentManager fm,
                                   ArrayList<String> a_titles,
                                   String a_orderId,
                                   OrderBasketSentFragment.ConfirmItemsListener confirmItemsListener,
                                   OrderBasketUnsentFragment.NotConfirmItemsListener notConfirmItemsListener) {
        super(fm);

        orderId = a_orderId;
        titles = a_titles;

        confirmListener = confirmItemsListener;
        notConfirmListener = notConfirmItemsListener;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0) {
            sentFragment = new OrderBasketSentFragment(orderId, confirmListener);
            fragment = sentFragment;

        } else {
            unsentFragment = new OrderBasketUnsentFragment(orderId, notConfirmListener);
            fragment = unsentFragment;

        }

        return fragment;
    }

    public OrderBasketSentFragment getSentFragment() {
        return sentFragment;
    }

    public OrderBasketUnsentFragment getUnsentFragment() {
        return unsentFragment;
    }

    @Override
    public int getCount() {
        // The length of the titles list sets the page count. With two titles the pages are sent
        // then unsent, and any further titles would each get an unsent fragment.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
