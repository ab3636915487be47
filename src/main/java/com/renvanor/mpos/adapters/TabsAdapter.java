/*
 * Feeds a ViewPager with one tab view per title, showing at most three tabs across the pager at
 * once. Each tab gets a background color by position, and an underline only when its position
 * equals the selected index given at construction. Taps are reported to the listener with the
 * tab's position. Tab views are the page objects themselves, added to and removed from the
 * container directly.
 */
package com.renvanor.mpos.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.gantner.recreatex.mpos.adyen.R;

import java.util.ArrayList;

public class TabsAdapter extends PagerAdapter {

    private int selectedIndex;
    private LayoutInflater inflater;
    private TabClickListener listener;
    private ArrayList<String> tabTitles;

    public TabsAdapter(Context context, ArrayList<String> tabTitles, int selectedIndex, TabClickListener listener) {
        this.tabTitles = tabTitles;
        this.selectedIndex = selectedIndex;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public float getPageWidth(int position) {
        // Width is a fraction of the pager: 5 titles give 1/3 each so three fit at once, and 2
        // titles give 1/2 each.
        return (1f / (tabTitles.size() > 3? 3 : tabTitles.size()));
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View itemView = inflater.inflate(R.layout.tab_item, container, false);
        final RelativeLayout tabLayout = itemView.findViewById(R.id.TabLayout);
        final View bottomView = itemView.findViewById(R.id.bottomView);
        TextView nameTv = itemView.findViewById(R.id.textView1);
        nameTv.setText(tabTitles.get(position));

        // Positions 0 to 3 use tab_1 to tab_4, and any later tab repeats tab_1. Each color
        // resource is read as text and parsed into a color int.
        switch (position) {
            case 0:
                tabLayout.setBackgroundColor(Color.parseColor(tabLayout.getContext().getResources().getString(R.color.tab_1)));
                break;
            case 1:
                tabLayout.setBackgroundColor(Color.parseColor(tabLayout.getContext().getResources().getString(R.color.tab_2)));
                break;
            case 2:
                tabLayout.setBackgroundColor(Color.parseColor(tabLayout.getContext().getResources().getString(R.color.tab_3)));
                break;
            case 3:
                tabLayout.setBackgroundColor(Color.parseColor(tabLayout.getContext().getResources().getString(R.color.tab_4)));
                break;
            default:
                tabLayout.setBackgroundColor(Color.parseColor(tabLayout.getContext().getResources().getString(R.color.tab_1)));
        }

        // INVISIBLE rather than GONE keeps the underline's space in the layout for unselected
        // tabs.
        if (selectedIndex == position)
            bottomView.setVisibility(View.VISIBLE);
        else
            bottomView.setVisibility(View.INVISIBLE);

        tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onTabClick(position);
            }
        });

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the tab_item layout's root to be a RelativeLayout, since the object is
        // the inflated view returned by instantiateItem.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface TabClickListener {
        void onTabClick(int index);
    }
}
