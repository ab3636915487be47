/*
 * Shows the point-of-sale menu for one table and turns taps into sales, either as a single list or
 * as a main article grid next to a category column, chosen once from the "setting_menu_type"
 * preference. Sub-menu navigation lives in three parallel stacks (category id, menu id, name):
 * enterMenu pushes onto them, popMenu pops, and switchMenu and refreshCurrentMenu clear them,
 * while the title and the home and back buttons are derived from them. Every navigation path
 * rebuilds the item lists from MenuManager and ends in refreshAdapters, which creates fresh
 * adapters over the live lists. A tap goes through handleItemClick, which finds the MenuButton,
 * may open a modifier dialog, creates the sale through OrderManager and reports it to
 * onSaleItemSelected, which fills the recent-item strip. onCreateView must run before anything
 * else, because it creates the stacks and initial lists; onResume registers a table-status
 * broadcast receiver and onPause removes it.
 */
package com.renvanor.mpos.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.activities.DashboardActivity;
import com.renvanor.mpos.activities.ExhibitionActivity;
import com.renvanor.mpos.activities.OrderActivity;
import com.renvanor.mpos.activities.PrintingInstanceActivity;
import com.renvanor.mpos.adapters.CategoryAdapter;
import com.renvanor.mpos.adapters.DashboardItemDecoration;
import com.renvanor.mpos.adapters.MenuListAdapter;
import com.renvanor.mpos.adapters.MenuListAdapter.MenuListI;
import com.renvanor.mpos.controls.ChangeSettingsDialog;
import com.renvanor.mpos.controls.CommonConfirmDialog;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.controls.MenuModifierDialog;
import com.renvanor.mpos.controls.OnCreateOptionMenuListener;
import com.renvanor.mpos.entities.MenuButton;
import com.renvanor.mpos.entities.MenuGridItem;
import com.renvanor.mpos.entities.MenuGridItem.MenuItemType;
import com.renvanor.mpos.entities.Modifier;
import com.renvanor.mpos.entities.PosMenuCollection;
import com.renvanor.mpos.entities.SectionTable;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.entities.TableStatus;
import com.renvanor.mpos.interfaces.CategoryListener;
import com.renvanor.mpos.interfaces.MenuFragmentListener;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.MenuManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.PrintingManager;
import com.renvanor.mpos.managers.SectionManager;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.TypefaceSpan;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Stack;

public class MenuFragment extends Fragment implements OrderActivity.OrderListener, MenuListI {

    /**
     * Request code passed to startActivityForResult when handleItemClick opens ExhibitionActivity
     * for a MENU_EXPO item.
     */
    private final int exhibitionRequestCode = 1111;

    @BindView(R.id.rvCategories)
    RecyclerView rvCategories;
    @BindView(R.id.lvMenuListItem)
    RecyclerView lvMenuListItem;
    @BindView(R.id.rlRecentItemHolder)
    View rlRecentItemHolder;
    @BindView(R.id.txtOrderListItemName)
    TextView txtItemName;
    @BindView(R.id.txtOrderListItemQuantity)
    TextView txtItemQuantity;
    @BindView(R.id.txtOrderListItemTotalPrice)
    TextView txtItemTotalPrice;
    @BindView(R.id.imgDeleteRecent)
    ImageView imgDeleteRecent;
    @BindView(R.id.txtSelectedCategory)
    TextView mSelectedCategoryTV;
    @BindView(R.id.gvMenu)
    RecyclerView gvMenu;
    @BindView(R.id.gvSubCategory)
    RecyclerView gvSubCategory;
    @BindView(R.id.gridLinLayout)
    LinearLayout gridLinLayout;
    @BindView(R.id.gvCategoriesLayout)
    RelativeLayout gvCategoriesLayout;
    @BindView(R.id.btnSendOrder)
    ImageView btnSendOrder;
    @BindView(R.id.imgMenuHome)
    ImageView imgMenuHome;
    @BindView(R.id.imgMenuBack)
    ImageView imgMenuBack;
    @BindView(R.id.imgOrderBasket)
    ImageView orderBasket;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.NoItemFountText)
    TextView noItemFountText;
    @BindView(R.id.imgArrow)
    ImageView imgArrow;

    /**
     * Set to this fragment in onCreateView, so sales created by handleItemClick and by the
     * modifier dialog callback all arrive in onSaleItemSelected below.
     */
    private OrderActivity.OrderListener orderListener;
    /**
     * Both listeners are null until setMenuListeners is called, and every use in this class checks
     * for null first, so early taps on basket, send or the recent strip simply do nothing.
     */
    private MenuFragmentListener fragmentListener;
    private OnCreateOptionMenuListener optionsMenuListener;

    /**
     * Both grid adapters are replaced by new instances on each refreshAdapters call, so any state
     * set on them, such as a filter id, lasts only until the next refresh.
     */
    private MenuListAdapter gridAdapter;
    private MenuListAdapter subGridAdapter;

    private CategoryAdapter categoryAdapter;
    private View rootView;
    private Unbinder unbinder;

    /**
     * Baseline table status read in onCreateView; the section receiver compares each broadcast's
     * status with it to decide whether to warn that the table has changed.
     */
    private TableStatus tableStatus;
    private BroadcastReceiver sectionReceiver;
    /**
     * Kept in a field so that onConfigurationChanged can dismiss an open modifier dialog and
     * rebuild it with the same button and quantity.
     */
    protected MenuModifierDialog modifierDialog;
    /**
     * Decides, everywhere in this class, whether listItems and listAdapter are used or the
     * menuItems and subMenuItems pair with the two grid adapters.
     */
    private boolean isListMode;
    private MenuListAdapter listAdapter;
    /**
     * categoriesExpanded tracks whether the category panel is open; animationIdle is false only
     * while the collapse animation runs, which stops expandCategories from reopening the panel
     * mid-collapse.
     */
    private boolean categoriesExpanded;
    private boolean animationIdle = true;
    private Animation slideDownAnimation;
    private Animation slideUpAnimation;
    /**
     * The collection whose buttons handleItemClick searches first for the tapped article; starts
     * as an empty collection and stays that way if onCreateView finds no collections at all.
     */
    protected PosMenuCollection menuCollection = new PosMenuCollection();
    protected PosMenuCollection selectedCollection;

    /**
     * The three stacks are always pushed, popped and cleared together, so their sizes stay equal;
     * a non-empty categoryIdStack is what makes the home and back buttons visible in
     * refreshAdapters.
     */
    private Stack<String> categoryIdStack;
    private Stack<String> nameStack;
    private Stack<String> menuIdStack;
    private String tableId;

    private MenuButton selectedButton;
    /**
     * Live lists handed to the adapters; enterMenu, popMenu and refreshCurrentMenu clear and
     * refill them in place, while switchMenu, filterItems and onCreateView assign new list
     * objects.
     */
    private LinkedList<MenuGridItem> menuItems;
    private LinkedList<MenuGridItem> subMenuItems;

    private LinkedList<MenuGridItem> listItems;
    /**
     * Read from the "ARTICLE_VIEW_MODE" preference; "ARTICLE_VIEW_MODE_RCX_POS" loads items with
     * getGridItems and leaves subMenuItems empty, and the value also picks the grid's column count
     * in configureGridLayout.
     */
    private String articleViewMode;
    private ArrayList<MenuGridItem> categoryItems;
    /**
     * Snapshots taken by switchMenu and saveStateAndCollapse and put back by restoreMenuState or
     * by filterItems with empty text; they hold references to the list objects, not copies.
     */
    private LinkedList<MenuGridItem> savedMenuItems;
    private LinkedList<MenuGridItem> savedListItems;
    private LinkedList<MenuGridItem> savedSubMenuItems;
    /**
     * Held so showTableDialog never stacks a second alert over a showing one, and so onDestroyView
     * can dismiss it.
     */
    private CommonDialog tableDialog;
    /**
     * Layout resource ids for the category column cells and the main grid cells;
     * configureGridLayout sets them before its own refreshAdapters call hands them to the
     * adapters.
     */
    private int categoryItemLayout;
    private int mainItemLayout;
    private List<PosMenuCollection> menuCollections = new ArrayList<>();

    /**
     * recentSale and recentItem back the recent-item strip and its delete button; selectedItem is
     * the last item handled by handleItemClick and is read later by the modifier dialog callback.
     */
    private TableSale recentSale;
    private MenuGridItem recentItem;
    private MenuGridItem selectedItem;

    public MenuFragment() {
    }

    /**
     * Shown instead of taking an order whenever no printing instance is selected. OK opens a
     * settings PIN dialog, and only a confirmed PIN starts PrintingInstanceActivity with "from"
     * set to "order"; cancelling the PIN does nothing.
     */
    private void showPrinterSetupDialog() {
        CommonDialog dialog = new CommonDialog(
                getActivity(),
                LanguageManager.getInstance().getAlert(),
                LanguageManager.getInstance().getPrintingInstanceSelect(),
                new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        new ChangeSettingsDialog(getActivity(), true, new ChangeSettingsDialog.ChangeSettingsDialogListener() {
                            @Override
                            public void onSettingsPinConfirmed() {
                                Intent in = new Intent(getActivity(), PrintingInstanceActivity.class);
                                in.putExtra("from", "order");

                                startActivity(in);
                                Global.overrideStartTransition(getActivity());
                            }

                            @Override
                            public void onSettingsPinCancelled() {
                            }
                        }).show();
                    }
                }
        );
        dialog.show();
    }

    /**
     * Does nothing while recentSale is null; callers assign recentSale before calling this.
     */
    private void updateRecentItemView() {
        if (recentSale != null) {
            txtItemName.setText(recentSale.getDescription());
            txtItemQuantity.setText(String.valueOf(recentSale.getQuantity()));
            txtItemTotalPrice.setText(recentSale.getTotalPriceWithCurrency(true));
        }
    }

    /**
     * Builds a breadcrumb from nameStack, oldest entry first. With two names ["Drinks", "Beer"]
     * the text is "Drinks - Beer"; with three or more only the last two are kept, so ["A", "B",
     * "C", "D"] gives "... - C - D". An empty or null stack hides the title.
     */
    private void updateTitle() {
        if (nameStack != null) {
            // Stack extends Vector, so toArray returns entries in push order, with the first
            // pushed name at index 0.
            Object names[] = nameStack.toArray();
            String res = "";
            int size = names.length;
            if (size == 0) {
                txtTitle.setVisibility(View.GONE);
                return;
            } else if (size < 3) {
                for (int i = 0; i < size; i++) {
                    if (i == 0) {
                        res += names[i].toString();
                    } else {
                        res += " - " + names[i].toString();
                    }
                }
            } else {
                res += "...";
                // The loop starts at size - 2, which is at least 1 here, so every name in this
                // branch is prefixed with " - " right after the "...".
                for (int i = size - 2; i < size; i++) {
                    if (i == 0) {
                        res += names[i].toString();
                    } else {
                        res += " - " + names[i].toString();
                    }
                }
            }

            SpannableString newText = new SpannableString(res);
            // The span covers the whole text so the title renders in the custom font from the
            // assets.
            newText.setSpan(new TypefaceSpan(getActivity(), "din_engschrif_regular.ttf"), 0, newText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            txtTitle.setText(newText);
            txtTitle.setVisibility(View.VISIBLE);
        } else {
            txtTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the modifier picker for a button. On selection it creates |quantity| sales of one unit
     * each, positive or negative by the sign of quantity: quantity -3 makes three calls with -1.
     * Only the last created sale is passed to onSaleItemSelected, and with quantity 0 the loop
     * does not run, so null is passed on.
     */
    private void showModifierDialog(final MenuButton button, final int quantity) {
        modifierDialog = null;
        modifierDialog = new MenuModifierDialog(getActivity(), button, null,
                new MenuModifierDialog.MenuModifierListener() {

                    @Override
                    public void onModifiersSelected(ArrayList<Modifier> modifiers) {

                        TableSale sale = null;

                        int numberOfItems = Math.abs(quantity);
                        for (int i = 0; i < numberOfItems; i++) {
                            if (quantity > 0) {
                                sale = OrderManager.getInstance().createSaleWithQuantity(tableId, button, modifiers, 1);
                            } else {
                                sale = OrderManager.getInstance().createSaleWithQuantity(tableId, button, modifiers, -1);
                            }
                        }
                        if (orderListener != null) {
                            orderListener.onSaleItemSelected(sale, selectedItem);
                        }
                    }
                });
        // The quantity is stored as the dialog's selected position; onConfigurationChanged reads
        // it back to rebuild the dialog.
        modifierDialog.setSelectedPosition(quantity);
        modifierDialog.setGridItem(selectedItem);
        modifierDialog.show();
    }

    /**
     * Tells the user the table was already checked out, showing at most one such dialog at a time.
     * On OK it restarts OrderActivity with "from" set to "login" when "without_table_preference"
     * is set; otherwise it removes the table's order and returns to DashboardActivity.
     */
    private void showTableDialog() {
        if (tableDialog == null || !tableDialog.isShowing()) {
            tableDialog = new CommonDialog(
                    getActivity(),
                    LanguageManager.getInstance().getAlert(),
                    LanguageManager.getInstance().getAlreadyCheckout(),
                    new CommonDialog.CommonDialogListener() {
                        @Override
                        public void onOk() {

                            if (Prefs.getBoolean("without_table_preference")) {

                                Intent in = new Intent(getActivity(), OrderActivity.class);
                                in.putExtra("from", "login");
                                startActivity(in);
                                getActivity().finish();
                            } else {
                                OrderManager.getInstance().removeOrder(tableId);
                                Intent in = new Intent(getActivity(), DashboardActivity.class);
                                in.putExtra("from", "order");
                                startActivity(in);
                                getActivity().finish();
                                Global.overrideStartTransition(getActivity());
                            }

                        }
                    }
            );

            tableDialog.show();
        }
    }

    /**
     * Long-press entry of a custom quantity for the item at position, an index into listItems in
     * list mode or into gridAdapter otherwise. OK forwards to handleItemClick with rootView as the
     * view.
     */
    private void showQuantityDialog(final int position, final View view) {

        final Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_add_quantity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Back and outside touches cannot close it, so the dialog closes only through OK with a
        // valid quantity or through Cancel.
        dialog.setCancelable(false);

        CustomTextView txtWarning = dialog.findViewById(R.id.txtTitle);
        txtWarning.setText(LanguageManager.getInstance().getEnterQuantity());

        final EditText quantityText = dialog.findViewById(R.id.AddQuantityEdittext);

        Button okBtn = dialog.findViewById(R.id.okBtn);
        Button cancelBtn = dialog.findViewById(R.id.cancelBtn);
        okBtn.setText(LanguageManager.getInstance().getOk());
        cancelBtn.setText(LanguageManager.getInstance().getCancel());

        // The keyboard request is posted 300 ms ahead, so it runs after dialog.show() at the end
        // of this method has put the field on screen.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Utils.showKeyboard(quantityText);
            }
        }, 300);

        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Accepts digits with an optional leading minus: "5" and "-2" pass, while "+2",
                // "2.5" or an empty field leave the dialog open. A digit string beyond int range
                // makes parseInt throw NumberFormatException.
                if (quantityText.getText().toString() != null && quantityText.getText().toString().length() > 0 && (quantityText.getText().toString().matches("-[0-9]+") || quantityText.getText().toString().matches("[0-9]+"))) {
                    int quantity = Integer.parseInt(quantityText.getText().toString());
                    // Zero is rejected silently and the dialog stays open; any other value,
                    // negative included, becomes the sale quantity.
                    if(quantity != 0) {
                        handleItemClick(position, quantity, rootView);
                        dialog.dismiss();
                    }
                }

            }
        });

        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Opens the collection behind a linked item. It pushes the item id, menu id and name onto the
     * stacks, then rebuilds the lists for that collection: in list mode the filtered false items
     * followed by the buildGridItems true items; in grid mode filtered false into menuItems and
     * filtered true into subMenuItems, or only getGridItems for the RCX_POS view mode.
     */
    private void enterMenu(MenuGridItem menuGridItem) {
        // menuCollection and selectedCollection both point at the collection for the item's menu
        // id; menuCollection is the one handleItemClick searches for buttons.
        menuCollection = MenuManager.getInstance().findCollectionById(menuGridItem.getMenuId());
        selectedCollection = MenuManager.getInstance().findCollectionById(menuGridItem.getMenuId());
        categoryIdStack.add(menuGridItem.getId());
        menuIdStack.add(menuGridItem.getMenuId());
        nameStack.add(menuGridItem.getName());

        if (isListMode) {
            listItems.clear();
            listItems.addAll(MenuManager.getInstance().getFilteredGridItems(tableId, selectedCollection, false));
            LinkedList<MenuGridItem> tmp = MenuManager.getInstance().buildGridItems(tableId, selectedCollection, true);
            // Appending at index size() places the second group after the first, so the list shows
            // the first group's items first.
            listItems.addAll(listItems.size(), tmp);
        } else {
            menuItems.clear();
            subMenuItems.clear();
            if (!articleViewMode.equalsIgnoreCase("ARTICLE_VIEW_MODE_RCX_POS")) {
                menuItems.addAll(MenuManager.getInstance().getFilteredGridItems(tableId, selectedCollection, false));
                subMenuItems.addAll(MenuManager.getInstance().getFilteredGridItems(tableId, selectedCollection, true));
            } else {
                menuItems.addAll(MenuManager.getInstance().getGridItems(tableId, selectedCollection));
            }
        }
        refreshAdapters();
        updateTitle();

        ((OrderActivity) getActivity()).clearSearchQuery();
    }

    /**
     * Central tap handler. It rejects items in this order: DUMMY items are ignored, inactive items
     * raise an alert, MENU_EXPO opens the exhibition screen, MENU_LINK navigates, and an item with
     * no article id raises an alert. Only then does it find the MenuButton and create a sale.
     * quantity is 1 for normal taps and the typed value from the quantity dialog.
     */
    private void handleItemClick(final int position, final int quantity, final View view) {

        if (isListMode) {
            selectedItem = listItems.get(position);
        } else {
            selectedItem = (MenuGridItem) gridAdapter.getItem(position);
        }

        if (selectedItem.getMenuItemType() == MenuItemType.DUMMY) {
            return;
        }

        // view is the tapped cell; its name label gets a short zoom animation. The quantity dialog
        // passes rootView, so the label found is the first matching one in the fragment.
        if(view != null) {
            TextView textView = view.findViewById(R.id.txtMenuGridItemName);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out_order_item);
            textView.startAnimation(animation);
        }

        // Items outside their active period are refused; the item name is put into the string
        // resource's format placeholder.
        if (!selectedItem.isInActivePeriod()) {
            String formattedMsg = getString(R.string.error_active_article);
            formattedMsg = String.format(formattedMsg, selectedItem.getName());

            new CommonDialog(
                    getActivity(),
                    LanguageManager.getInstance().getAlert(),
                    formattedMsg,
                    null
            ).show();
            return;

        }

        // Exhibition items leave this screen and pass the table id, menu id, item name and the
        // current header text as extras.
        if (selectedItem.getMenuItemType() == MenuItemType.MENU_EXPO) {
            ((OrderActivity) getActivity()).clearSearchQuery();

            Intent exhibitionIntent = new Intent(getActivity(), ExhibitionActivity.class);
            exhibitionIntent.putExtra(Global.TABLE_ID_KEY, tableId);
            exhibitionIntent.putExtra(Global.ARTICLE_ID_KEY, selectedItem.getMenuId());
            exhibitionIntent.putExtra(Global.ARTICLE_NAME_KEY, selectedItem.getName());
            exhibitionIntent.putExtra(Global.POS_NAME_KEY, mSelectedCategoryTV.getText().toString());
            startActivityForResult(exhibitionIntent, exhibitionRequestCode);

            Global.overrideStartTransition(getActivity());
            return;

        } else if (selectedItem.getMenuItemType() == MenuItemType.MENU_LINK) {

            // Looked up for both modes but read only in the grid branch.
            PosMenuCollection posMenuCollection = MenuManager.getInstance().findCollectionById(selectedItem.getMenuId());

            if (isListMode) {

                listAdapter.setFilterId(listItems.get(position).getId());

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enterMenu(listItems.get(position));
                    }
                }, 30);
            } else {
                categoryIdStack.add(selectedItem.getId());
                menuIdStack.add(selectedItem.getMenuId());
                nameStack.add(selectedItem.getName());

                menuItems.clear();
                menuItems.addAll(MenuManager.getInstance().getFilteredGridItems(tableId, posMenuCollection, false));

                refreshAdapters();
            }
            ((OrderActivity) getActivity()).clearSearchQuery();
            return;
        }

        String id = selectedItem.getArticleId();
        // An item with no article id cannot be sold; the user sees an alert built from the
        // voucher_send_order_stock string and the item name.
        if (id == null) {

            String formattedMsg = getString(R.string.voucher_send_order_stock);
            formattedMsg = String.format(formattedMsg, selectedItem.getName());

            new CommonDialog(
                    getActivity(),
                    LanguageManager.getInstance().getAlert(),
                    formattedMsg,
                    null
            ).show();
            return;
        }

        selectedButton = null;

        // first lookup within top menu buttons
        List<MenuButton> facets = menuCollection.getMenuButtons();
        // The loop does not break, so when several buttons share the article id the last one in
        // menuCollection wins.
        for (int i = 0, N = facets.size(); i < N; i++) {
            if (facets.get(i).getArticleId() != null && facets.get(i).getArticleId().equals(id)) {
                selectedButton = facets.get(i);
            }
        }

        // if not found, lookup button item in details
        if (selectedButton == null && !id.isEmpty()) {
            selectedButton = MenuManager.getInstance().findSubMenuButtonByArticleId(id);
        }

        // Alias kept so the sale logic below reads from enter while the lookup above works on
        // selectedButton.
        MenuButton enter = selectedButton;


        // An existing sale is reused only when the button has group sales set. The order from
        // findCachedOrder is searched first; the one from getEntity is searched only if nothing
        // matched. Within each order the last matching sale wins.
        TableSale tableSale = null;
        boolean isNew = true;

        if (selectedButton != null && OrderManager.getInstance().findCachedOrder(tableId) != null) {
            for (TableSale tableSalesie : OrderManager.getInstance().findCachedOrder(tableId).getTableSales()) {
                if (selectedButton.getArticleId().equals(tableSalesie.getArticleId()) && selectedButton.getGroupSales()) {
                    tableSale = tableSalesie;
                    isNew = false;
                }
            }
        }

        // isNew stays true when neither order holds a matching sale, or when the button does not
        // group sales.
        if (isNew && selectedButton != null && OrderManager.getInstance().getEntity(tableId) != null) {
            for (TableSale tableSalesie : OrderManager.getInstance().getEntity(tableId).getTableSales()) {
                if (selectedButton.getArticleId().equals(tableSalesie.getArticleId()) && selectedButton.getGroupSales()) {
                    tableSale = tableSalesie;
                    isNew = false;
                }
            }
        }

        // When no button matched the article, nothing is sold and only the search is cleared.
        if (enter != null) {

            // Buttons without modifiers are sold in one call with the full quantity, so a typed 3
            // becomes one sale of quantity 3, unlike the modifier path, which makes several
            // single-unit calls.
            if (enter.getArticleModifierCollection() == null || enter.getArticleModifierCollection().size() == 0) {

                TableSale sale = OrderManager.getInstance().createSaleWithQuantity(tableId, enter, null, quantity);
                if (orderListener != null) {
                    orderListener.onSaleItemSelected(sale, selectedItem);
                }

            } else {
                // A new modifier-bearing article opens the picker; an article already in a grouped
                // sale reuses that sale's modifiers instead.
                if (isNew) {
                    showModifierDialog(enter, quantity);
                } else {

                    if (orderListener != null && tableSale != null) {
                        // The reused path always adds exactly one unit, whatever quantity was
                        // asked for: a long press with 5 on an already grouped article adds 1.
                        ArrayList<Modifier> selectedModifiers = (ArrayList<Modifier>) tableSale.getModifiers();
                        TableSale tSale = OrderManager.getInstance().createSaleWithQuantity(tableId, enter, selectedModifiers, 1);

                        orderListener.onSaleItemSelected(tSale, selectedItem);
                    }
                }
            }
        }

        ((OrderActivity) getActivity()).clearSearchQuery();
    }

    /**
     * Builds the category strip over categoryItems, with the current collection marked. Choosing a
     * category replaces menuCollection with the collection of the same id from menuCollections; if
     * none matches, menuCollection is kept and switchMenu reloads it.
     */
    private void setupCategoryAdapter() {
        categoryAdapter = new CategoryAdapter(getActivity(), categoryItems, menuCollection.getId());

        if (rvCategories != null) {
            rvCategories.setAdapter(categoryAdapter);
        }


        categoryAdapter.setListener(new CategoryListener() {
            @Override
            public void onCategorySelected(String id) {

                for (int i = 0; i < menuCollections.size(); i++) {
                    if (menuCollections.get(i).getId().equals(id)) {
                        menuCollection = menuCollections.get(i);
                        break;
                    }
                }

                switchMenu(menuCollection, true);
            }
        });
    }

    /**
     * Switches to another top-level collection. It refreshes the activity chrome, lets MenuManager
     * collect the collection's buttons, saves its id under "selected_pos_menu" (read back by
     * onCreateView and refreshCurrentMenu), clears navigation, snapshots the current lists and
     * loads new ones, then marks the category and closes the recent strip.
     */
    private void switchMenu(PosMenuCollection menu, boolean hideCategories) {

        ((OrderActivity) Objects.requireNonNull(requireActivity())).refreshPageChrome();

        MenuManager.getInstance().collectButtons(menu);

        Prefs.putEncryptedString("selected_pos_menu", menu.getId());

        categoryIdStack.clear();
        menuIdStack.clear();
        nameStack.clear();
        txtTitle.setVisibility(View.GONE);

        // The snapshot is taken before the fields are replaced; since new list objects are
        // assigned below rather than cleared, the snapshot keeps the old contents for
        // restoreMenuState and filterItems.
        if (isListMode) {
            savedListItems = listItems;
        } else {
            savedMenuItems = menuItems;
            savedSubMenuItems = subMenuItems;
        }

        // reload top level grid items
        if (isListMode) {
            listItems = MenuManager.getInstance().buildGridItems(tableId, MenuManager.getInstance().findCollectionById(menu.getId()), false);
            LinkedList<MenuGridItem> tmp = MenuManager.getInstance().buildGridItems(tableId, MenuManager.getInstance().findCollectionById(menu.getId()), true);
            listItems.addAll(listItems.size(), tmp);
        } else if (!articleViewMode.equalsIgnoreCase("ARTICLE_VIEW_MODE_RCX_POS")) {
            subMenuItems = MenuManager.getInstance().getFilteredGridItems(tableId, MenuManager.getInstance().findCollectionById(menu.getId()), true);
            menuItems = MenuManager.getInstance().getFilteredGridItems(tableId, MenuManager.getInstance().findCollectionById(menu.getId()), false);
        } else {
            subMenuItems = new LinkedList<>();
            menuItems = MenuManager.getInstance().getGridItems(tableId, MenuManager.getInstance().findCollectionById(menu.getId()));
        }

        refreshAdapters();

        categoryAdapter.setSelectedId(menu.getId());

        // Runs after a 30 ms delay; because expandCategories collapses an open panel, choosing a
        // category closes the category panel.
        if (hideCategories) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    expandCategories();
                }
            }, 30);
        }

        // Utils.collapse is called only when the strip is visible, so a hidden strip is left as it
        // is.
        if (rlRecentItemHolder.getVisibility() == View.VISIBLE) {
            Utils.collapse(rlRecentItemHolder);
        }
    }


    /**
     * Despite the name, this only collapses: it returns at once when the panel is closed. When the
     * fragment is not added, the flag is reset but no animation runs and the views keep their
     * visibility.
     */
    private void toggleCategories() {
        if (!categoriesExpanded) return;
        categoriesExpanded = false;
        if (isAdded()) {

            Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.category_arrow_up);

            imgArrow.startAnimation(rotation);
            rvCategories.startAnimation(slideUpAnimation);
            // The listener keeps animationIdle false during the slide-up and, at the end, hides
            // both the panel layout and the list and clears the animation so the hidden views do
            // not redraw it.
            slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animationIdle = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationIdle = true;
                    if (gvCategoriesLayout != null) {
                        gvCategoriesLayout.setVisibility(View.GONE);
                    }
                    rvCategories.clearAnimation();
                    rvCategories.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }

    /**
     * Acts as a toggle: an open panel is collapsed, and a closed panel opens only when no collapse
     * animation is running, then slides the list down and rotates the arrow.
     */
    public void expandCategories() {
        if (categoriesExpanded) {
            toggleCategories();
        } else if (animationIdle) {

            if (gvCategoriesLayout != null) {
                gvCategoriesLayout.setVisibility(View.VISIBLE);
            }

            categoriesExpanded = true;
            if (rvCategories != null) {
                if (rvCategories.isAnimating()) {
                    rvCategories.clearAnimation();
                }

                rvCategories.setVisibility(View.VISIBLE);
                Animation rotation = AnimationUtils.loadAnimation(requireActivity(), R.anim.category_arrow_down);

                imgArrow.startAnimation(rotation);

                rvCategories.startAnimation(slideDownAnimation);

                slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        }
    }

    /**
     * An empty categoryIdStack falls back to the current menu's id. imgMenuHome shows only while the stack has
     * entries; OrderActivity also calls this when a page change closes an open search. A non-empty
     * stored "selected_pos_menu" id replaces that first entry.
     */
    public void refreshCurrentMenu() {
        // refresh to POS main level
        String id = categoryIdStack.isEmpty() ? menuCollection.getId() : categoryIdStack.get(0);
        // Example: with categoryIdStack ["c1", "c2"] and "m2" stored, id becomes "m2"; with an
        // empty stored string, id stays "c1".
        if (!Prefs.getEncryptedString("selected_pos_menu").equals("")) {
            id = Prefs.getEncryptedString("selected_pos_menu");
        }
        PosMenuCollection topLevel = MenuManager.getInstance().findCollectionById(id);

        menuCollection = MenuManager.getInstance().findCollectionById(id);
        categoryIdStack.clear();
        menuIdStack.clear();
        nameStack.clear();
        // The stacks were just cleared, so this hides the title; refreshAdapters below hides the
        // home and back buttons for the same reason.
        updateTitle();

        if (isListMode) {
            listItems.clear();
            listItems.addAll(MenuManager.getInstance().getFilteredGridItems(tableId, topLevel, false));
            LinkedList<MenuGridItem> tmp = MenuManager.getInstance().buildGridItems(tableId, topLevel, true);
            listItems.addAll(listItems.size(), tmp);
        } else {
            menuItems.clear();
            subMenuItems.clear();
            if (!articleViewMode.equalsIgnoreCase("ARTICLE_VIEW_MODE_RCX_POS")) {
                menuItems.addAll(MenuManager.getInstance().getFilteredGridItems(tableId, topLevel, false));
                subMenuItems.addAll(MenuManager.getInstance().getFilteredGridItems(tableId, topLevel, true));
            } else {
                menuItems.addAll(MenuManager.getInstance().getGridItems(tableId, topLevel));
            }
        }

        refreshAdapters();
    }

    /**
     * Sets up decorations and managers for the category column and the list; gvMenu's layout
     * manager is set later in configureGridLayout. The category adapter must exist before the
     * click listeners are wired, and rvCategories starts hidden.
     */
    private void setupRecyclerViews() {
        rvCategories.setVisibility(View.GONE);
        gvSubCategory.addItemDecoration(createItemDecoration());
        gvSubCategory.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(lvMenuListItem.getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        lvMenuListItem.setLayoutManager(linearLayoutManager);
        gvMenu.addItemDecoration(createItemDecoration());
        setupCategoryAdapter();
        setupClickListeners();
    }

    /**
     * Goes back one navigation level. It returns true without changes when the stacks are empty;
     * otherwise it pops all three stacks, loads the collection found for the popped id, recollects
     * its buttons, rebuilds the lists and returns false. The back button ignores the result.
     */
    private boolean popMenu() {
        if (categoryIdStack.size() == 0) return true;

        String id = categoryIdStack.pop();
        PosMenuCollection parent = MenuManager.getInstance().findCollectionById(id);

        menuCollection = MenuManager.getInstance().findCollectionById(id);
        // collectButtons is repeated here as in switchMenu and onCreateView, so the buttons
        // gathered in MenuManager follow the collection being shown.
        MenuManager.getInstance().collectButtons(menuCollection);

        menuIdStack.pop();
        nameStack.pop();

        if (isListMode) {
            listItems.clear();
            listItems.addAll(MenuManager.getInstance().getFilteredGridItems(tableId, parent, false));
            LinkedList<MenuGridItem> tmp = MenuManager.getInstance().buildGridItems(tableId, parent, true);
            listItems.addAll(listItems.size(), tmp);
        } else {
            menuItems.clear();
            subMenuItems.clear();
            if (!articleViewMode.equalsIgnoreCase("ARTICLE_VIEW_MODE_RCX_POS")) {
                menuItems.addAll(MenuManager.getInstance().getFilteredGridItems(tableId, parent, false));
                subMenuItems.addAll(MenuManager.getInstance().getFilteredGridItems(tableId, parent, true));
            } else {
                menuItems.addAll(MenuManager.getInstance().getGridItems(tableId, parent));
            }
        }
        refreshAdapters();

        updateTitle();
        return false;
    }

    /**
     * Rebinds the screen to the current lists. It sets the home and back buttons from the stack
     * size, then creates new adapters over the live list objects for the active mode and shows the
     * empty-result text when nothing is left to show. configureGridLayout must have set
     * mainItemLayout and categoryItemLayout first.
     */
    private void refreshAdapters() {

        if (categoryIdStack != null) {
            if (categoryIdStack.size() > 0) {
                imgMenuHome.setVisibility(View.VISIBLE);
                imgMenuBack.setVisibility(View.VISIBLE);
            } else {
                imgMenuHome.setVisibility(View.GONE);
                imgMenuBack.setVisibility(View.GONE);
            }
        }

        if (isListMode) {


            gridLinLayout.setVisibility(View.GONE);
            lvMenuListItem.setVisibility(View.VISIBLE);

            // The list adapter reports clicks and long presses to this fragment's own onItemClick
            // and onItemLongClick.
            listAdapter = new MenuListAdapter(getActivity(), R.layout.item_category_list, listItems, this);
            if (lvMenuListItem != null) {
                lvMenuListItem.setAdapter(listAdapter);
            }

            if(listItems.size() > 0) {
                noItemFountText.setVisibility(View.GONE);
            } else {
                noItemFountText.setVisibility(View.VISIBLE);
            }


        } else {
            gridAdapter = new MenuListAdapter(getActivity(), mainItemLayout, menuItems, new MenuListI() {
                @Override
                public void onItemClick(final int position, View view) {
                    if (!PrintingManager.getInstance().isPrintingInstanceSelected()) {
                        showPrinterSetupDialog();
                    } else {
                        // A negative position is ignored; every other tap first requires a
                        // selected printing instance.
                        if (position >= 0) {

                            if (menuItems.get(position).getMenuItemType() == MenuItemType.MENU_LINK) {
                                gridAdapter.setFilterId(menuItems.get(position).getId());

                                // The filter id is set right away and the menu entered 30 ms
                                // later; the item is read from gridAdapter only when the delayed
                                // task runs.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        enterMenu(gridAdapter.getItem(position));
                                    }
                                }, 30);
                            } else {
                                // Non-link items are sold one unit at a time from a normal tap.
                                handleItemClick(position, 1, view);
                            }
                        }
                    }
                }

                @Override
                public void onItemLongClick(int position) {

                    // Only MAIN_CATEGORY and MENU_ITEM entries offer the quantity dialog; other
                    // types ignore a long press.
                    MenuGridItem selectedItem = gridAdapter.getItem(position);
                    if (selectedItem.getMenuItemType() == MenuItemType.MAIN_CATEGORY || selectedItem.getMenuItemType() == MenuItemType.MENU_ITEM) {
                        showQuantityDialog(position, rootView);
                    }


                }
            });
            if (gvMenu != null) {
                gvMenu.setAdapter(gridAdapter);
            }

            subGridAdapter = new MenuListAdapter(getActivity(), categoryItemLayout, subMenuItems, new MenuListI() {
                @Override
                public void onItemClick(int position, View view) {
                    try {
                        // The bounds check guards only setFilterId; the try catches exceptions
                        // thrown here, not those raised later inside the delayed enterMenu task.
                        if (position < subMenuItems.size()) {
                            subGridAdapter.setFilterId(subMenuItems.get(position).getId());
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                enterMenu(subGridAdapter.getItem(position));
                            }
                        }, 30);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onItemLongClick(int position) {
                }
            });

            if (gvSubCategory != null) {
                gvSubCategory.setAdapter(subGridAdapter);
            }

            // The empty-result text appears only when both grid lists are empty, so categories
            // alone keep it hidden.
            if(menuItems != null && subMenuItems != null) {
                if (menuItems.size() > 0 || subMenuItems.size() > 0) {
                    noItemFountText.setVisibility(View.GONE);
                } else {
                    noItemFountText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Chooses grid columns, cell layouts and the split between article grid and category column
     * from orientation, device size and articleViewMode. Empty or 4_COLUMNS gives 3 columns,
     * 5_COLUMNS gives 4, and any other mode gives 5 and hides the category column. gvMenu gets
     * col1weight and gvSubCategory col2weight; each pair sums to 1, for example the default 0.2475
     * + 0.7525.
     */
    private void configureGridLayout() {
        // Integer resource used as the article grid's end margin in portrait only; landscape uses
        // a fixed 5.
        int margin = WaiterPadApplication.getContext().getResources().getInteger(R.integer.int_5);
        float col2weight = 0.7525F;
        float col1weight = 0.2475F;

        // Defaults kept in landscape; only portrait 5_COLUMNS and other non-default modes switch
        // to the 4-column main and 5-column category layouts.
        mainItemLayout = R.layout.menu_grid_main_item_3_columns;
        categoryItemLayout = R.layout.menu_grid_category_item_4_columns;

        if (Utils.isLandscape()) {
            if (Utils.isTablet()) {
                gvMenu.setLayoutManager(new GridLayoutManager(getActivity(), 4));

                if (articleViewMode.equalsIgnoreCase("") || articleViewMode.equalsIgnoreCase("ARTICLE_VIEW_MODE_4_COLUMNS")) {
                    gvMenu.setLayoutManager(new GridLayoutManager(getActivity(), 3));

                } else if (articleViewMode.equalsIgnoreCase("ARTICLE_VIEW_MODE_5_COLUMNS")) {
                    gvMenu.setLayoutManager(new GridLayoutManager(getActivity(), 4));
                    col2weight = 0.8025f;
                    col1weight = 0.1975f;
                } else {
                    gvSubCategory.setVisibility(View.GONE);
                    gvMenu.setLayoutManager(new GridLayoutManager(getActivity(), 5));

                    col2weight = 0.67f;
                    col1weight = 0.33f;
                }
            } else {
                if (articleViewMode.equalsIgnoreCase("") || articleViewMode.equalsIgnoreCase("ARTICLE_VIEW_MODE_4_COLUMNS")) {
                    gvMenu.setLayoutManager(new GridLayoutManager(getActivity(), 3));

                } else if (articleViewMode.equalsIgnoreCase("ARTICLE_VIEW_MODE_5_COLUMNS")) {
                    gvMenu.setLayoutManager(new GridLayoutManager(getActivity(), 4));

                    col2weight = 0.802F;
                    col1weight = 0.198F;
                } else {
                    gvSubCategory.setVisibility(View.GONE);
                    gvMenu.setLayoutManager(new GridLayoutManager(getActivity(), 5));

                    col2weight = 0.67f;
                    col1weight = 0.33f;
                }
            }
        } else {
            if (Utils.isTablet()) {
                if (articleViewMode.equalsIgnoreCase("") || articleViewMode.equalsIgnoreCase("ARTICLE_VIEW_MODE_4_COLUMNS")) {
                    gvMenu.setLayoutManager(new GridLayoutManager(getActivity(), 3));

                } else if (articleViewMode.equalsIgnoreCase("ARTICLE_VIEW_MODE_5_COLUMNS")) {
                    gvMenu.setLayoutManager(new GridLayoutManager(getActivity(), 4));
                    mainItemLayout = R.layout.menu_grid_main_item_4_columns;
                    categoryItemLayout = R.layout.menu_grid_category_item_5_columns;
                    col2weight = 0.8025f;
                    col1weight = 0.1975f;
                } else {
                    gvSubCategory.setVisibility(View.GONE);
                    gvMenu.setLayoutManager(new GridLayoutManager(getActivity(), 5));
                    mainItemLayout = R.layout.menu_grid_main_item_4_columns;
                    categoryItemLayout = R.layout.menu_grid_category_item_5_columns;

                    col2weight = 0.67f;
                    col1weight = 0.33f;
                }
            } else {
                if (articleViewMode.equalsIgnoreCase("") || articleViewMode.equalsIgnoreCase("ARTICLE_VIEW_MODE_4_COLUMNS")) {
                    gvMenu.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                } else if (articleViewMode.equalsIgnoreCase("ARTICLE_VIEW_MODE_5_COLUMNS")) {
                    gvMenu.setLayoutManager(new GridLayoutManager(getActivity(), 4));
                    mainItemLayout = R.layout.menu_grid_main_item_4_columns;
                    categoryItemLayout = R.layout.menu_grid_category_item_5_columns;

                    col2weight = 0.7975F;
                    col1weight = 0.2025F;
                    // Phone portrait in 5_COLUMNS mode drops the end margin of the article grid to
                    // zero.
                    margin = 0;
                } else {
                    gvSubCategory.setVisibility(View.GONE);
                    gvMenu.setLayoutManager(new GridLayoutManager(getActivity(), 5));
                    mainItemLayout = R.layout.menu_grid_main_item_4_columns;
                    categoryItemLayout = R.layout.menu_grid_category_item_5_columns;

                    col2weight = 0.67f;
                    col1weight = 0.33f;
                }
            }
        }

        if (Utils.isLandscape()) {
            if (!isListMode) {
                LinearLayout.LayoutParams menuParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, col1weight);
                LinearLayout.LayoutParams categoryParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, col2weight);

                // In RCX_POS mode the article grid gets no end margin, while the category column
                // keeps its start margin of 5.
                if (!articleViewMode.equalsIgnoreCase("ARTICLE_VIEW_MODE_RCX_POS")) {
                    menuParam.setMargins(0, 0, 5, 0);
                }
                categoryParam.setMargins(5, 0, 0, 0);
                gvMenu.setLayoutParams(menuParam);
                gvSubCategory.setLayoutParams(categoryParam);
            }
            // The category panel has 4 columns in landscape and 3 in portrait.
            rvCategories.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        } else {
            if (!isListMode) {
                LinearLayout.LayoutParams menuParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, col1weight);
                LinearLayout.LayoutParams categoryParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, col2weight);
                if (!articleViewMode.equalsIgnoreCase("ARTICLE_VIEW_MODE_RCX_POS")) {
                    menuParam.setMargins(0, 0, margin, 0);
                }
                categoryParam.setMargins(5, 0, 0, 0);
                gvMenu.setLayoutParams(menuParam);
                gvSubCategory.setLayoutParams(categoryParam);
            }
            rvCategories.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        }


        // Rebuilds the adapters so the cell layouts chosen above take effect.
        this.refreshAdapters();
    }


    /**
     * Wires the panel header, home, back, basket, delete-recent, send and recent-strip controls;
     * it is called once from setupRecyclerViews, after ButterKnife has bound the views.
     */
    private void setupClickListeners() {
        gvCategoriesLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCategories();
            }
        });

        imgMenuHome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCurrentMenu();
            }
        });
        imgMenuBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popMenu();
            }
        });
        orderBasket.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentListener != null) {
                    fragmentListener.openBasket();
                }
            }
        });

        // The delete button acts only while the strip is visible. With quantity 1 it asks for
        // confirmation and then removes the sale; with more than 1 it lowers the quantity; with
        // quantity 0 or below it does nothing.
        imgDeleteRecent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recentSale != null) {

                    if (recentSale.getQuantity() == 1 && rlRecentItemHolder.getVisibility() == View.VISIBLE) {

                        new CommonConfirmDialog(
                                getActivity(),
                                LanguageManager.getInstance().getDeleteItem(),
                                recentSale.getDescription() + " " + LanguageManager.getInstance().getMsgRemoveItem(),
                                LanguageManager.getInstance().getDelete(),
                                new CommonConfirmDialog.CommonConfirmDialogListener() {
                                    @Override
                                    public void onOk() {
                                        // When "GKS_PREF" is set, the sale is not removed; a deep
                                        // copy with all quantities negated and the same id is
                                        // added to the cached order. Otherwise the sale is
                                        // removed, the customer is cleared if the order is now
                                        // empty, and the item quantity is reset to 0.
                                        if (Prefs.getBoolean("GKS_PREF")) {

                                            MenuButton foundItem = MenuManager.getInstance().findButtonByArticleId(recentSale.getArticleId());

                                            if (foundItem.getArticleModifierCollection() != null && foundItem.getArticleModifierCollection().size() > 0) {


                                                TableSale newSale = (TableSale) Utils.deepCopy(recentSale);
                                                newSale.makeAllQuantityNegative();
                                                newSale.setId(recentSale.getId());
                                                OrderManager.getInstance().findCachedOrder(tableId).getTableSales().add(newSale);
                                            } else {
                                                TableSale newSale = (TableSale) Utils.deepCopy(recentSale);
                                                newSale.makeAllQuantityNegative();
                                                newSale.setId(recentSale.getId());
                                                OrderManager.getInstance().findCachedOrder(tableId).getTableSales().add(newSale);
                                            }
                                        } else {
                                            OrderManager.getInstance().findCachedOrder(tableId).getTableSales().remove(recentSale);
                                            OrderManager.getInstance().clearCustomerIfEmpty(tableId);
                                            recentItem.setQuantity(0);
                                        }
                                        Utils.collapse(rlRecentItemHolder);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }
                        ).show();

                    } else if (recentSale.getQuantity() > 1 && rlRecentItemHolder.getVisibility() == View.VISIBLE) {

                        // With "GKS_PREF" the listener supplies the updated sale; otherwise the
                        // sale itself drops by one, for example from 3 to 2. Both paths re-report
                        // the sale so the strip shows the new quantity.
                        if (Prefs.getBoolean("GKS_PREF")) {

                            if (fragmentListener != null) {
                                recentSale = fragmentListener.resolveSale(recentSale);

                            }
                            recentItem.setQuantity(recentSale.getQuantity());
                            onSaleItemSelected(recentSale, recentItem);
                        } else {
                            int quantity = recentSale.decreaseNumOfItemByOne();

                            recentItem.setQuantity(quantity);
                            onSaleItemSelected(recentSale, recentItem);
                        }

                    }
                }

            }
        });

        // Sending needs a selected printing instance; without one the printer setup dialog is
        // shown instead.
        btnSendOrder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PrintingManager.getInstance().isPrintingInstanceSelected()) {
                    showPrinterSetupDialog();
                } else {
                    if (fragmentListener != null) {
                        fragmentListener.sendOrderFromMenu();
                    }
                }
            }
        });

        rlRecentItemHolder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentListener != null) {
                    fragmentListener.showUnsentBasket();
                }
            }
        });
    }

    /**
     * List-mode tap from listAdapter; like the grid path it first checks the printing instance and
     * then sells one unit.
     */
    @Override
    public void onItemClick(int position, View view) {
        if (!PrintingManager.getInstance().isPrintingInstanceSelected()) {
            showPrinterSetupDialog();
        } else {
            handleItemClick(position, 1, view);
        }
    }

    /**
     * Called from outside before the menu is hidden: it snapshots the lists for restoreMenuState
     * and closes the category panel if it is open.
     */
    public void saveStateAndCollapse() {
        if (isListMode) {
            savedListItems = listItems;
        } else {
            savedMenuItems = menuItems;
            savedSubMenuItems = subMenuItems;
        }
        toggleCategories();
    }

    /**
     * Registers at most one receiver. On each section broadcast the table's status is read again;
     * OCCUPIED becomes the new baseline, and any status that differs from the baseline shows the
     * checkout dialog. For example, with an OCCUPIED baseline, any other status shows the dialog.
     */
    public void registerSectionReceiver() {
        if (sectionReceiver == null) {
            IntentFilter f = new IntentFilter();
            f.addAction(getString(R.string.broadcast_section_update));

            sectionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equalsIgnoreCase(getString(R.string.broadcast_section_update))) {

                        // listen for table status change
                        TableStatus status = SectionManager.getInstance().getTableStatus(tableId);
                        if (status == TableStatus.OCCUPIED) {
                            tableStatus = status;
                        }
                        if (status != tableStatus) {
                            // table status has changed !
                            showTableDialog();

                        }
                    }
                }
            };

            getActivity().registerReceiver(sectionReceiver, f);
        }
    }

    /**
     * Nulling the field lets registerSectionReceiver create a new receiver later.
     */
    public void unregisterSectionReceiver() {
        if (sectionReceiver != null) {
            getActivity().unregisterReceiver(sectionReceiver);
            sectionReceiver = null;
        }
    }

    /**
     * Puts back the lists saved by switchMenu or saveStateAndCollapse and drops the snapshots. In
     * list mode with no list snapshot it falls through to the grid branch, which changes nothing
     * unless both grid snapshots exist.
     */
    public void restoreMenuState() {

        if (noItemFountText != null) {
            noItemFountText.setVisibility(View.GONE);
        }
        if (isListMode && savedListItems != null) {
            listItems = savedListItems;
            savedListItems = null;
        } else {
            if (savedMenuItems != null && savedSubMenuItems != null) {
                menuItems = savedMenuItems;
                subMenuItems = savedSubMenuItems;
                savedMenuItems = null;
                savedSubMenuItems = null;
            }
        }
        refreshAdapters();
    }

    /**
     * Rereads screen metrics and recomputes the layout, which already rebuilds the adapters. An
     * open modifier dialog is dismissed and rebuilt with the same button and quantity, so the new
     * orientation applies to it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Utils.refreshScreenMetrics();

        configureGridLayout();
        if (!isListMode) {
            refreshAdapters();
        }

        if (modifierDialog != null && modifierDialog.isShowing()) {
            MenuButton b = modifierDialog.getMenuButton();
            int pos = modifierDialog.getSelectedPosition();
            modifierDialog.dismiss();
            showModifierDialog(b, pos);
        }
    }

    /**
     * Besides letting the listener fill the options menu, this syncs the recent strip: it
     * collapses when the last sale is no longer in the table's order and otherwise shows current
     * values.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {


        if (optionsMenuListener != null) {
            optionsMenuListener.setupOptionsMenu(Global.MENU_PAGE_OPTIONS, menu);
        }

        if (recentSale != null) {
            if (!OrderManager.getInstance().isSaleInOrder(tableId, recentSale)) {
                Utils.collapse(rlRecentItemHolder);
            } else {
                updateRecentItemView();
            }
        }


        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Sets up state in a fixed order: bind views, read the table id, create the stacks and
     * listener, read preferences and collections, pick the starting collection, build the first
     * lists, load animations, then set up views and layout. Later methods assume the stacks, lists
     * and animations created here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_menu_main, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        EventLogManager.getInstance(getActivity()).logEvent(9, MenuFragment.class.getSimpleName());

        if (getArguments() != null) {
            if (getArguments().containsKey("selected_table_id")) {
                tableId = getArguments().getString("selected_table_id");
            }
        }

        orderListener = this;
        categoryIdStack = new Stack<>();
        nameStack = new Stack<>();
        menuIdStack = new Stack<>();
        // List mode is used for both "list_with_price" and "list"; any other value, including an
        // empty one, gives the grid.
        isListMode = Prefs.getEncryptedString("setting_menu_type").equals("list_with_price") || Prefs.getEncryptedString("setting_menu_type").equals("list");
        menuCollections = MenuManager.getInstance().getDefaultCollections();
        categoryItems = MenuManager.getInstance().getDefaultCategoryItems();
        articleViewMode = Prefs.getEncryptedString("ARTICLE_VIEW_MODE");

        // Categories are ordered by String.compareTo on their names, which is case-sensitive, so
        // "Zebra" sorts before "apple".
        Collections.sort(
                categoryItems,
                new Comparator<MenuGridItem>() {
                    @Override
                    public int compare(MenuGridItem lhs, MenuGridItem rhs) {
                        return lhs.getName().compareTo(rhs.getName());
                    }
                }
        );

        tableStatus = SectionManager.getInstance().getTableStatus(tableId);

        boolean treeFound = false;
        // The stored "selected_pos_menu" id picks the starting collection, and the last match
        // wins; without a match the collections are sorted by name and the first is used.
        for (int i = 0; i < menuCollections.size(); i++) {
            if (menuCollections.get(i).getId().equals(Prefs.getEncryptedString("selected_pos_menu"))) {
                menuCollection = menuCollections.get(i);
                treeFound = true;
            }
        }

        // With no collections at all, menuCollection keeps the empty PosMenuCollection from its
        // field initializer.
        if (!treeFound && menuCollections.size() > 0) {

            Collections.sort(
                    menuCollections,
                    new Comparator<PosMenuCollection>() {
                        @Override
                        public int compare(PosMenuCollection lhs, PosMenuCollection rhs) {
                            return lhs.getName().compareTo(rhs.getName());
                        }
                    }
            );

            menuCollection = menuCollections.get(0);
        }

        if (isListMode) {
            listItems = MenuManager.getInstance().buildGridItems(tableId, MenuManager.getInstance().findCollectionById(menuCollection.getId()), false);
            LinkedList<MenuGridItem> tmp = MenuManager.getInstance().buildGridItems(tableId, MenuManager.getInstance().findCollectionById(menuCollection.getId()), true);
            listItems.addAll(listItems.size(), tmp);
        } else if (!articleViewMode.equalsIgnoreCase("ARTICLE_VIEW_MODE_RCX_POS")) {
            subMenuItems = MenuManager.getInstance().getFilteredGridItems(tableId, MenuManager.getInstance().findCollectionById(menuCollection.getId()), true);
            menuItems = MenuManager.getInstance().getFilteredGridItems(tableId, MenuManager.getInstance().findCollectionById(menuCollection.getId()), false);
        } else {
            subMenuItems = new LinkedList<>();
            menuItems = MenuManager.getInstance().getGridItems(tableId, MenuManager.getInstance().findCollectionById(menuCollection.getId()));
        }

        MenuManager.getInstance().collectButtons(menuCollection);

        // The animations must exist before the panel can be toggled, which can happen from the
        // listeners wired in setupRecyclerViews below.
        slideUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.category_anim_up);
        slideDownAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.category_anim_down);
        setHasOptionsMenu(true);
        setupRecyclerViews();


        // The header shows "Table: " followed by the description or trimmed name, according to
        // "setting_disp_table_name"; it is hidden when tables are off, the table is unknown or the
        // chosen name is empty. With descriptions on and an empty description, the trimmed name is
        // used.
        if (!Prefs.getBoolean("without_table_preference")) {
            boolean isDisplayDescriptionName = Prefs.getBoolean("setting_disp_table_name");
            SectionTable table = SectionManager.getInstance().getTable(tableId);
            if (table != null) {
                if (isDisplayDescriptionName) {
                    if (!table.getDescription().isEmpty()) {
                        mSelectedCategoryTV.setText(getString(R.string.table) + ": " + table.getDescription());
                    } else {
                        mSelectedCategoryTV.setText(getString(R.string.table) + ": " + table.getTrimmedName());
                    }
                } else {
                    if (!table.getTrimmedName().isEmpty()) {
                        mSelectedCategoryTV.setText(getString(R.string.table) + ": " + table.getTrimmedName());
                    } else {
                        mSelectedCategoryTV.setVisibility(View.GONE);
                    }
                }

            } else {
                mSelectedCategoryTV.setVisibility(View.GONE);
            }
        } else {
            mSelectedCategoryTV.setVisibility(View.GONE);
        }

        // Runs last, since it sets gvMenu's layout manager and the cell layouts that its
        // refreshAdapters call needs.
        configureGridLayout();

        return rootView;
    }

    /**
     * Closes a showing table dialog before unbinding; after unbind the ButterKnife fields no
     * longer point at views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (tableDialog != null && tableDialog.isShowing()) {
            tableDialog.dismiss();
            tableDialog = null;
        }
        unbinder.unbind();
        EventLogManager.getInstance(getActivity()).logEvent(10, MenuFragment.class.getSimpleName());
    }

    /**
     * Pairs with registerSectionReceiver in onResume, so status broadcasts are handled only while
     * the fragment is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (sectionReceiver != null) {
            getActivity().unregisterReceiver(sectionReceiver);
            sectionReceiver = null;
        }
    }

    /**
     * Sets the localized empty text, recomputes the layout, which also rebuilds the adapters, and
     * starts listening for table status changes.
     */
    @Override
    public void onResume() {
        super.onResume();
        WaiterPadApplication.getInstance().logScreenView(getClass().getSimpleName(), getActivity());
        updateEmptyText();
        configureGridLayout();
        registerSectionReceiver();
    }

    /**
     * Hides the strip immediately, without the Utils.collapse animation used elsewhere.
     */
    public void hideRecentItemHolder() {
        if (rlRecentItemHolder != null) {
            if (rlRecentItemHolder.getVisibility() == View.VISIBLE) {
                rlRecentItemHolder.setVisibility(View.GONE);
            }
        }
    }


    /**
     * List-mode long press; position indexes listItems, and only MAIN_CATEGORY and MENU_ITEM
     * entries open the quantity dialog.
     */
    @Override
    public void onItemLongClick(int position) {
        MenuGridItem item = listItems.get(position);


        if (item.getMenuItemType() == MenuItemType.MAIN_CATEGORY || item.getMenuItemType() == MenuItemType.MENU_ITEM) {
            showQuantityDialog(position, rootView);
        }
    }

    /**
     * Non-empty text replaces the live lists with MenuManager search results, as new list objects,
     * leaving any snapshot intact. Empty text puts back the lists last saved by switchMenu or
     * saveStateAndCollapse; restoreMenuState sets those snapshots to null.
     */
    public void filterItems(String filterText) {
        if (getActivity() == null) {
            return;
        }

        if (filterText.length() > 0) {
            if (isListMode) {
                listItems = MenuManager.getInstance().searchGridItems(filterText, false);
                LinkedList<MenuGridItem> tmp = MenuManager.getInstance().searchGridItems(filterText, true);
                listItems.addAll(listItems.size(), tmp);
                refreshAdapters();
            } else {
                menuItems = MenuManager.getInstance().searchGridItems(filterText, false);
                subMenuItems = MenuManager.getInstance().searchGridItems(filterText, true);
                refreshAdapters();
            }
        } else {

            if (noItemFountText != null) {
                noItemFountText.setVisibility(View.GONE);
            }

            if (isListMode) {
                listItems = savedListItems;
            } else {
                menuItems = savedMenuItems;
                subMenuItems = savedSubMenuItems;
            }

            refreshAdapters();
        }
    }

    /**
     * Must be called before the basket, send and recent-strip buttons or the options menu can
     * reach the host.
     */
    public void setMenuListeners(OnCreateOptionMenuListener optionsMenuListener, MenuFragmentListener fragmentListener) {
        this.optionsMenuListener = optionsMenuListener;
        this.fragmentListener = fragmentListener;

    }

    /**
     * Receives every sale created here. It opens the recent strip when it is hidden, records the
     * sale and item for the delete button, shows their values and asks OrderActivity to update its
     * parking menu items.
     */
    @Override
    public void onSaleItemSelected(TableSale sale, MenuGridItem item) {

        if (rlRecentItemHolder.getVisibility() == View.GONE) {
            Utils.expand(rlRecentItemHolder);
        }
        recentSale = sale;
        recentItem = item;
        updateRecentItemView();
        ((OrderActivity) getActivity()).updateParkingMenuItems();
    }

    /**
     * Each call returns a new decoration, so the category column and the article grid get separate
     * instances.
     */
    private RecyclerView.ItemDecoration createItemDecoration() {
        return new DashboardItemDecoration(1);
    }

    /**
     * Runs from onResume so the empty-result text follows the current language.
     */
    private void updateEmptyText() {
        noItemFountText.setText(LanguageManager.getInstance().getNoResultFound());
    }

    /**
     * Reloads the current top-level collection without touching the category panel; like any
     * switchMenu call, it also clears sub-menu navigation and snapshots the current lists.
     */
    public void refreshTotalCurrent() {
        switchMenu(menuCollection, false);
    }
}
