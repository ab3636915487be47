/*
 * Draws a row of tab views inside a ViewPager, one per title, and highlights the tab at
 * selectedIndex with a visible bottom bar and white text. selectedIndex is only set in the
 * constructor, so it decides the highlight for every tab this adapter instantiates. Tapping a tab
 * passes its position to the TabClickListener, which decides what to do with it.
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

public class SplitBillGroupedTabsAdapter extends PagerAdapter {

    Context context;
    private ArrayList<String> tabTitles;
    private int selectedIndex;
    private TabClickListener tabClickListener;
    LayoutInflater inflater;

    public SplitBillGroupedTabsAdapter(Context context, ArrayList<String> tabTitles, int selectedIndex, TabClickListener clickListener) {
        this.context = context;
        this.tabTitles = tabTitles;
        this.selectedIndex = selectedIndex;
        this.tabClickListener = clickListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public float getPageWidth(int position) {
        // At most three tabs share the width: five titles give each page 1/3, two give 1/2; with
        // no titles the float division by 0 gives infinity, not an exception.
        int count = tabTitles.size() > 3 ? 3 : tabTitles.size();
        return 1f / count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View itemView = inflater.inflate(R.layout.item_join_table_tab, container, false);
        RelativeLayout tabLayout = itemView.findViewById(R.id.TabLayout);
        View bottomView = itemView.findViewById(R.id.bottomView);
        TextView textView1 = itemView.findViewById(R.id.textView1);
        textView1.setText(tabTitles.get(position));

        // Tabs other than the selected one keep their bottom bar's space (INVISIBLE, not GONE), so
        // every tab has the same height.
        if (selectedIndex == position) {
            bottomView.setVisibility(View.VISIBLE);
            textView1.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            bottomView.setVisibility(View.INVISIBLE);
            textView1.setTextColor(ContextCompat.getColor(context, R.color.settings_devider_color));
        }

        tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabClickListener != null) {
                    // position is the instantiateItem parameter captured by the anonymous
                    // listener, so each tab reports its own index.
                    tabClickListener.onTabClick(position);
                }
            }
        });
        ((ViewGroup) container).addView(itemView);
        return itemView;
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The inflated view itself is the key object that instantiateItem returns.
        return view == object;
    }

    /**
     * The cast requires the root of item_join_table_tab to be a RelativeLayout; any other root
     * type would throw ClassCastException here.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewGroup) container).removeView((RelativeLayout) object);
    }

    public interface TabClickListener {
        void onTabClick(int position);
    }
}
