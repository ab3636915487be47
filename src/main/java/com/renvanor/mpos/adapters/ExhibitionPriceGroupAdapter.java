/*
 * Shows one row per price group, where a quantity is set with plus and minus buttons, and keeps
 * the per-group state that pricing and the fixed-item list read. The constructor sets each group's
 * starting quantity and picks its tier. It also gathers the amounts and article ids of linked
 * articles whose linked price id matches the group id. Each click updates the group quantity,
 * rebuilds the summed quantity per linked article for the fixed-item adapter, re-picks the tier
 * and notifies the price-change listener. Callers then read getSelectedPrices and calculateTotal,
 * which uses the percentage from setDiscountPercent. The same string serves as map key and as
 * group id across these maps, so each key of priceGroups must equal the id of its prices' group.
 */
package com.renvanor.mpos.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.Article;
import com.renvanor.mpos.entities.Price;
import com.renvanor.mpos.interfaces.ExhibitionPriceChangeListener;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomEditText;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.InputFilterMinMax;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExhibitionPriceGroupAdapter extends RecyclerView.Adapter<ExhibitionPriceGroupAdapter.CustomViewHolder> {

    private final ExhibitionFixedItemAdapter fixedItemAdapter;
    private final ExhibitionPriceChangeListener priceChangeListener;
    /**
     * Group key to its price tiers. findPriceForQuantity re-sorts each list in place and leaves it
     * in descending minimum-quantity order.
     */
    private Map<String, List<Price>> priceGroups;

    /**
     * Percentage taken off the exposition amount, for example 10 for 10%. It starts at 0 and is
     * read only by calculateTotal(true).
     */
    private double discountPercent;
    // The quantity in given price group
    private HashMap<String, Integer> quantityByGroup = new HashMap<>();
    // The price selected in price group based on quantity
    private HashMap<String, Price> selectedPriceByGroup = new HashMap<>();
    // The summed amount of linked articles in price group
    private HashMap<String, Double> linkedAmountByGroup = new HashMap<>();

    // The ids of the articles linked to given price group
    private HashMap<String, ArrayList<String>> articleIdsByGroup = new HashMap<>();
    // The total quantity of each linked article over all price groups
    private HashMap<String, Integer> quantityByArticle = new HashMap<>();

    /**
     * Row order: row position i shows the group stored under groupIds.get(i), in the map's key-set
     * order at construction.
     */
    private List<String> groupIds;

    private Context context;

    public ExhibitionPriceGroupAdapter(Context context, Map<String, List<Price>> priceGroups,
      HashMap<String, Integer> preselectedQuantities,
      List<Article> linkedArticles, ExhibitionFixedItemAdapter fixedItemAdapter,
      ExhibitionPriceChangeListener priceChangeListener) {
        this.priceGroups = priceGroups;
        this.groupIds = new ArrayList<>(priceGroups.keySet());
        this.context = context;
        int size = priceGroups.size();

        for (int i = 0; i < size; ++i) {
            // A group whose first price has no group is skipped, so it gets no quantity, tier,
            // linked amount or article list.
            if (priceGroups.get(groupIds.get(i)).get(0).getGroup() == null) {
            } else {
                String id = priceGroups.get(groupIds.get(i)).get(0).getGroup().getId();
                // A lone group starts at quantity 1. With several groups, each starts at its
                // preselected quantity, or at 0 when none is given.
                if (size == 1) {
                    quantityByGroup.put(id, 1);
                } else {
                    quantityByGroup.put(id,
                      preselectedQuantities != null && preselectedQuantities.get(id) != null ?
                        preselectedQuantities.get(id) : 0);
                }

                Price selectedPrice;

                // Starts on the tier for the group's starting quantity. When every tier has a
                // minimum above it, the lowest tier is taken, as the row shows.
                selectedPrice = findPriceForQuantity(groupIds.get(i), quantityByGroup.get(id));
                if (selectedPrice == null) {
                    List<Price> groupPrices = priceGroups.get(groupIds.get(i));
                    // The lookup above left the list in descending order, so its last element is
                    // the tier with the lowest minimum.
                    selectedPrice = groupPrices.get(groupPrices.size() - 1);
                }

                selectedPriceByGroup.put(groupIds.get(i), selectedPrice);

                int linkedArticleCount = linkedArticles.size();
                ArrayList<String> articleIds = new ArrayList<>();

                for (int ii = 0; ii < linkedArticleCount; ++ii) {
                    Article article = linkedArticles.get(ii);
                    int linkedPriceCount = linkedArticles.get(ii).getLinkedPrices().size();

                    for (int iii = 0; iii < linkedPriceCount; ++iii) {
                        // Each linked price whose id equals the group id adds its amount to the
                        // group's linked total and its article id to the group's list. Amounts 3
                        // and 2 from two articles give a linked total of 5. An article that links
                        // the group twice is added twice and is counted twice in
                        // updateArticleQuantities.
                        if (id.equals(linkedArticles.get(ii).getLinkedPrices().get(iii).getId())) {
                            linkedAmountByGroup.put(id, (linkedAmountByGroup.get(id) != null ?
                              linkedAmountByGroup.get(id) : 0) +
                              linkedArticles.get(ii).getLinkedPrices().get(iii).getAmount());
                            articleIds.add(article.getArticleId());
                        }
                    }
                }


                // Each group that is not skipped gets a list, empty if nothing links to it, so
                // updateArticleQuantities can iterate it without a null check.
                articleIdsByGroup.put(id, articleIds);

            }
        }

        this.fixedItemAdapter = fixedItemAdapter;
        this.priceChangeListener = priceChangeListener;
        this.discountPercent = 0;
    }

    /**
     * Re-picks the tier for the group's current quantity and shows its name and amount. When the
     * quantity is below every minimum, for example 0 with tiers starting at 1, the label and the
     * stored tier keep their previous values. The listener is notified in both cases.
     */
    private void refreshPriceGroupView(Price currentPrice, CustomViewHolder holder) {
        int quantity = quantityByGroup.get(currentPrice.getGroup().getId());
        Price selectedPrice;
        selectedPrice = findPriceForQuantity(currentPrice.getGroup().getId(), quantity);

        if (selectedPrice != null) {
            holder.priceGroupNameView.setText(selectedPrice.getGroup().getName());
            holder.priceGroupAmountView.setText(
              "" + LanguageManager.getInstance().getLabelWithSpace() + " " +
                Utils.formatAmount(selectedPrice.getExpositionAmount()));

            selectedPriceByGroup.put(selectedPrice.getGroup().getId(), selectedPrice);
        }

        if (priceChangeListener != null) {
            priceChangeListener.onExhibitionPriceChanged();

        }
    }

    /**
     * Returns the first tier whose minimum the quantity reaches, checking from the highest minimum
     * down. With minimums 1, 5 and 10, quantity 7 checks 10, then 5, and returns the tier with
     * minimum 5. Quantity 0 returns null.
     */
    private Price findPriceForQuantity(String id, int quantity) {
        Price selectedPrice = null;
        if (priceGroups != null) {
            List<Price> prices = priceGroups.get(id);
            priceGroups.get(id)
              .sort(Comparator.comparingInt(Price::getMinimumQuantity));

            if (prices != null && !prices.isEmpty()) {
                // sortedPrices refers to the same list as prices, so the reverse reorders the
                // stored group list and it stays descending after the call.
                List<Price> sortedPrices = prices;
                // highest minimum quantity first, so the first match is the best tier
                Collections.reverse(sortedPrices);
                for (Price price : sortedPrices) {
                    if (quantity >= price.getMinimumQuantity()) {
                        selectedPrice = price;
                        break;
                    }
                }
            }
        }
        return selectedPrice;
    }

    /**
     * Adds one to the group quantity and writes it into the field. The order matters: article
     * totals are rebuilt before the tier is re-picked, so the listener, which is called in both,
     * sees the new tier only on its second call.
     */
    private void onIncrementClicked(Price currentPrice, CustomViewHolder holder, int position, View view) {
        if (currentPrice.getGroup() == null) {
        } else {
            quantityByGroup.put(currentPrice.getGroup().getId(),
              quantityByGroup.get(currentPrice.getGroup().getId()) + 1);
            holder.quantityEdit.setText(
              String.valueOf(quantityByGroup.get(currentPrice.getGroup().getId())));
        }

        // Any quantity reached by incrementing is above 0, so the minus button is switched back
        // on.
        if (!holder.decreaseButton.isEnabled()) {
            holder.decreaseButton.setEnabled(true);
        }

        if (currentPrice.getGroup() != null) {
            // The field is read back as the stored quantity, and an empty field stores 0.
            if (holder.quantityEdit.getText().length() > 0) {
                quantityByGroup.put(currentPrice.getGroup().getId(),
                  Integer.parseInt(holder.quantityEdit.getText().toString()));
                Log.d("JANEDOE",
                  "afterTextChanged: " + position + " QTY :" + Integer.parseInt(holder.quantityEdit.getText().toString()));
            } else {
                quantityByGroup.put(currentPrice.getGroup().getId(), 0);
                Log.d("JANEDOE", "afterTextChanged: " + position + " QTY :" + 0);
            }
        }
        updateArticleQuantities(position);
        refreshPriceGroupView(currentPrice, holder);
    }

    /**
     * Removes one from the group quantity, then reads the field back and refreshes article totals
     * and the tier the same way the increment does.
     */
    private void onDecrementClicked(Price currentPrice, CustomViewHolder holder, int position, View view) {
        if (currentPrice.getGroup() == null) {
        } else {
            // Keeps the quantity from going below 0. A click from 1 to 0 leaves the minus button
            // enabled, and only the next click, made at 0, disables it.
            if (quantityByGroup.get(currentPrice.getGroup().getId()) > 0) {
                quantityByGroup.put(currentPrice.getGroup().getId(),
                  quantityByGroup.get(currentPrice.getGroup().getId()) - 1);
                holder.quantityEdit.setText(
                  String.valueOf(quantityByGroup.get(currentPrice.getGroup().getId())));
                holder.decreaseButton.setEnabled(true);
            } else {
                holder.decreaseButton.setEnabled(false);
            }
        }

        if (currentPrice.getGroup() != null) {
            if (holder.quantityEdit.getText().length() > 0) {
                quantityByGroup.put(currentPrice.getGroup().getId(),
                  Integer.parseInt(holder.quantityEdit.getText().toString()));
                Log.d("JANEDOE",
                  "afterTextChanged: " + position + " QTY :" + Integer.parseInt(holder.quantityEdit.getText().toString()));
            } else {
                quantityByGroup.put(currentPrice.getGroup().getId(), 0);
                Log.d("JANEDOE", "afterTextChanged: " + position + " QTY :" + 0);
            }
        }
        updateArticleQuantities(position);
        refreshPriceGroupView(currentPrice, holder);
    }

    /**
     * Notifies the listener, then rebuilds quantityByArticle from scratch by adding each group's
     * quantity to every article id linked to that group, and hands the map to the fixed-item
     * adapter. An article linked to a group at quantity 2 and to another at quantity 3 ends at 5.
     */
    private void updateArticleQuantities(int position) {
        if (priceChangeListener != null) {
            priceChangeListener.onExhibitionPriceChanged();

        }

        quantityByArticle.clear();

        for (String groupId : quantityByGroup.keySet()) {
            for (String articleId : articleIdsByGroup.get(groupId)) {
                if (quantityByArticle.containsKey(articleId)) {
                    int quantity = quantityByArticle.get(articleId) + quantityByGroup.get(groupId);
                    quantityByArticle.put(articleId, quantity);
                } else {
                    quantityByArticle.put(articleId, quantityByGroup.get(groupId));
                }
            }
        }

        fixedItemAdapter.updateQuantities(quantityByArticle);
    }

    public ArrayList<Price> getSelectedPrices() {
        ArrayList<Price> finalPrices = new ArrayList<>();

        int size = getItemCount();

        // The result follows row order, and groups at quantity 0 are left out.
        for (int i = 0; i < size; ++i) {
            Price currentPrice = selectedPriceByGroup.get(groupIds.get(i));
            // Only groups with a selected tier and a positive quantity are returned. The quantity
            // is written onto that Price object itself.
            if (currentPrice != null && quantityByGroup.get(currentPrice.getGroup().getId()) > 0) {
                currentPrice.setSelectedQuantity(
                  quantityByGroup.get(currentPrice.getGroup().getId()));
                finalPrices.add(currentPrice);
            }
        }

        return finalPrices;
    }

    /**
     * For each group with a positive quantity, adds the tier's exposition amount, reservation cost
     * and linked amount. The sum is multiplied by the quantity unless the calculation type is 1.
     */
    public double calculateTotal(boolean calculateDiscount) {
        double total = 0;


        for (String id : groupIds) {
            Price price = selectedPriceByGroup.get(id);
            int quantity = quantityByGroup.get(id) != null ? quantityByGroup.get(id) : 0;

            if (quantity <= 0) {
                continue;
            }

            double linkedPrice = 0;

            if (linkedAmountByGroup.get(id) != null) {
                linkedPrice = (double) linkedAmountByGroup.get(id);
            }

            double priceTotal;
            if (calculateDiscount) {
                // Only the exposition amount is discounted, and Utils.round is applied to it with
                // 2 before the undiscounted costs are added. Exposition amount 20 at 10% gives 18.
                // Adding reservation cost 2 and linked amount 5 gives 25, which becomes 75 at
                // quantity 3, or stays 25 for type 1.
                priceTotal = Utils.round(price.getExpositionAmount()
                  * ((100 - discountPercent) / 100), 2)
                  + price.getReservationCost()
                  + linkedPrice;

                //calculation type 1 is charged once, not per quantity
                if (price.getCalculationType() != 1) {
                    priceTotal = priceTotal * quantity;
                }


            } else {
                priceTotal = price.getExpositionAmount()
                  + price.getReservationCost()
                  + linkedPrice;

                //calculation type 1 is charged once, not per quantity
                if (price.getCalculationType() != 1) {
                    priceTotal = (priceTotal * quantity);
                }
            }

            total += priceTotal;
        }

        return total;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {

        // The tier follows the stored quantity; when no tier fits, the lowest tier is shown.
        List<Price> groupPrices = priceGroups.get(groupIds.get(position));
        // The tier follows the stored quantity, so a rebound row shows the same tier that the
        // clicks last selected.
        Price tierForQuantity = findPriceForQuantity(groupIds.get(position),
          quantityByGroup.get(groupIds.get(position)));
        final Price currentPrice = tierForQuantity != null ? tierForQuantity
          : groupPrices.get(groupPrices.size() - 1);

        holder.quantityEdit.setText(
          String.valueOf(quantityByGroup.get(currentPrice.getGroup().getId())));
        holder.quantityEdit.setFilters(
          new InputFilter[]{new InputFilterMinMax(0, 999, 3)});

        holder.priceGroupNameView.setText(currentPrice.getGroup().getName());

        holder.priceGroupAmountView.setText(
          "" + LanguageManager.getInstance().getLabelWithSpace() + " " +
            Utils.formatAmount(currentPrice.getExpositionAmount()));

        holder.quantityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The lambdas capture this row's tier and position at bind time. Each handler reads the
        // current quantity from the map by that tier's group id.
        holder.increaseButton.setOnClickListener(view -> {

            onIncrementClicked(currentPrice, holder, position, view);


        });

        holder.decreaseButton.setOnClickListener(view -> {
            onDecrementClicked(currentPrice, holder, position, view);
        });

        // Returning false from onCreateActionMode stops the text-selection action mode from
        // starting, so the cut, copy and paste toolbar never appears for the quantity field.
        holder.quantityEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });


    }

    // inflates the row layout from xml when needed

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
          R.layout.item_exhibition_price_group_list, parent, false);
        return new CustomViewHolder(view);
    }

    // total number of rows

    @Override
    public int getItemCount() {

        return priceGroups != null ? priceGroups.size() : 0;

    }

    // stores and recycles views as they are scrolled off screen

    public static class CustomViewHolder extends RecyclerView.ViewHolder {

        CustomTextView priceGroupNameView;
        CustomTextView priceGroupAmountView;
        CustomEditText quantityEdit;
        ImageView increaseButton;
        ImageView decreaseButton;


        public CustomViewHolder(View itemView) {
            super(itemView);
            priceGroupNameView = itemView.findViewById(R.id.txtPriceGroupName);
            priceGroupAmountView = itemView.findViewById(
              R.id.txtPriceGroupAmount);

            quantityEdit = itemView.findViewById(R.id.edtQuantity);
            increaseButton = itemView.findViewById(R.id.btnIncrease);
            decreaseButton = itemView.findViewById(R.id.btnDecrease);
        }
    }


    /**
     * Takes effect on the next calculateTotal(true) call. The amounts shown in the rows stay
     * undiscounted.
     */
    public void setDiscountPercent(double discountPercent) {
        this.discountPercent = discountPercent;
    }
}
