/*
 * Supplies a PrintingInstanceFragment for each printing instance type to a ViewPager, with the
 * page count and tab titles taken from the titles list. Each position's fragment is created on
 * first request and cached in a field, so repeated getItem calls for a position return the same
 * instance.
 */
package com.renvanor.mpos.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.renvanor.mpos.entities.PrintingInstanceType;
import com.renvanor.mpos.fragments.PrintingInstanceFragment;

import java.util.ArrayList;

public class PrintingInstancePagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<String> titles;

    /**
     * Each field stays null until getItem first asks for its position.
     */
    PrintingInstanceFragment sendOrderFragment = null;
    PrintingInstanceFragment kitchenMessageFragment =null;
    PrintingInstanceFragment requestBillFragment = null;
    PrintingInstanceFragment checkoutFragment = null;
    PrintingInstanceFragment accessTicketFragment = null;

    public PrintingInstancePagerAdapter(FragmentManager fm,
                                      ArrayList<String> a_titles) {
        super(fm);

        titles = a_titles;
    }

    /**
     * Positions 0 to 3 map to send order, kitchen message, request bill and checkout. Any other
     * position, 4 and beyond, gets the single access-ticket fragment, so the titles list needs
     * five entries to show every type.
     */
    @Override
    public Fragment getItem(int position) {

        if (position == 0) {
            if (sendOrderFragment == null) {
                sendOrderFragment = new PrintingInstanceFragment(PrintingInstanceType.SEND_ORDER);
            }
            return sendOrderFragment;
        }else if (position == 1) {
            if (kitchenMessageFragment == null) {
                kitchenMessageFragment = new PrintingInstanceFragment(PrintingInstanceType.SEND_KITCHEN_MESSAGE);
            }
            return kitchenMessageFragment;
        }else if (position == 2) {
            if (requestBillFragment == null) {
                requestBillFragment = new PrintingInstanceFragment(PrintingInstanceType.REQUEST_BILL);
            }
            return requestBillFragment;
        }else if (position == 3) {
            if (checkoutFragment == null) {
                checkoutFragment = new PrintingInstanceFragment(PrintingInstanceType.CHECKOUT_ORDER);
            }
            return checkoutFragment;
        }
        if (accessTicketFragment == null) {
            accessTicketFragment = new PrintingInstanceFragment(PrintingInstanceType.ACCESS_TICKET);
        }
        return accessTicketFragment;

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
