/*
 * Shows a row of menu categories and highlights the one whose id equals selectedId. Only
 * categories listed in the stored "setting_default_menu" string list are kept. A click hands the
 * category id to the CategoryListener, and the owner marks the new choice with setSelectedId.
 */
package com.renvanor.mpos.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.MenuGridItem;
import com.renvanor.mpos.interfaces.CategoryListener;
import com.renvanor.mpos.utils.Prefs;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private ArrayList<MenuGridItem> items = new ArrayList<>();
    private Context context;
    private String selectedId;
    private CategoryListener listener;

    public CategoryAdapter(Context context, ArrayList<MenuGridItem> unfilteredItems, String id) {
        this.context = context;
        // Filtering keeps the input order. If no item is in the stored list but the input is not
        // empty, the first input item is shown alone, so the bar is not empty when there is
        // something to show.
        ArrayList<String> defaultMenuItems = Prefs.getStringList("setting_default_menu");
        for (int i = 0; i < unfilteredItems.size(); i++) {
            if (defaultMenuItems.contains(unfilteredItems.get(i).getId())) {
                items.add(unfilteredItems.get(i));
            }
        }
        if (items.size() <= 0 && unfilteredItems.size() > 0) {
            items.add(unfilteredItems.get(0));
        }
        this.selectedId = id;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MenuGridItem item = items.get(position);
        holder.nameText.setText(item.getName());
        // Both branches set background and text color, since a recycled holder keeps the look of
        // the row it showed before.
        if (item.getId().equals(selectedId)) {
            holder.container.setBackgroundResource(R.drawable.categories_selected_border_bg);
            holder.nameText.setTextColor(Color.WHITE);
        } else {
            holder.container.setBackgroundResource(R.drawable.categories_border_bg);
            holder.nameText.setTextColor(ContextCompat.getColor(context,R.color.header_3_grey_bg));
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NO_POSITION is skipped so a click during a layout change does not index the list
                // with -1.
                int pos = holder.getAdapterPosition();
                if(listener != null && pos != RecyclerView.NO_POSITION)
                    listener.onCategorySelected(items.get(pos).getId());
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_category_layout, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A click only informs the listener. The highlight moves when this is called, which redraws
     * all rows.
     */
    public void setSelectedId(String item){
        this.selectedId = item;
        notifyDataSetChanged();
    }

    public void setListener(CategoryListener listener){
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        View container;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtCategoryName);
            container = itemView.findViewById(R.id.RlCategory);
        }
    }
}
