/*
 * Connects the menu fragment's fields to its layout: navigation and action icons, the recent-item
 * row with its name, quantity and total price, and the category and menu lists with their
 * containers. The constructor fills all 19 fields from the source tree, and unbind sets the same
 * fields back to null. One target reference links the two, and it can be cleared only once.
 */
package com.renvanor.mpos.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gantner.recreatex.mpos.adyen.R;

public class MenuFragment_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the fragment; null once unbind has run.
   */
  private MenuFragment target;

  @UiThread
  public MenuFragment_ViewBinding(MenuFragment target, View source) {
    this.target = target;

    // Bound as a plain View, unlike the other 18 fields, which are cast to a concrete class, so
    // any view class at this id passes.
    target.rlRecentItemHolder = Utils.findRequiredView(source, R.id.rlRecentItemHolder, "field 'rlRecentItemHolder'");
    target.imgMenuHome = Utils.findRequiredViewAsType(source, R.id.imgMenuHome, "field 'imgMenuHome'", ImageView.class);
    target.imgMenuBack = Utils.findRequiredViewAsType(source, R.id.imgMenuBack, "field 'imgMenuBack'", ImageView.class);
    target.imgDeleteRecent = Utils.findRequiredViewAsType(source, R.id.imgDeleteRecent, "field 'imgDeleteRecent'", ImageView.class);
    target.orderBasket = Utils.findRequiredViewAsType(source, R.id.imgOrderBasket, "field 'orderBasket'", ImageView.class);
    // Cast to ImageView, so the view with this id must be an ImageView or a subclass of it.
    target.btnSendOrder = Utils.findRequiredViewAsType(source, R.id.btnSendOrder, "field 'btnSendOrder'", ImageView.class);
    target.imgArrow = Utils.findRequiredViewAsType(source, R.id.imgArrow, "field 'imgArrow'", ImageView.class);
    target.txtItemName = Utils.findRequiredViewAsType(source, R.id.txtOrderListItemName, "field 'txtItemName'", TextView.class);
    target.txtItemQuantity = Utils.findRequiredViewAsType(source, R.id.txtOrderListItemQuantity, "field 'txtItemQuantity'", TextView.class);
    target.txtItemTotalPrice = Utils.findRequiredViewAsType(source, R.id.txtOrderListItemTotalPrice, "field 'txtItemTotalPrice'", TextView.class);
    target.rvCategories = Utils.findRequiredViewAsType(source, R.id.rvCategories, "field 'rvCategories'", RecyclerView.class);
    target.mSelectedCategoryTV = Utils.findRequiredViewAsType(source, R.id.txtSelectedCategory, "field 'mSelectedCategoryTV'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    // The id starts with a capital N while the field does not; the lookup uses the id, so the
    // layout must define it with exactly that spelling.
    target.noItemFountText = Utils.findRequiredViewAsType(source, R.id.NoItemFountText, "field 'noItemFountText'", TextView.class);
    // This field and the next two are all cast to RecyclerView, so the layout must use
    // RecyclerView or a subclass for each of these ids.
    target.gvMenu = Utils.findRequiredViewAsType(source, R.id.gvMenu, "field 'gvMenu'", RecyclerView.class);
    target.gvSubCategory = Utils.findRequiredViewAsType(source, R.id.gvSubCategory, "field 'gvSubCategory'", RecyclerView.class);
    target.lvMenuListItem = Utils.findRequiredViewAsType(source, R.id.lvMenuListItem, "field 'lvMenuListItem'", RecyclerView.class);
    target.gridLinLayout = Utils.findRequiredViewAsType(source, R.id.gridLinLayout, "field 'gridLinLayout'", LinearLayout.class);
    target.gvCategoriesLayout = Utils.findRequiredViewAsType(source, R.id.gvCategoriesLayout, "field 'gvCategoriesLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuFragment target = this.target;
    // A second unbind throws here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the 19 fields in constructor order; a field added there without a matching line here
    // keeps its view referenced after unbind.
    target.rlRecentItemHolder = null;
    target.imgMenuHome = null;
    target.imgMenuBack = null;
    target.imgDeleteRecent = null;
    target.orderBasket = null;
    target.btnSendOrder = null;
    target.imgArrow = null;
    target.txtItemName = null;
    target.txtItemQuantity = null;
    target.txtItemTotalPrice = null;
    target.rvCategories = null;
    target.mSelectedCategoryTV = null;
    target.txtTitle = null;
    target.noItemFountText = null;
    target.gvMenu = null;
    target.gvSubCategory = null;
    target.lvMenuListItem = null;
    target.gridLinLayout = null;
    target.gvCategoriesLayout = null;
  }
}
