/*
 * Lists optional articles with editable quantities and keeps an OptionalItem per article, holding
 * quantity and minimum price, keyed by article id. The constructor gives every article the same
 * initial quantity. Typing and the plus and minus buttons all change the text field, whose watcher
 * updates the map and notifies the ExhibitionPriceChangeListener so the caller can read
 * getTotalPrice. getSelectedArticles turns items with a positive quantity into copies that refer
 * to their article through an Article object instead of an id.
 */
package com.renvanor.mpos.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.Article;
import com.renvanor.mpos.entities.OptionalArticle;
import com.renvanor.mpos.interfaces.ExhibitionPriceChangeListener;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomEditText;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.InputFilterMinMax;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExhibitionOptionalItemAdapter extends RecyclerView.Adapter<ExhibitionOptionalItemAdapter.CustomViewHolder> {
    List<OptionalArticle> articles;
    private LayoutInflater inflater;
    private Context context;
    private int initialQuantity = 0;
    /**
     * Quantities live here rather than in the views, so they survive view recycling; articles with
     * the same id share one entry.
     */
    private HashMap<String, OptionalItem> items = new HashMap<>();
    private final ExhibitionPriceChangeListener priceChangeListener;

    public ExhibitionOptionalItemAdapter(Context context, int initialQuantity,
                                         List<OptionalArticle> objects, ExhibitionPriceChangeListener listener) {
        this.context = context;
        this.initialQuantity = initialQuantity;
        this.articles = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < articles.size(); i++) {
            items.put(articles.get(i).getArticleId(),
                    new OptionalItem(articles.get(i).getArticleId(), this.initialQuantity,
                            articles.get(i).getMinPrice()));
        }
        priceChangeListener = listener;
    }

    /**
     * A null listener is allowed and means no notification.
     */
    private void notifyPriceChanged(){
        if(priceChangeListener != null){
            priceChangeListener.onExhibitionPriceChanged();
        }
    }

    /**
     * Returns copies made with the OptionalArticle copy constructor, in the order of the articles
     * list: the id moves into a new Article, the id and active periods are cleared, and the
     * current quantity is set.
     */
    public ArrayList<OptionalArticle> getSelectedArticles(){
        ArrayList<OptionalArticle> selectedArticles = new ArrayList<>();
        for(int i=0; i<articles.size();i++){
            OptionalArticle article = articles.get(i);
            if(items.get(article.getArticleId()).getQuantity() > 0) {
                OptionalArticle linkedArticle = new OptionalArticle(article);
                linkedArticle.setArticle(new Article(article.getArticleId()));
                linkedArticle.setArticleId(null);
                linkedArticle.setActivePeriods(null);
                linkedArticle.setQuantity(items.get(article.getArticleId()).getQuantity());
                selectedArticles.add(linkedArticle);
            }
        }
        return selectedArticles;
    }

    /**
     * Sums quantity times minimum price over all items, e.g. 2 at 3.5 plus 1 at 4.0 gives 11.0;
     * with no items the total is 0.
     */
    public double getTotalPrice() {
        double totalPrice = 0;
        for(String key: items.keySet()){
            totalPrice += items.get(key).getQuantity() * items.get(key).getMinPrice();
        }
        return totalPrice;
    }

    /**
     * Mutable quantity plus a fixed minimum price for one article.
     */
    public class OptionalItem {
        String articleId;
        int quantity;
        double minPrice;

        public OptionalItem(String articleId, int quantity, double minPrice) {
            this.articleId = articleId;
            this.quantity = quantity;
            this.minPrice = minPrice;
        }

        public double getMinPrice() {
            return minPrice;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder viewHolder, final int position) {
        final OptionalArticle article = articles.get(position);

        // The old watcher must be removed before setText; otherwise rebinding a recycled holder
        // would write this quantity into the previous row's item and fire an extra price change.
        final int quantity = items.get(article.getArticleId()).getQuantity();
        if (viewHolder.quantityWatcher != null) {
            viewHolder.quantityField.removeTextChangedListener(viewHolder.quantityWatcher);
        }
        viewHolder.quantityField.setText("" + quantity);
        viewHolder.quantityField.setFilters(new InputFilter[]{ new InputFilterMinMax(0,999, 3)});
        viewHolder.quantityWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field counts as quantity 0; any other text is parsed as an int.
                if(s.length()>0){
                    items.get(article.getArticleId()).setQuantity(Integer.parseInt(s.toString()));
                }else{
                    items.get(article.getArticleId()).setQuantity(0);
                }
                notifyPriceChanged();
            }
        };
        viewHolder.quantityField.addTextChangedListener(viewHolder.quantityWatcher);

        viewHolder.plusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Updates the item first, then sets the text, which fires the watcher above and so
                // also notifies the price listener.
                items.get(article.getArticleId()).setQuantity(items.get(article.getArticleId()).getQuantity() + 1);
                viewHolder.quantityField.setText(String.valueOf(items.get(article.getArticleId()).getQuantity()));
                if(!viewHolder.minusButton.isEnabled()){
                    viewHolder.minusButton.setEnabled(true);
                }
                if(!viewHolder.minusButton.isEnabled()){
                    viewHolder.minusButton.setEnabled(true);
                }
            }
        });

        viewHolder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus never takes the quantity below 0; at 0 it disables itself, and the plus
                // button enables it again.
                if(items.get(article.getArticleId()).getQuantity()>0) {
                    items.get(article.getArticleId()).setQuantity(items.get(article.getArticleId()).getQuantity() - 1);
                    viewHolder.quantityField.setText(String.valueOf(items.get(article.getArticleId()).getQuantity()));
                    viewHolder.minusButton.setEnabled(true);
                }
                else{
                    viewHolder.minusButton.setEnabled(false);
                }
            }
        });

        viewHolder.name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });

        viewHolder.amount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });

        viewHolder.name.setText(article.getDescription());

        // Shows the minimum price, the same value getTotalPrice multiplies by the quantity.
        viewHolder.amount.setText(LanguageManager.getInstance().getLabelWithSpace()+" "+Utils.formatAmount(article.getMinPrice()));

    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exhibition_additional_list, parent, false);

        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        if (articles != null) {
            return articles.size();

        }
        return 0;
    }


    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        CustomTextView name;
        CustomTextView amount;
        CustomEditText quantityField;
        ImageView plusButton;
        ImageView minusButton;
        /**
         * The watcher attached during the current bind, kept so the next bind can detach it.
         */
        TextWatcher quantityWatcher;

        public CustomViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtPriceGroupName);
            amount = itemView.findViewById(R.id.txtPriceGroupAmount);
            quantityField = itemView.findViewById(R.id.ExhibitionAdditionalListitemQuaTV);
            plusButton = itemView.findViewById(R.id.ExhibitionAdditionalListitemPlusBtn);
            minusButton = itemView.findViewById(R.id.ExhibitionAdditionalListitemMinusBtn);
        }
    }
}
