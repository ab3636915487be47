/*
 * Drives a RecyclerView of menu entries, which are main categories, menu links, sellable articles
 * and blank fillers, each styled by its MenuItemType. Two settings read in the constructor shape
 * the binding: the menu type decides whether prices show, and the article view mode decides
 * whether per-item colors or fixed styles apply. Clicks and long clicks go to a MenuListI listener
 * with the live adapter position, and getItem maps that position back to the entry. setFilterId
 * marks one menu link as the active filter and rebinds every row.
 */
package com.renvanor.mpos.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.entities.MenuGridItem;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.Prefs;

import java.util.LinkedList;

public class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.MenuViewHolder> {

    private Context context;
    private MenuListI listener;
    private LinkedList<MenuGridItem> items;
    /**
     * The single layout inflated for every row, whatever the item type.
     */
    private int layoutId;
    private boolean showPrice;
    private Typeface regularFont;
    private Typeface mediumFont;
    /**
     * This is the id of the menu link drawn as the active filter. It starts empty, so no link is
     * marked until setFilterId is called.
     */
    private String filterId = "";
    /**
     * A fixed six-color palette for menu links outside the custom-color mode, resolved once
     * through the application context.
     */
    private Integer[] colors = new Integer[]{
            ContextCompat.getColor(WaiterPadApplication.getContext(), R.color.menu_color_1),
            ContextCompat.getColor(WaiterPadApplication.getContext(), R.color.menu_color_2),
            ContextCompat.getColor(WaiterPadApplication.getContext(), R.color.menu_color_3),
            ContextCompat.getColor(WaiterPadApplication.getContext(), R.color.menu_color_4),
            ContextCompat.getColor(WaiterPadApplication.getContext(), R.color.menu_color_5),
            ContextCompat.getColor(WaiterPadApplication.getContext(), R.color.menu_color_6)
    };
    private final String articleViewMode;


    public MenuListAdapter(Context context, int layoutId, LinkedList<MenuGridItem> items, MenuListI listener) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
        this.listener = listener;
        // showPrice stays false unless the menu type setting is one of the two price variants.
        if (Prefs.getEncryptedString("setting_menu_type").equals("grid_with_price") || Prefs.getEncryptedString("setting_menu_type").equals("list_with_price")){
            this.showPrice = true;
        }
        this.regularFont = Typeface.createFromAsset(WaiterPadApplication.getContext().getAssets(), "fonts/din_engschrif_regular.ttf");
        this.mediumFont = Typeface.createFromAsset(WaiterPadApplication.getContext().getAssets(), "fonts/roboto_medium.ttf");
        // The article view mode is compared case-insensitively with ARTICLE_VIEW_MODE_RCX_POS to
        // choose between per-item colors and fixed styling.
        this.articleViewMode = Prefs.getEncryptedString("ARTICLE_VIEW_MODE");
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(layoutId,parent,false);
        return new MenuViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        MenuGridItem item = items.get(position);
        // Click handlers are re-attached on every bind. They read the holder's position at click
        // time; a click while it is NO_POSITION (-1) is ignored.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION)
                    listener.onItemClick(pos, v);
            }
        });

        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION)
                    listener.onItemLongClick(pos);
                return true;
            }
        });

        holder.nameView.setText(item.getName());
        holder.nameView.setVisibility(View.VISIBLE);
        if (item.getMenuItemType() == MenuGridItem.MenuItemType.MAIN_CATEGORY){
            // Main categories restore the layout's original background, because a recycled holder
            // may still carry a color set by another item type.
            holder.container.setBackground(holder.defaultBackground);
            holder.nameView.setTextColor(ContextCompat.getColor(context,R.color.roboto_light));
            holder.nameView.setTypeface(mediumFont);
            holder.priceView.setVisibility(View.GONE);

        } else if (item.getMenuItemType() == MenuGridItem.MenuItemType.MENU_LINK) {
            // In per-item color mode, a link with a color gets that background and dark or light
            // text to match. A link without a color goes back to the default background.
            if (articleViewMode.equalsIgnoreCase("ARTICLE_VIEW_MODE_RCX_POS")) {

                if(!TextUtils.isEmpty(item.getColor())) {
                    int  color =  Color.parseColor(item.getColor());
                    holder.container.setBackgroundColor(color);
                    if (!isDarkColor(color)) {
                        holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.roboto_light));
                        holder.priceView.setTextColor(ContextCompat.getColor(context, R.color.roboto_light));

                    } else {
                        holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white));
                        holder.priceView.setTextColor(ContextCompat.getColor(context, R.color.white));
                    }

                } else {
                    holder.container.setBackground(holder.defaultBackground);
                    holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.roboto_light));
                    holder.priceView.setTextColor(ContextCompat.getColor(context, R.color.roboto_light));
                }

            } else {
                // The palette cycles by position, so position 8 takes colors[8 % 6], which is
                // colors[2].
                holder.container.setBackgroundColor(colors[position % colors.length]);
                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white));
            }

            holder.nameView.setTypeface(mediumFont);

            // The filter highlight is applied last, so it replaces any background chosen above for
            // the selected link.
            if(item.getId().equals(filterId)) {
                holder.container.setBackgroundResource(R.color.half_opac);
            }

            holder.priceView.setVisibility(View.GONE);
        } else if (item.getMenuItemType() ==MenuGridItem.MenuItemType.MENU_ITEM
                || item.getMenuItemType() ==MenuGridItem.MenuItemType.MENU_ACT
                || item.getMenuItemType() ==MenuGridItem.MenuItemType.MENU_EXPO
                || item.getMenuItemType() ==MenuGridItem.MenuItemType.MENU_LET
                || item.getMenuItemType() ==MenuGridItem.MenuItemType.MENU_TICKET) {

            if(!articleViewMode.equalsIgnoreCase("ARTICLE_VIEW_MODE_RCX_POS")) {
                holder.container.setBackgroundResource(R.drawable.rectangle_white);
                holder.nameView.setTextColor(ContextCompat.getColor(context,R.color.roboto_light));

            } else {

                // An empty color is replaced with white and written back into the item itself, so
                // later binds and other readers of the item see "#FFFFFF".
                if(item.getColor().equals("")) {
                    item.setColor("#FFFFFF");
                }
                int color   = Color.parseColor(item.getColor());
                holder.container.setBackgroundColor(color);

                if (!isDarkColor(color)) {
                    holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.roboto_light));
                    holder.priceView.setTextColor(ContextCompat.getColor(context, R.color.roboto_light));

                } else {
                    holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white));
                    holder.priceView.setTextColor(ContextCompat.getColor(context, R.color.white));
                }

            }
            holder.nameView.setTypeface(regularFont);
            if (showPrice){
                // String.valueOf turns a null price into "null", so the null check below decides
                // whether the text is shown at all. A priced item shows the language label prefix
                // followed by the price.
                String price = String.valueOf(item.getUnitPrice());
                holder.priceView.setVisibility(View.VISIBLE);
                if (item.getUnitPrice() !=  null) {
                    holder.priceView.setText(LanguageManager.getInstance().getLabelWithSpace() + price);
                }else{
                    holder.priceView.setText("");
                    holder.priceView.setVisibility(View.GONE);
                }
            } else {
                holder.priceView.setVisibility(View.GONE);
            }
        } else if (item.getMenuItemType() ==MenuGridItem.MenuItemType.DUMMY){
            // Dummy cells hide both texts and get a transparent white background, so they act as
            // empty grid slots.
            holder.priceView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.GONE);
            holder.container.setBackgroundResource(R.color.app_transparent_white_color);
        }
    }

    @Override
    public int getItemCount() {
        if (items != null)
            return items.size();
        return 0;
    }

    /**
     * notifyDataSetChanged rebinds every row, so the old highlight is cleared and the new one
     * drawn in one pass.
     */
    public void setFilterId(String filterId) {
        this.filterId = filterId;
        notifyDataSetChanged();
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder{
        LinearLayout container;
        TextView nameView;
        TextView priceView;
        /**
         * The layout's own background is captured when the holder is created, so later binds can
         * undo color changes on a recycled holder.
         */
        Drawable defaultBackground;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            this.container = itemView.findViewById(R.id.main);
            this.defaultBackground = this.container.getBackground();
            this.nameView = itemView.findViewById(R.id.txtMenuGridItemName);
            this.priceView = itemView.findViewById(R.id.txtMenuGridUnitPrice);
        }
    }

    public interface MenuListI{
        void onItemClick(int position, View parentView);
        void onItemLongClick(int position);
    }

    /**
     * Darkness is one minus the weighted brightness (0.299 R + 0.587 G + 0.114 B) over 255, and
     * 0.5 or above counts as dark. Gray 128 gives 1 − 128/255 ≈ 0.498, which is light. Gray 127
     * gives ≈ 0.502, which is dark. Pure red gives 1 − 76.2/255 ≈ 0.70, which is dark and gets
     * white text.
     */
    private boolean isDarkColor(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 *  Color.blue(color))/255;
        if(darkness < 0.5) {
            return false; // It's a light color
        }else{
            return true; // It's a dark color
        }
    }

    /**
     * Click callbacks pass adapter positions, and this turns them back into entries from the same
     * list the rows were bound from.
     */
    public MenuGridItem getItem(int pos){
        return items.get(pos);
    }
}
