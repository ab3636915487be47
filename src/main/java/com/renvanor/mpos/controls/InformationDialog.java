/*
 * Shows a modal information dialog for one order's table: the table name, its total amount, its
 * description and, when one is chosen, the customer. Every value is filled in once in the
 * constructor from LanguageManager, SectionManager, OrderManager and Prefs, and nothing is
 * refreshed afterwards. The dialog cannot be cancelled, so the OK button is the only way to close
 * it.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.OrderEntity;
import com.renvanor.mpos.entities.SectionTable;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.managers.SectionManager;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

public class InformationDialog extends BaseDialog
{
	// ================================================================================================================//
	// CLASS MEMBERS
	// ================================================================================================================//

	final String simpleClassName = getClass().getSimpleName();
	private RelativeLayout tableDetailMenu;
	private RelativeLayout customerLayout;
	private TextView titleView;
    private TextView tableNumbersView, summaryTotalView, summaryDescriptionView, tableNameView, totalAmountView, descriptionView, customerLabel, customerNameView;

	// ================================================================================================================//
	// CONSTRUCTORS & OVERRIDERS
	// ================================================================================================================//

	public InformationDialog(Context context, OrderEntity order)
	{
		super(context);
		// Window features must be requested before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the layout's own shape show instead of the default
		// dialog frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		setContentView(R.layout.dialog_information);
		(this.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// Back presses and outside touches do not close the dialog, so the OK handler below is the
		// only exit.
		setCancelable(false);

		// findViewById can find these views only because setContentView has already run.
		tableDetailMenu = findViewById(R.id.llSummaryTableDetailMenu);
		customerLayout = findViewById(R.id.rlCustomer);

		titleView = findViewById(R.id.lblInformationTitle);

        titleView = findViewById(R.id.lblInformationTitle);
        tableNameView = findViewById(R.id.lblTableName);
        totalAmountView = findViewById(R.id.lblTotalAmount);
        descriptionView = findViewById(R.id.lblDescription);
        customerLabel = findViewById(R.id.lblCustomer);
        tableNumbersView = findViewById(R.id.txtSummaryTableNumbers);
        summaryTotalView = findViewById(R.id.txtSummaryTotal);
        summaryDescriptionView = findViewById(R.id.txtSummaryDescription);
        customerNameView = findViewById(R.id.txtCustomerName);

		// When the preference is set, the whole table block is hidden. Its fields are still filled
		// in below, only not shown.
		if (Prefs.getBoolean("without_table_preference"))
		{
			tableDetailMenu.setVisibility(View.GONE);
		}
		titleView.setText(LanguageManager.getInstance().getInformation());
		totalAmountView.setText(LanguageManager.getInstance().getTotalAmount());

		Prefs.getBoolean("setting_disp_table_name");

		// Precondition: SectionManager must hold a table for this order id, because the result is
		// used below without a null check.
		SectionTable table = SectionManager.getInstance().getTable(order.getId());

		tableNumbersView.setText(table.getTrimmedName());

		// The total comes from OrderManager as a number, is converted to a double, formatted with
		// Utils.formatAmount, and then placed after the language label.
		summaryTotalView.setText(LanguageManager.getInstance().getLabelWithSpace() + Utils.formatAmount(OrderManager.getInstance().calculateTotalForTable(order.getId(), false).doubleValue()));

		summaryDescriptionView.setText(table.getDescription());

		// Without a selected customer the customer row is hidden. Otherwise both its label and the
		// customer name are set.
		if(!order.isCustomerSelected()){
			customerLayout.setVisibility(View.GONE);
		}else{
			customerLabel.setText(LanguageManager.getInstance().getCustomer());
			customerNameView.setText(order.getCustomerName());
		}


		findViewById(R.id.btnAlertDialogOk).setOnClickListener(new View.OnClickListener()
		{
            @Override
            public void onClick(View v)
            {
                InformationDialog.this.dismiss();
            }
        });
    }
}
