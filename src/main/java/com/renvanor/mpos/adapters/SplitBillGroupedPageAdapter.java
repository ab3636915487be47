/*
 * Holds one SplitBillGroupedFragment per group together with its title, in the order they were
 * added, and gives each fragment a reference back to this adapter. The totals are built from the
 * fragments: getTotalAmount sums unit price times quantity over the sales the fragments report as
 * selected, while getGrandTotal sums the amount of every sale in every fragment. The fragments and
 * titles lists stay index-aligned because addFragment appends to both and nothing else changes
 * them.
 */
package com.renvanor.mpos.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.fragments.SplitBillGroupedFragment;

import java.util.ArrayList;
import java.util.List;

/** Pager adapter holding the split bill group fragments. */
public class SplitBillGroupedPageAdapter extends FragmentStatePagerAdapter {
    private final List<SplitBillGroupedFragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    /**
     * Replaced by every call to collectSales and read by getTotalAmount right after that call.
     */
    private ArrayList<TableSale> allSales;

    public SplitBillGroupedPageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Fragments must be added before the pager reads getCount, since nothing here notifies the
     * pager of additions.
     */
    public void addFragment(SplitBillGroupedFragment fragment, String title) {
        fragment.setPageAdapter(this);
        fragments.add(fragment);
        titles.add(title);
    }

    public void setFragmentSelected(int position, boolean selected) {
        fragments.get(position).setAllSelected(selected);
    }

    public double getTotalAmount() {
        // Rebuilds allSales from the current selections first, so the total is never taken from an
        // earlier snapshot. A null price counts as 0.
        collectSales();
        double total = 0;
        for (TableSale sale : allSales) {
            // Multiplies by getQuantity; for example a unit price of 2.5 with quantity 4 adds
            // 10.0.
            total = total + (sale.getUnitPrice() != null ? sale.getUnitPrice() * sale.getQuantity() : 0.0d);
        }
        return total;
    }

    public ArrayList<TableSale> collectSales(){
        allSales = new ArrayList<>();
        for (SplitBillGroupedFragment fragment : fragments) {
            ArrayList<TableSale> sales = fragment.getSelectedSales();
            allSales.addAll(sales);
        }
        return allSales;
    }

    public ArrayList<String> getNonEmptyTitles() {
        ArrayList<String> nonEmptyTitles = new ArrayList<>();
        for (SplitBillGroupedFragment fragment : fragments) {
            if (fragment.getSelectedSales().size() > 0) {
                // Adds each fragment's table id, not its stored tab title, when that fragment
                // reports at least one selected sale, keeping the order the fragments were added
                // in.
                nonEmptyTitles.add(fragment.getTableId());
            }
        }
        return nonEmptyTitles;
    }
    
    public double getGrandTotal() {
        double total = 0;
        for (SplitBillGroupedFragment fragment : fragments) {
            List<TableSale> sales = fragment.getSales();
            for (TableSale sale : sales) {
                // Sums stored amounts over all sales, selected or not; a null amount counts as 0.
                total = total + (sale.getAmount() != null ? sale.getAmount() : 0.0d);
            }
        }
        return total;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance instead of building one, so the pager always shows the same
        // fragment objects this adapter totals over.
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
