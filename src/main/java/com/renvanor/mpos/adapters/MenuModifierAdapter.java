/*
 * Lists article modifier values with each value's name and surcharge, selected as a checkbox list
 * or as a single-choice radio list. The checked state is stored on the
 * ArticleModifierValueCollection objects themselves, so the caller's list also holds the selection
 * result. Each row click changes those flags and then rebinds every row.
 */
package com.renvanor.mpos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.ArticleModifierValueCollection;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Utils;

import java.util.List;

public class MenuModifierAdapter extends RecyclerView.Adapter<MenuModifierAdapter.ModifierViewHolder> {
    private List<ArticleModifierValueCollection> items;
    /**
     * Set once in the constructor: true shows checkboxes and lets several values stay checked,
     * false shows radio buttons and clears the other values on each click.
     */
    private boolean multiSelect;

    public MenuModifierAdapter(Context context, List<ArticleModifierValueCollection> AList, boolean multipleSelect) {
        items = AList;
        multiSelect = multipleSelect;
    }

    @Override
    public void onBindViewHolder(ModifierViewHolder holder, final int position) {
        final ArticleModifierValueCollection item = items.get(position);

        holder.nameView.setText(item.getName());
        // Shows a plus sign, the language label, a space and then the unit price as formatted by
        // Utils.formatAmount.
        holder.priceView.setText("+ " + LanguageManager.getInstance().getLabelWithSpace() + " " + Utils.formatAmount(item.getUnitPrice()));

        // Both branches set both visibilities so a row never shows both controls, and the visible
        // control mirrors the item's stored checked flag.
        if (multiSelect) {
            holder.radioButton.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(item.isChecked());
        } else {
            holder.radioButton.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            holder.radioButton.setChecked(item.isChecked());
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In single-choice mode every other value is unchecked first and the clicked one
                // is then toggled, so clicking the value that is already checked leaves none
                // selected.
                if (!multiSelect) {
                    for (int i = 0; i < items.size(); i++) {
                        if (i != position) {
                            //set unchecked
                            items.get(i).setChecked(false);
                        }
                    }
                }
                items.get(position).setChecked(!items.get(position).isChecked());
                // A full refresh is used because a single-choice click can change rows other than
                // the clicked one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ModifierViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.menu_modifier_list_item, viewGroup, false);
        return new ModifierViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ModifierViewHolder extends RecyclerView.ViewHolder {
        CustomTextView nameView;
        CustomTextView priceView;
        RadioButton radioButton;
        CheckBox checkBox;
        View container;

        public ModifierViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.txtModifierName);
            priceView = view.findViewById(R.id.txtModifierPrice);
            radioButton = view.findViewById(R.id.rbModifierAdd);
            checkBox = view.findViewById(R.id.ckModifierAdd);
            container = view.findViewById(R.id.linearMenuModifier);
        }
    }
}
