/*
 * Opens a full-screen dialog for choosing modifier values for a menu article. Each modifier group
 * of the menu button becomes one radio-button tab, and checking a tab puts a new
 * MenuModifierAdapter over that group's values into the list. The checked state is kept on the
 * value objects themselves: the constructor first resets it or marks the values already on the
 * sale, and Done reads it back. Done then turns the checked values into Modifier objects, checks
 * the mandatory groups, and either hands the result to the listener and closes, or shows a toast
 * naming the groups that are still empty.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.adapters.MenuModifierAdapter;
import com.renvanor.mpos.entities.ArticleModifierCollection;
import com.renvanor.mpos.entities.ArticleModifierValueCollection;
import com.renvanor.mpos.entities.MenuButton;
import com.renvanor.mpos.entities.MenuGridItem;
import com.renvanor.mpos.entities.Modifier;
import com.renvanor.mpos.entities.TableSale;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MenuModifierDialog extends BaseDialog {

    /**
     * The list passed in is the dialog's own selectedModifiers field, which is cleared at the
     * start of every Done press.
     */
    public interface MenuModifierListener {
        public void onModifiersSelected(ArrayList<Modifier> modifiers);
    }

    private MenuButton menuButton;
    private ArrayList<Modifier> selectedModifiers;
    private List<ArticleModifierCollection> modifierCollections;
    private ArrayList<RadioButton> radioButtons;
    private RecyclerView modifierRecyclerView;
    private RadioGroup radioGroup;
    private int selectedPosition;
    /**
     * Tab colours are chosen by index modulo 6. Because three colours are repeated twice, tab 3
     * gets the same colour as tab 0.
     */
    private String[] colors = {"#50b8b0", "#756791", "#F0744C","#50b8b0", "#756791", "#F0744C"};
    /**
     * The drawable for the checked tab is chosen by tab index modulo 3.
     */
    private int[] backgroundDrawables = {R.drawable.rect_line_bottom, R.drawable.rect_line_bottom_sec, R.drawable.rect_line_bottom_third};
    private MenuGridItem gridItem;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public MenuButton getMenuButton() {
        return menuButton;
    }

    public MenuModifierDialog(Context context, MenuButton menuButton, TableSale tableSale, final MenuModifierListener listener) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_menu_modifier);
        setCancelable(false);
        this.menuButton = menuButton;

        ((TextView) findViewById(R.id.txtMenuModifierItemName)).setText(menuButton.getName());
        TextView menuModifierItemPriceView = findViewById(R.id.txtMenuModifierItemPrice);

        menuModifierItemPriceView.setText(LanguageManager.getInstance().getLabelWithSpace() + menuButton.getUnitPrice());
        ((Button) findViewById(R.id.btnMenuModifierDone)).setText(LanguageManager.getInstance().getDone());
        modifierCollections = menuButton.getArticleModifierCollection();

        // When editing an existing sale, any value whose name equals the value description of one
        // of the sale's modifiers is marked. The match is made by name across all groups, so a
        // value name such as "No ice" that appears in two groups is checked in both.
        if(tableSale != null){
            // mark the values already chosen on this sale as checked
            List<Modifier> currentModifiers = tableSale.getModifiers();
            for (ArticleModifierCollection collection: modifierCollections) {
                List<ArticleModifierValueCollection> collections = collection.getArticleModifierValueCollection();
                for(ArticleModifierValueCollection valueCollection: collections){
                    boolean isFound = false;
                    for(Modifier modifier: currentModifiers){
                        if(valueCollection.getName().equals(modifier.getArticleModifierValueDescription())){
                            isFound = true;
                            break;
                        }
                    }
                    // Every value is set to true or false, so no check left from an earlier use of
                    // these objects survives.
                    valueCollection.setChecked(isFound);
                }
            }
        }else{
            // A new item starts with every value in every group unchecked.
            for (ArticleModifierCollection collection: modifierCollections){
                List<ArticleModifierValueCollection> collections = collection.getArticleModifierValueCollection();
                for(ArticleModifierValueCollection valueCollection: collections){
                    valueCollection.setChecked(false);
                }
            }
        }

        radioButtons = new ArrayList<>();
        selectedModifiers = new ArrayList<>();
        radioGroup = findViewById(R.id.rgMenuModifierGroup);

        // Each tab's id is its index. The change listener relies on this, using checkedId both as
        // the child index in radioGroup and as the index into modifierCollections, so the group
        // must hold no other children.
        for (int i = 0; i < modifierCollections.size(); i++) {
            RadioButton rb = (RadioButton)getLayoutInflater()
                    .inflate(R.layout.menu_modifier_radio_button_layout, null);
            rb.setId(i);
            rb.setText(modifierCollections.get(i).getName());
            rb.setBackgroundColor(Color.parseColor(colors[i % colors.length]));
            // Only the first tab starts with the drawable; all the others get a flat colour.
            if(i == 0){
                rb.setBackgroundResource(backgroundDrawables[i % backgroundDrawables.length]);
            }
            rb.setPadding(25, 0, 25, 0);
            radioGroup.addView(rb, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT, 1.0f));
            radioButtons.add(rb);
        }

        // Precondition: there must be at least one modifier group, or get(0) throws. The listener
        // is not attached yet, so group 0's adapter is set up directly below.
        radioButtons.get(0).setChecked(true);

        modifierRecyclerView = findViewById(R.id.menuRecyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        modifierRecyclerView.setLayoutManager(llm);

        MenuModifierAdapter modifierAdapter = new MenuModifierAdapter(context, modifierCollections.get(0).getArticleModifierValueCollection()
                , modifierCollections.get(0).isMultipleChoices());
        modifierRecyclerView.setAdapter(modifierAdapter);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The padding is applied again after every background change, because a background
                // drawable with its own padding replaces the view's padding.
                radioGroup.getChildAt(checkedId).setBackgroundResource(backgroundDrawables[checkedId % backgroundDrawables.length]);
                radioGroup.getChildAt(checkedId).setPadding(25, 0, 25, 0);

                // Every tab except the checked one goes back to its flat colour from the colors
                // table.
                for(int i=0; i< modifierCollections.size();i++){
                    if(i!=checkedId){
                        radioGroup.getChildAt(i).setBackgroundColor(Color.parseColor(colors[i % colors.length]));
                        radioGroup.getChildAt(i).setPadding(25, 0, 25, 0);
                    }
                }

                // A new adapter is built over the same value objects, so checks made in a tab
                // shown earlier remain when the user switches back or presses Done.
                MenuModifierAdapter modifierAdapter = new MenuModifierAdapter(context, modifierCollections.get(checkedId).getArticleModifierValueCollection()
                        , modifierCollections.get(checkedId).isMultipleChoices());
                modifierRecyclerView.setAdapter(modifierAdapter);
            }
        });

        findViewById(R.id.btnMenuModifierDone).setOnClickListener(new View.OnClickListener() {

            // Single-choice groups use only the first checked value in list order. Null means
            // nothing in the group is checked.
            private ArticleModifierValueCollection findFirstCheckedValue(List<ArticleModifierValueCollection> valueCollections){

                for (int i=0; i < valueCollections.size(); i++){
                    if(valueCollections.get(i).isChecked()){
                        return valueCollections.get(i);
                    }
                }
                return null;
            }

            // Returns every checked value in list order, or an empty list when none is checked.
            private List<ArticleModifierValueCollection> collectCheckedValues(List<ArticleModifierValueCollection> valueCollections){
                List<ArticleModifierValueCollection> checkedValues = new ArrayList<>();

                for (int i=0; i < valueCollections.size(); i++){
                    if(valueCollections.get(i).isChecked()){
                        checkedValues.add(valueCollections.get(i));
                    }
                }
                return checkedValues;
            }

            @Override
            public void onClick(View v){

                ArrayList<String> onErrorList = new ArrayList<>();
                // Clearing first stops a second press, after a failed check, from adding the same
                // modifiers again.
                selectedModifiers.clear();

                // radioButtons holds one entry per group, so i indexes modifierCollections in the
                // same order.
                for(int i=0;i<radioButtons.size();i++){
                    if(modifierCollections.get(i).isMultipleChoices()){
                        List<ArticleModifierValueCollection> checkedValues = collectCheckedValues(modifierCollections.get(i).getArticleModifierValueCollection());
                        for (ArticleModifierValueCollection valueCollection: checkedValues){
                            Modifier selectedModifier = new Modifier (modifierCollections.get(i).getName(), modifierCollections.get(i).getId(), valueCollection);
                            selectedModifiers.add(selectedModifier);
                        }
                        // An empty multiple-choice group blocks Done only when it is mandatory.
                        if(checkedValues.isEmpty()){
                            if(modifierCollections.get(i).isMandatory()){
                                onErrorList.add(modifierCollections.get(i).getName());
                            }
                        }
                    }else{
                        ArticleModifierValueCollection checkedValue = findFirstCheckedValue(modifierCollections.get(i).getArticleModifierValueCollection());
                        if(checkedValue != null){
                            Modifier selectedModifier = new Modifier (modifierCollections.get(i).getName(), modifierCollections.get(i).getId(), checkedValue);
                            selectedModifiers.add(selectedModifier);
                        }else{
                            if(modifierCollections.get(i).isMandatory()){
                                onErrorList.add(modifierCollections.get(i).getName());
                            }
                        }
                    }
                }

                // Example: mandatory groups "Size" and "Sauce" both left empty give the toast
                // "Size,Sauce is mandatory.", and the dialog stays open.
                if(!onErrorList.isEmpty()){
                    StringBuffer errorMessages = new StringBuffer();
                    for(int i = 0; i<onErrorList.size(); i++){
                        if(i == 0){
                            errorMessages.append(onErrorList.get(i));
                        }else{
                            errorMessages.append(",");
                            errorMessages.append(onErrorList.get(i));
                        }
                    }
                    Utils.showToast(errorMessages+" is mandatory.");
                } else {
                    // The dialog closes even when no listener was given.
                    if (listener != null)
                        listener.onModifiersSelected(selectedModifiers);

                    MenuModifierDialog.this.dismiss();
                }
            }
        });
    }

    public void setGridItem(MenuGridItem item) {
        this.gridItem = item;
    }
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }


}
