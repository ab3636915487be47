/*
 * Shows a dialog where the user types a table, picks it from an autocomplete list, and jumps to it
 * once the server confirms the table's status. The constructor loads the tables from
 * SectionManager and gives each one a display name before building the adapter. Tapping a
 * suggestion stores the picked row in selectedTable. OK runs confirmSelection, which sends a
 * sales-zone status request on a thread-pool task whose result comes back through handler. On
 * success the handler passes the table matching the response's id to the callback and resets the
 * dialog, while refreshTables reloads the list and keeps the typed text filtered.
 */
package com.renvanor.mpos.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.WaiterPadApplication;
import com.renvanor.mpos.adapters.TableAutoCompleteAdapter;
import com.renvanor.mpos.asynctasks.GetCurrentStatusAsync;
import com.renvanor.mpos.entities.SectionTable;
import com.renvanor.mpos.entities.reqres.GetSalesZoneStatusRequest;
import com.renvanor.mpos.entities.reqres.GetSalesZoneStatusResponse;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.SectionManager;
import com.renvanor.mpos.utils.CustomButton;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.util.List;

public class TableNumberEntryDialog extends BaseDialog implements View.OnClickListener {
    private CustomAutoCompleteTextView tableInput;
    private TableAutoCompleteAdapter adapter;
    private List<SectionTable> tables;
    private CustomButton okButton, cancelButton;
    /**
     * confirmSelection does nothing at all while this is null.
     */
    private TableNumberEntryCallback callback;
    private final Context context;
    /**
     * Set only by tapping a suggestion and cleared after a successful jump, so typing text alone
     * never sets it.
     */
    private SectionTable selectedTable;

    public interface TableNumberEntryCallback {
        void onTableSelected(SectionTable table);
    }

    public TableNumberEntryDialog(final Context context, final TableNumberEntryCallback callback) {
        super ( context );
        requestWindowFeature ( Window.FEATURE_NO_TITLE );
        getWindow ().setBackgroundDrawable ( new ColorDrawable ( Color.TRANSPARENT ) );
        setContentView ( R.layout.dialog_table_number_entry );
        getWindow ().setLayout ( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT );
        setCancelable ( false );
        this.context = context;
        this.callback = callback;
        ((CustomTextView) findViewById ( R.id.lblTableNumberEntry )).setText ( LanguageManager.getInstance ().getJumpToTable () );
        tableInput = (CustomAutoCompleteTextView) findViewById ( R.id.autoTableNumber );
        // Suggestions appear once a single character has been typed.
        tableInput.setThreshold ( 1 );

        // Focus and the keyboard are requested 100 ms later so that the dialog is already showing
        // when they are asked for.
        tableInput.postDelayed ( new Runnable () {
            @Override
            public void run() {
                InputMethodManager mgr = (InputMethodManager) context.getSystemService ( Context.INPUT_METHOD_SERVICE );
                tableInput.requestFocus ();
                mgr.showSoftInput ( tableInput, 0 );
            }
        }, 100 );
        // Display names are set on these same objects before they are handed to the adapter.
        tables = SectionManager.getInstance ().getTables ( true );
        setMoveTableDisplayNames ( tables );
        adapter = new TableAutoCompleteAdapter ( context, tableInput, R.layout.autocomplete, tables ,
                new TableAutoCompleteAdapter.TableAutoCompleteListener() {});
        tableInput.setAdapter ( adapter );
        tableInput.setOnItemClickListener ( new AdapterView.OnItemClickListener () {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The table is read back from the adapter at the clicked position rather than from
                // the tables field.
                selectedTable = adapter.getTable ( position );
            }
        } );
        // Set on focus change listener
        tableInput.setOnFocusChangeListener ( new View.OnFocusChangeListener () {
            @Override
            public void onFocusChange(View v, final boolean hasFocus) {
                if (hasFocus) {
                    Utils.showKeyboard ( v );
                }
            }
        } );
        okButton = (CustomButton) findViewById ( R.id.okBtn );
        cancelButton = (CustomButton) findViewById ( R.id.cancelBtn );
        okButton.setText ( LanguageManager.getInstance ().getJump () );
        cancelButton.setText ( LanguageManager.getInstance ().getCancel () );
        okButton.setOnClickListener ( this );
        cancelButton.setOnClickListener ( this );
    }

    /**
     * Built with no looper argument, the handler runs on the thread that constructs the dialog,
     * which is where it dismisses the dialog and shows the error dialog.
     */
    private Handler handler = new Handler () {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage ( msg );
            switch (msg.what) {
                case 55:              //status of the selected table received
                    GetSalesZoneStatusResponse response = (GetSalesZoneStatusResponse) msg.obj;
                    // The callback gets the table that SectionManager holds for the id echoed in
                    // the response, not the selectedTable object itself.
                    callback.onTableSelected ( SectionManager.getInstance ().getTable ( response.getSelectedTableId () ) );
                    dismiss ();
                    // Clearing the text and the selection after dismiss leaves the dialog empty if
                    // this same instance is shown again.
                    tableInput.setText ( "" );
                    selectedTable = null;

                    break;
                // Message 56 shows a server-error dialog and leaves this dialog open with its
                // selection, so OK can be pressed again.
                case 56:
                    new CommonDialog ( context, LanguageManager.getInstance ().getFail (), LanguageManager.getInstance ().getCspServerError (), null ).show ();
                    break;
            }
        }
    };

    private void confirmSelection() {
        if (callback == null) return;
        if (selectedTable != null) {
            String strPointOfSale;
            String strCashier;
            String strSalesZoneId;

            // Point of sale, cashier and sales zone come from encrypted preferences and are sent
            // in the request together with the device id and the table id.
            strPointOfSale = Prefs.getEncryptedString ( "selected_point_of_sale" );
            strCashier = Prefs.getEncryptedString ( "selected_cashier" );
            strSalesZoneId = Prefs.getEncryptedString ( "selected_sales_zone" );
            GetSalesZoneStatusRequest requestParameter = new GetSalesZoneStatusRequest (
                    WaiterPadApplication.getServiceContext(), Utils.getMacId(), strPointOfSale, strCashier, strSalesZoneId, selectedTable.getId() );
            (new GetCurrentStatusAsync ( context, handler )).executeOnExecutor ( AsyncTask.THREAD_POOL_EXECUTOR, requestParameter );
        } else {
            // Reached when text was typed but no suggestion was tapped.
            Utils.showToast ( LanguageManager.getInstance ().getSelectTable () );
        }
    }

    /**
     * Reloads the tables from outside the dialog. The typed text is saved first because setAdapter
     * replaces the adapter, and it is then filtered again so the suggestion list matches it.
     */
    public void refreshTables() {
        String str = tableInput.getText ().toString ();
        tables = SectionManager.getInstance ().getTables ( true );
        setMoveTableDisplayNames ( tables );
        adapter = new TableAutoCompleteAdapter ( context, tableInput, R.layout.autocomplete, tables ,
                new TableAutoCompleteAdapter.TableAutoCompleteListener() {});
        tableInput.setAdapter ( adapter );
        adapter.notifyDataSetChanged ();
        adapter.getFilter ().filter ( str );
    }

    /**
     * Builds each table's display name from its trimmed name or its description, chosen by the
     * setting_disp_table_name flag, plus a space and the page name. For example, trimmed name 12
     * with page Terrace gives "12 Terrace". A page name that is null, or the text "null" in any
     * case, adds nothing.
     */
    private void setMoveTableDisplayNames(List<SectionTable> list) {
        boolean isName = Prefs.getBoolean ( "setting_disp_table_name" );
        for (SectionTable t : list) {
            String pageName = "";
            if (t.getPageName () != null && !t.getPageName ().equalsIgnoreCase ( "null" ))
                pageName = " " + t.getPageName ();
            if (!isName)
                t.setMoveTableDisplayName ( t.getTrimmedName () + pageName );
            else
                t.setMoveTableDisplayName ( t.getDescription () + pageName );
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId ()) {
            case R.id.okBtn:
                // Empty input does nothing, and no toast is shown, unlike the case where text was
                // typed but no table was picked.
                if(!tableInput.getText ().toString ().equalsIgnoreCase ( "" )) {
                    confirmSelection();
                }
                break;
            case R.id.cancelBtn:
                // Cancel closes the dialog but keeps the typed text and selectedTable.
                dismiss ();
                break;
        }
    }
}
