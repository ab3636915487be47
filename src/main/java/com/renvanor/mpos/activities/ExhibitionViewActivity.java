/*
 * Shows the details of one exhibition basket item that arrives serialized in the starting intent:
 * exposition name, period date and time, customer name, one row per price-group participant, fixed
 * articles merged by article id, and optional articles. onCreate reads the item, sets up the
 * toolbar, creates responseHandler, and only then starts two background lookups: the exposition
 * with its periods and, when the item names a customer, the person. Both lookups report back
 * through that handler by message code. The rows are inflated synchronously in onCreate, while
 * onResume re-applies the labels and re-centers the title each time the screen returns.
 */
package com.renvanor.mpos.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.asynctasks.FindExpositionAsync;
import com.renvanor.mpos.entities.ListExpositionResponseNew;
import com.renvanor.mpos.managers.VersionManager;
import com.renvanor.mpos.asynctasks.FindPersonBaseAsync;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.entities.AutomaticArticleSale;
import com.renvanor.mpos.entities.CultureEventOption;
import com.renvanor.mpos.entities.ExhibitionResponseBasketItem;
import com.renvanor.mpos.entities.ExpoIncludes;
import com.renvanor.mpos.entities.FindPersonBaseCriteria;
import com.renvanor.mpos.entities.Name;
import com.renvanor.mpos.entities.Paging;
import com.renvanor.mpos.entities.SearchCriteria;
import com.renvanor.mpos.entities.reqres.FindExpositionRequest;
import com.renvanor.mpos.entities.reqres.FindExpositionResponse;
import com.renvanor.mpos.entities.reqres.FindPersonBaseRequest;
import com.renvanor.mpos.entities.reqres.FindPersonBaseResponse;
import com.renvanor.mpos.entities.reqres.ListExhibitionPeriodsReq;
import com.renvanor.mpos.entities.reqres.ListExhibitionPeriodsRes;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ExhibitionViewActivity extends BaseNfcActionbarActivity {

	@BindView(R.id.toolbar)
	Toolbar toolbar;

	@BindView(R.id.txtToolbarTitle)
	TextView tvTitle;
	/**
	 * The view with id txtHome. setupToolbar gives it the basket label and makes it go back, like
	 * the navigation icon.
	 */
	@BindView(R.id.txtHome)
	TextView tvBack;

	@BindView(R.id.tv_title)
	TextView tv_title;

	@BindView(R.id.tv_customer)
	TextView tv_customer;

	@BindView(R.id.tv_customer_name)
	TextView tv_customer_name;

	@BindView(R.id.tv_period)
	TextView tv_period;

	@BindView(R.id.tv_date)
	TextView tv_date;

	@BindView(R.id.tv_time)
	TextView tv_time;

	@BindView(R.id.tv_pricing)
	TextView tv_pricing;

	@BindView(R.id.tv_details)
	TextView tv_details;

	@BindView(R.id.ll_pricegroup)
	LinearLayout ll_pricegroup;

	@BindView(R.id.tv_amount)
	TextView tv_amount;

	@BindView(R.id.ll_details)
	LinearLayout ll_details;

	/**
	 * Copied from basketItem in onCreate; when it is null, no person lookup is started.
	 */
	private String customerId;
	private FindPersonBaseAsync personSearchTask;
	/**
	 * Maps a price group id to how many entries of basketItem carry it. For example, entries with
	 * ids A, B, A give A=2 and B=1.
	 */
	private HashMap<String, Integer> priceGroupCounts = new HashMap<>();
	private LayoutInflater inflater;
	/**
	 * Scratch holder for the LayoutParams most recently adjusted, whether those of a row or of a
	 * section header.
	 */
	private LinearLayout.LayoutParams itemLayoutParams;
	/**
	 * Holds the last inflated row. The section headers reuse this row's LayoutParams object when a
	 * row exists, so a header and that row share one params instance.
	 */
	private View itemView;
	/**
	 * Each is created only when its matching article list is non-empty, so applyLabels tests each
	 * for null before relabeling it.
	 */
	private CustomTextView optionalHeader, salesHeader;
	/**
	 * Read from the intent in onCreate and dereferenced right away, so the activity cannot start
	 * without it under Global.ARTICLE_NAME_KEY.
	 */
	private ExhibitionResponseBasketItem basketItem;
	/**
	 * Receives the results of both async tasks. It must exist before those tasks are created,
	 * since each is handed this field.
	 */
	private Handler responseHandler;

	/**
	 * Builds one SearchCriteria for the given exposition that asks for location, pricing, articles
	 * and active periods but no images, audiences or subcategories. That same criteria object goes
	 * to both the exposition request and the periods request. FindExpositionAsync gets both
	 * requests together. The handler's case 74 expects its reply as a two-element array, and case
	 * 75 shows the details-unavailable dialog.
	 */
	private void loadExpositionDetails(String expositionId){
		ExpoIncludes expoIncludes = new ExpoIncludes();
		expoIncludes.setImage(false);
		expoIncludes.setImageUri(false);
		expoIncludes.setAudiences(false);
		expoIncludes.setLocation(true);
		expoIncludes.setSubcategories(false);
		expoIncludes.setPricing(true);
		expoIncludes.setAllPricing(true);
		expoIncludes.setArticles(true);
		expoIncludes.setAllArticles(true);
		expoIncludes.setActivePeriods(true);

		SearchCriteria searchCriteria = new SearchCriteria();
		searchCriteria.setExpositionId(expositionId);
		searchCriteria.setIncludes(expoIncludes);

		FindExpositionRequest request = new FindExpositionRequest();
		request.setContext(WaiterPadApplication.getServiceContext());
		request.setSearchCriteria(searchCriteria);

		// Page 0 with a page size of 99999 requests one very large first page.
		Paging paging = new Paging();
		paging.setPageIndex(0);
		paging.setPageSize(99999);
		searchCriteria.setPaging(paging);

		ListExhibitionPeriodsReq periodsRequest = new ListExhibitionPeriodsReq();
		periodsRequest.setSearchCriteria(searchCriteria);
		periodsRequest.setContext(WaiterPadApplication.getServiceContext());
		new FindExpositionAsync(this, responseHandler).execute(request, periodsRequest);
	}

	/**
	 * Returns 0 for attr 0 without touching the theme. Otherwise it resolves the attribute through
	 * the activity's theme, following references, and returns the resource id it points to;
	 * TypedValue leaves that id at 0 when nothing is found.
	 */
	private int resolveThemeResourceId(Activity activity, int attr) {
		if (attr == 0) {
			return  0;
		}
		TypedValue outValue = new TypedValue();
		activity.getTheme().resolveAttribute(attr, outValue, true);
		return outValue.resourceId;
	}

	/**
	 * Collapses the item's automatic article sales to one entry per article id by adding
	 * quantities into the first sale seen for that id. For example, sales X×2, Y×1, X×3 give X×5
	 * and Y×1. The sum is written into the object from basketItem's own list, so that list
	 * changes, and a second call would add the later quantities again. The result follows HashMap
	 * order, not input order.
	 */
	private ArrayList<AutomaticArticleSale> mergeArticleSales() {
		HashMap<String, AutomaticArticleSale> fixedArticlesMap = new HashMap<>();
		int articleCount = basketItem.getArticleAutoSales().size();
		for (int i = 0; i < articleCount; i++) {
			String articleId = basketItem.getArticleAutoSales().get(i).getArticle().getId();
			if (!fixedArticlesMap.containsKey(articleId)) {
				fixedArticlesMap.put(articleId, basketItem.getArticleAutoSales().get(i));
			} else {
				AutomaticArticleSale existingArticleSale = fixedArticlesMap.get(articleId);
				int existingQuantity = existingArticleSale.getQuantity();
				existingArticleSale.setQuantity(existingQuantity + basketItem.getArticleAutoSales().get(i).getQuantity());
			}
		}
		return new ArrayList<>(fixedArticlesMap.values());
	}

	/**
	 * Both the navigation icon and the txtHome label call onBackPressed, so they close the screen
	 * the same way.
	 */
	private void setupToolbar() {
		setSupportActionBar(toolbar);
		toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_bg));
		toolbar.setNavigationIcon(resolveThemeResourceId(this, com.google.android.material.R.attr.homeAsUpIndicator));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tvBack.setText(LanguageManager.getInstance().getBasket());
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		tvTitle.setText(LanguageManager.getInstance().getDetails());
	}

	/**
	 * Runs from onResume, so the texts are re-read from LanguageManager each time the screen is
	 * shown. The two section headers are relabeled only if onCreate created them.
	 */
	private void applyLabels() {
		tv_customer.setText(LanguageManager.getInstance().getCustomer());
		tv_period.setText(LanguageManager.getInstance().getPeriod());
		tv_pricing.setText(LanguageManager.getInstance().getPriceGroup());
		tv_details.setText(LanguageManager.getInstance().getDetails());

		if (optionalHeader != null) {
			optionalHeader.setText(LanguageManager.getInstance().getOptionalItem());
		}
		if (salesHeader != null) {
			salesHeader.setText(LanguageManager.getInstance().getFixedItem());
		}
	}

	// centers the toolbar title relative to the screen once it has been measured
	private void centerTitleView() {
		// The left edge that centers the title on screen is screen center minus half the text
		// width. tvBack's x position in the window is then subtracted to turn that into a margin.
		// For example, a screen of 1080, text of 200 and tvBack at 40 give 540 - 100 - 40 = 400.
		// The cast requires tvTitle to sit in a RelativeLayout.
		Runnable delayTask = new Runnable() {
			@Override
			public void run() {
				int textWidth = tvTitle.getMeasuredWidth();
				int center = getWindowManager().getDefaultDisplay().getWidth() / 2 - textWidth / 2;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
				int[] location = new int[2];
				tvBack.getLocationInWindow(location);
				params.leftMargin = center - location[0];
				tvTitle.setLayoutParams(params);
			}
		};
		// Created on the thread that calls centerTitleView, which is the main thread when called
		// from onResume, so the runnable runs there and may touch views.
		Handler myHandler = new Handler();
		myHandler.postDelayed(delayTask, 5);
	}

	//override configuration changed listener
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Utils.refreshScreenMetrics();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Utils.enableEdgeToEdgeIntoScreen(this, false);
		super.onCreate(savedInstanceState);

		// The layout must be in place before ButterKnife.bind, which looks up every annotated id
		// in it and throws on any that is missing.
		initContent(R.layout.activity_exhibition_view);
		ButterKnife.bind(this);
		
		// Logs code 4 with the class name; onDestroy logs code 5 with the same name.
		EventLogManager.getInstance(this).logEvent(4, ExhibitionViewActivity.class.getSimpleName());

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		basketItem = (ExhibitionResponseBasketItem) getIntent().getSerializableExtra(Global.ARTICLE_NAME_KEY);
		customerId = basketItem.getCustomerId();

		setupToolbar();
		// createResponseHandler has to run before loadExpositionDetails and the person task below,
		// because both capture responseHandler when they are created and would otherwise get null.
		createResponseHandler();
		// The amount line is set once from basketItem, not from the async results.
		tv_amount.setText(LanguageManager.getInstance().getLabelWithSpace() + Utils.formatAmount(basketItem.getAmount()));

		loadExpositionDetails(basketItem.getExpositionId());
		
		if(customerId != null) {
			FindPersonBaseCriteria findPersonCriteria = new FindPersonBaseCriteria();
			findPersonCriteria.setId(customerId);
			FindPersonBaseRequest request = new FindPersonBaseRequest(WaiterPadApplication.getServiceContext(), findPersonCriteria);
			personSearchTask = new FindPersonBaseAsync(this, responseHandler);
			// Runs on the thread pool so the person lookup does not queue behind
			// FindExpositionAsync, which was started with execute and so uses AsyncTask's serial
			// executor.
			personSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
		}
		
		options = basketItem.getOptions();
		
		// A price group id seen again increments its count; a new id starts at 1.
		int priceGroupCount = basketItem.getEntries().size();
		for (int i = 0; i < priceGroupCount; i++) {
			if(priceGroupCounts.containsKey(basketItem.getEntries().get(i).getPriceGroupId())) {
				int count = priceGroupCounts.get(basketItem.getEntries().get(i).getPriceGroupId());
				priceGroupCounts.put(basketItem.getEntries().get(i).getPriceGroupId(), ++count);
			} else {
				priceGroupCounts.put(basketItem.getEntries().get(i).getPriceGroupId(), 1);
			}
		}
		
		// Adds one row per participant of each entry, and every row of an entry shows the entry's
		// participant count, not 1. For example, an entry with three participants and a count of 3
		// yields three rows, each showing 3.
		int count = basketItem.getEntries().size();
		for (int i = 0;i<count;i++) {
			int listSize = basketItem.getEntries().get(i).getParticipants().size();
			for (int index = 0;index<listSize;index++) {
				// Inflated without a parent, so the row has no LayoutParams until addView. The
				// params are therefore read only after adding, when LinearLayout has supplied its
				// default LinearLayout.LayoutParams.
				itemView = inflater.inflate(R.layout.non_horeca_item, null);
				CustomTextView itemNameText = itemView.findViewById(R.id.txtMenuGridItemName);
				CustomTextView itemQuantityText = itemView.findViewById(R.id.txtMenuGridUnitPrice);
				itemNameText.setText(basketItem.getEntries().get(i).getParticipants().get(index).getName());
				itemQuantityText.setText(String.valueOf(basketItem.getEntries().get(i).getParticipantCount()));
				itemQuantityText.setVisibility(View.VISIBLE);
				ll_pricegroup.addView(itemView);
				itemLayoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
				// Adds a dp_10 top margin above each row. getDimension returns pixels as a float,
				// which is truncated here.
				itemLayoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.dp_10), 0, 0);
				itemView.setLayoutParams(itemLayoutParams);
			}
		}

		// Fixed articles are shown merged, so repeated article ids appear as one row with the
		// summed quantity.
		ArrayList<AutomaticArticleSale> fixedArticlesList = mergeArticleSales();
		int fixedArticleCount = fixedArticlesList.size();
		// The header is added only when at least one fixed article exists, so no empty section
		// title is shown.
		if (fixedArticleCount > 0) {
			// spinner_item must have a CustomTextView as its root for this cast to succeed.
			salesHeader = (CustomTextView) inflater.inflate(R.layout.spinner_item, null);
			salesHeader.setTextColor(ContextCompat.getColor(this, R.color.roboto_regular));
			salesHeader.setText(LanguageManager.getInstance().getFixedItem());
			salesHeader.setPadding(0,0,0,0);
			ll_details.addView(salesHeader);
			// Uses the params of the last row added before this point, or its own if there is none.
			itemLayoutParams = (LinearLayout.LayoutParams) (itemView != null ? itemView : salesHeader).getLayoutParams();
			// When the params come from itemView, they are the last row's own object, shared by
			// the header and that row. Both get the same dp_10 top margin, so the row's spacing is
			// unchanged.
			itemLayoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.dp_10), 0, 0);
			salesHeader.setLayoutParams(itemLayoutParams);
		}
		for (int i = 0; i < fixedArticleCount; i++) {
			itemView = inflater.inflate(R.layout.non_horeca_item, null);
			CustomTextView itemNameText = itemView.findViewById(R.id.txtMenuGridItemName);
			CustomTextView itemQuantityText = itemView.findViewById(R.id.txtMenuGridUnitPrice);
			itemNameText.setText(fixedArticlesList.get(i).getArticle().getName());
			itemQuantityText.setText(String.valueOf(fixedArticlesList.get(i).getQuantity()));
			itemQuantityText.setVisibility(View.VISIBLE);
			ll_details.addView(itemView);
			itemLayoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
			itemLayoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.dp_10), 0, 0);
			itemView.setLayoutParams(itemLayoutParams);
		}
		
		// Optional sales are listed in the order they come, without merging by article id.
		int optionsSize = basketItem.getArticleOptionalSales().size();
		if (optionsSize > 0) {
			optionalHeader = (CustomTextView) inflater.inflate(R.layout.spinner_item, null);
			optionalHeader.setTextColor(ContextCompat.getColor(this, R.color.roboto_regular));
			optionalHeader.setText(LanguageManager.getInstance().getOptionalItem());
			optionalHeader.setPadding(0,0,0,0);
			ll_details.addView(optionalHeader);
			// At this point itemView is the last fixed-article row, or the last participant row if
			// there were no fixed articles.
			itemLayoutParams = (LinearLayout.LayoutParams) (itemView != null ? itemView : optionalHeader).getLayoutParams();
			itemLayoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.dp_10), 0, 0);
			optionalHeader.setLayoutParams(itemLayoutParams);
		}
		for (int i = 0;i<optionsSize;i++) {
			itemView = inflater.inflate(R.layout.non_horeca_item, null);
			CustomTextView itemNameText = itemView.findViewById(R.id.txtMenuGridItemName);
			CustomTextView itemQuantityText = itemView.findViewById(R.id.txtMenuGridUnitPrice);
			itemNameText.setText(basketItem.getArticleOptionalSales().get(i).getArticle().getName());
			itemQuantityText.setText(String.valueOf(basketItem.getArticleOptionalSales().get(i).getQuantity()));
			itemQuantityText.setVisibility(View.VISIBLE);
			ll_details.addView(itemView);
			itemLayoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
			itemLayoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.dp_10), 0, 0);
			itemView.setLayoutParams(itemLayoutParams);
		}

		// With neither fixed nor optional articles, the whole detail block is hidden instead of
		// showing an empty section.
		if (optionsSize == 0 && fixedArticleCount == 0) {
			findViewById(R.id.ll_detail_holder).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Taken from basketItem in onCreate.
	 */
	private ArrayList<CultureEventOption> options;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventLogManager.getInstance(this).logEvent(5, ExhibitionViewActivity.class.getSimpleName());
	}

	/**
	 * Both steps repeat on every resume: the title is re-centered and the labels are reloaded.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		centerTitleView();
		applyLabels();
	}

	private void createResponseHandler() {
		// Created with the no-argument constructor, so it is bound to the looper of the thread
		// calling createResponseHandler, which is the main thread in onCreate. Results are
		// dispatched by msg.what.
		responseHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				SimpleDateFormat format = null;
				Date fromDate = null;
				Date toDate = null;
				switch (msg.what) {
					// exposition and its periods loaded
					case 74:
						Object[] obj = (Object[]) msg.obj;
						// VersionManager decides what obj[0] holds: either a
						// ListExpositionResponseNew whose getResult yields the
						// FindExpositionResponse, or that response directly. obj[1] is read as the
						// periods reply.
						FindExpositionResponse expositionResponse = VersionManager.isShopVersionAtLeast842() ? ((ListExpositionResponseNew) obj[0]).getResult() : (FindExpositionResponse) obj[0];
						// The title comes from the first exposition, so an empty exposition list
						// throws here.
						tv_title.setText(expositionResponse.getExpositions().get(0).getName());
						ListExhibitionPeriodsRes listExhibitionPeriodsRes = (ListExhibitionPeriodsRes) obj[1];
						for (int i = 0; i < listExhibitionPeriodsRes.getExpositionPeriods().size(); i++) {
							// basketItem's period id must be non-null for this comparison. Every
							// period with a matching id rewrites both views, so the last match
							// wins.
							if (basketItem.getExpositionPeriodId().equals(listExhibitionPeriodsRes.getExpositionPeriods().get(i).getId())) {
								String periodFrom = listExhibitionPeriodsRes.getExpositionPeriods().get(i).getFrom();
								String periodTo = listExhibitionPeriodsRes.getExpositionPeriods().get(i).getUntil();
								String formattedDate = "";
								String formattedTime = "";
								// The server strings are parsed with the pattern below, then
								// reformatted as times and as day-month-year dates, each pair
								// joined by " To ". For example, a period from 10:00 until 17:30
								// gives "10:00 To 17:30".
								format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
								try {
									fromDate = format.parse(periodFrom);
									toDate = format.parse(periodTo);
									format = new SimpleDateFormat("HH:mm");
									formattedTime = format.format(fromDate) + " To " + format.format(toDate);
									format = new SimpleDateFormat("dd-MM-yyyy");
									formattedDate = format.format(fromDate) + " To " + format.format(toDate);
								} catch (ParseException e) {
									e.printStackTrace();
								}

								tv_time.setText("" + formattedTime);
								tv_date.setText("" + formattedDate);
							}
						}
						break;
					// customer lookup finished
					case 90:
						// A null response or null person list leaves the name view as it is; an
						// empty list shows the not-found label.
						FindPersonBaseResponse personResponse = (FindPersonBaseResponse) msg.obj;
						if(personResponse != null && personResponse.getPersonList() != null) {
							if (personResponse.getPersonList().size() > 0) {
								Name nameObject = personResponse.getPersonList().get(0).getName();
								String customerName = "";
								// Joins first and last name with a space: first F and last L give
								// "F L", while only a last name L gives " L" with a leading space.
								if (nameObject.getFirst() != null) {
									customerName = nameObject.getFirst();
								}
								if (nameObject.getLast() != null) {
									customerName = customerName + " " + nameObject.getLast();
								}

								tv_customer_name.setText(customerName);
							} else {
								tv_customer_name.setText(LanguageManager.getInstance().getCustomerNotFound());
							}
						}
						break;
					// exposition details could not be loaded
					case 75:
						// Pressing OK finishes this activity and then applies Global's finish
						// transition.
						CommonDialog commonDialog = new CommonDialog(ExhibitionViewActivity.this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getDetailsUnavailable(),new CommonDialog.CommonDialogListener() {
							@Override
							public void onOk() {
								ExhibitionViewActivity.this.finish();
								Global.overrideFinishTransition(ExhibitionViewActivity.this);
							}
						});
						commonDialog.show();
						break;
				}
			}
		};
	}
}
