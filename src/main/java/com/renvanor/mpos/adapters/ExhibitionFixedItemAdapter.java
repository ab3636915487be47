/*
 * Backs a spinner of fixed articles. The closed spinner always shows a generic articles label,
 * while each drop-down row shows an article's description, price and a quantity taken from the
 * quantities map. The constructor fills quantities and amounts for each article, and
 * updateQuantities later replaces each article's quantity from a caller's map and redraws the
 * list.
 */
package com.renvanor.mpos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.Article;
import com.renvanor.mpos.entities.LinkedPrice;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class ExhibitionFixedItemAdapter  extends ArrayAdapter<Article> {

	List<Article> articles;
	private LayoutInflater inflater;
	private Context context;
	private CustomTextView spinnerText;
	private int quantity = 0;
	/**
	 * Quantity per id; keys are mostly article ids, but linked-price item ids can also be present.
	 */
	private HashMap<String,Integer> quantities = new HashMap<>();
	private HashMap<String,Double> amounts = new HashMap<>();
	
	public ExhibitionFixedItemAdapter(Context context, int textViewResourceId,int quantity,
			List<Article> objects, String linkedArticleId) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.quantity = quantity;
		this.articles = objects;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < objects.size(); i++) {
			// When linkedArticleId has any characters, every linked price of each article is
			// checked: a matching linked-price id stores its item id with quantity 1, and each
			// non-matching one stores the article id with the constructor quantity; otherwise the
			// article just gets the constructor quantity.
			if(!linkedArticleId.equalsIgnoreCase("")){

				for(int j=0;j<articles.get(i).getLinkedPrices().size();j++) {
					if(((LinkedPrice) articles.get(i).getLinkedPrices().get(j)).getId().equalsIgnoreCase(linkedArticleId))
						quantities.put(((LinkedPrice) articles.get(i).getLinkedPrices().get(j)).getItemId(), 1);
					else quantities.put(articles.get(i).getArticleId(), quantity);
				}
			}else quantities.put(articles.get(i).getArticleId(), quantity);
			// Amounts are recorded per article id regardless of the linked-price branch.
			amounts.put(articles.get(i).getArticleId(), articles.get(i).getAmount());
		}
	}


	/**
	 * Inflates a fresh row on every call and ignores convertView; an article with no entry in
	 * quantities shows 0.
	 */
	public View createItemView(final int position, View convertView, ViewGroup parent) {
		final View view = inflater.inflate(R.layout.item_exhibition_fixed_list,parent,false);
		
		TextView priceType = view.findViewById(R.id.txtPriceGroupName);
		TextView amount = view.findViewById(R.id.txtPriceGroupAmount);
		TextView ExhibitionAdditionalListitemQuaTV = view.findViewById(R.id.ExhibitionAdditionalListitemQuaTV);
		if(quantities.get(getItem(position).getArticleId())==null)ExhibitionAdditionalListitemQuaTV.setText("0");
		else ExhibitionAdditionalListitemQuaTV.setText(""+String.valueOf(quantities.get(getItem(position).getArticleId())));

		priceType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
		
			}
		});
		  
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
		
			}
		});

		priceType.setText(getItem(position).getDescription());
		
		amount.setText(LanguageManager.getInstance().getLabelWithSpace() + " "+
				Utils.formatAmount(getItem(position).getAmount()));
		return view;
	}
	
	/**
	 * Copies the caller's value for each article id; an id missing from the caller's map is stored
	 * as null, which createItemView then shows as 0.
	 */
	public void updateQuantities(HashMap<String ,Integer> quantities){
		for(int i=0;i<articles.size();i++){
			this.quantities.put(articles.get(i).getArticleId(), quantities.get(articles.get(i).getArticleId()));
		}
		notifyDataSetChanged();
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns the same generic label for every position, so the closed spinner never shows the
		// chosen article.
		spinnerText =  (CustomTextView) inflater.inflate(R.layout.spinner_item, null);
		spinnerText.setTextColor(ContextCompat.getColor(context, R.color.edit_txt_grey));
		spinnerText.setText(LanguageManager.getInstance().getArticles());
		return spinnerText;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return super.getCount();
	}
	
	@Override
	public View getDropDownView(final int position, View convertView, ViewGroup parent) {
	
		return createItemView(position, convertView, parent);
	}
}
