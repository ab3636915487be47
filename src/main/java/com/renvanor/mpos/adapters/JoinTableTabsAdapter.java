/*
 * Builds a custom tab strip for a ViewPager, with one inflated view per title. The tab at
 * selectedPosition is highlighted with white text and a visible bottom bar. Tapping a tab reports
 * its index to a TabClickListener. The highlighted index is set only in the constructor, so moving
 * the highlight needs a new adapter.
 */
package com.renvanor.mpos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.gantner.recreatex.mpos.adyen.R;

import java.util.ArrayList;

public class JoinTableTabsAdapter extends PagerAdapter {

    Context context;
    LayoutInflater inflater;
    private int selectedPosition;
    private TabClickListener tabClickListener;
    private ArrayList<String> tabTitles;

    public JoinTableTabsAdapter(Context context, ArrayList<String> titles, int selectedPosition, TabClickListener tabClickListener) {
        this.context = context;
        this.tabTitles = titles;
        this.selectedPosition = selectedPosition;
        this.tabClickListener = tabClickListener;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * At most three tabs fill the width. With 2 titles each tab takes 1/2 of the width, and with 5
     * titles each takes 1/3, so the rest scroll.
     */
    @Override
    public float getPageWidth(int position) {
        return (float) 1 / (tabTitles.size() > 3 ? 3 : tabTitles.size());
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = inflater.inflate(R.layout.item_join_table_tab, container, false);
        RelativeLayout tabLayout = itemView.findViewById(R.id.TabLayout);
        View bottomTabView = itemView.findViewById(R.id.bottomView);
        TextView titleView = itemView.findViewById(R.id.textView1);
        titleView.setText(tabTitles.get(position));

        // Only the constructor-supplied position gets the white text and bar. Every other tab gets
        // the divider color and an invisible bar, which keeps its space so titles line up.
        if (selectedPosition == position) {
            bottomTabView.setVisibility(View.VISIBLE);
            titleView.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            bottomTabView.setVisibility(View.INVISIBLE);
            titleView.setTextColor(ContextCompat.getColor(context, R.color.settings_devider_color));
        }

        tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabClickListener != null) {
                    // The click handler captures the final position from instantiateItem, so each
                    // tab reports its own index.
                    tabClickListener.onTabClick(position);
                }
            }
        });

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of item_join_table_tab to be a RelativeLayout. The view
        // returned by instantiateItem is the same object, which isViewFromObject matches by
        // identity.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface TabClickListener {
        void onTabClick(int position);
    }
}
