/*
 * Feeds a ViewPager where position 0 is an OrderBasketGksSentFragment and any other position is an
 * OrderBasketGksUnsentFragment, both for the same order ID and wired to the given listeners. The
 * titles list sets the page count and tab labels. Each getItem call builds a new fragment and
 * overwrites the stored reference, so the getters return the most recently created fragment, or
 * null before that page is built.
 */
package com.renvanor.mpos.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.renvanor.mpos.fragments.OrderBasketGksSentFragment;
import com.renvanor.mpos.fragments.OrderBasketGksUnsentFragment;

import java.util.ArrayList;

public class OrderBasketGksPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<String> titles;
    private String orderId;

    OrderBasketGksSentFragment.GKSConfirmItemsListener confirmListener;
    OrderBasketGksUnsentFragment.GKSNotConfirmItemsListener notConfirmListener;
    OrderBasketGksSentFragment sentFragment;
    OrderBasketGksUnsentFragment unsentFragment;

    public OrderBasketGksPagerAdapter(FragmentManager fm,
                                      ArrayList<String> a_titles,
                                      String a_orderId,
                                      OrderBasketGksSentFragment.GKSConfirmItemsListener confirmItemsListener,
                                      OrderBasketGksUnsentFragment.GKSNotConfirmItemsListener notConfirmItemsListener) {
        super(fm);

        orderId = a_orderId;
        titles = a_titles;

        confirmListener = confirmItemsListener;
        notConfirmListener = notConfirmItemsListener;
    }

    @Override
    public Fragment getItem(int position) {
        // The sent page comes from the newInstance factory, while the unsent page uses the
        // constructor directly.
        Fragment fragment = null;
        if (position == 0) {
            sentFragment = OrderBasketGksSentFragment.newInstance(orderId, confirmListener);
            fragment = sentFragment;

        } else {
            unsentFragment = new OrderBasketGksUnsentFragment(orderId, notConfirmListener);
            fragment = unsentFragment;

        }

        return fragment;
    }

    public OrderBasketGksSentFragment getSentFragment() {
        return sentFragment;
    }

    public OrderBasketGksUnsentFragment getUnsentFragment() {
        return unsentFragment;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
