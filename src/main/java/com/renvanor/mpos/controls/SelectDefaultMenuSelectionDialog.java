/*
 * Lists the main category names from MenuManager as a multiple-choice list, with rows checked when
 * their id is in the stored "setting_default_menu" list. OK gathers the ids of the checked
 * positions, refuses an empty selection with a toast, then saves the ids and logs the change.
 * Cancel discards everything. The menus and menuList fields carry the shared row positions from
 * the constructor to onClick.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.MenuGridItem;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.MenuManager;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;

/**
 * Picks which main menus the category bar offers. The ids are stored as the
 * "setting_default_menu" list on OK; at least one menu has to stay selected.
 */
public class SelectDefaultMenuSelectionDialog extends BaseDialog implements View.OnClickListener {

    private ListView menuList;
    private ArrayList<MenuGridItem> menus;

    public SelectDefaultMenuSelectionDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_default_menu);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setCancelable(false);

        ((CustomTextView) findViewById(R.id.lblDialogTitle)).setText(LanguageManager.getInstance().getMenuSelection());

        // List row i is menus.get(i), so onClick can map a checked position back to its id.
        menus = MenuManager.getInstance().getMainCategoryItems();
        ArrayList<String> names = new ArrayList<>();
        for (MenuGridItem menu : menus) {
            names.add(menu.getName());
        }
        menuList = findViewById(R.id.lvMenuItems);
        menuList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        menuList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, names));

        // Stored ids that are no longer main categories show no row and are dropped at the next
        // save.
        ArrayList<String> selectedIds = Prefs.getStringList("setting_default_menu");
        for (int i = 0; i < menus.size(); i++) {
            // Every row is set explicitly, so rows whose ids are not stored start unchecked.
            menuList.setItemChecked(i, selectedIds.contains(menus.get(i).getId()));
        }

        CustomButton okButton = findViewById(R.id.okBtn);
        CustomButton cancelButton = findViewById(R.id.cancelBtn);
        okButton.setText(LanguageManager.getInstance().getOk());
        cancelButton.setText(LanguageManager.getInstance().getCancel());
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okBtn:
                ArrayList<String> ids = new ArrayList<>();
                for (int i = 0; i < menus.size(); i++) {
                    if (menuList.isItemChecked(i)) ids.add(menus.get(i).getId());
                }
                // Returning without dismissing keeps the dialog open so the user can tick a menu.
                if (ids.isEmpty()) {
                    Utils.showToast(LanguageManager.getInstance().getPleaseSelectMenu());
                    return;
                }
                Prefs.putStringList("setting_default_menu", ids);
                // The log text uses the list's toString. Example: ids "1" and "3" give
                // "setting_default_menu : [1, 3]".
                EventLogManager.getInstance(context).logEvent(6, "setting_default_menu : " + ids);
                dismiss();
                break;
            case R.id.cancelBtn:
                dismiss();
                break;
        }
    }
}
