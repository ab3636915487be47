/*
 * Opens customer selection on first start, then takes the returned customer's credit sales either
 * straight from the result or by fetching them for the returned card, and lists them grouped by
 * order. Fetch results come back through creditSalesHandler, and both paths meet in
 * showCreditSales, which rejects a missing or unsuccessful response with a dialog before showSales
 * builds the list. Back leaves the screen, restarting the order screen first when tables are not
 * used.
 */
package com.renvanor.mpos.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.adapters.CreditSalesAdapter;
import com.renvanor.mpos.asynctasks.GetCreditSalesAsync;
import com.renvanor.mpos.controls.CommonDialog;
import com.renvanor.mpos.entities.SalesItem;
import com.renvanor.mpos.entities.reqres.GetCreditSalesResponse;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.managers.OrderManager;
import com.renvanor.mpos.utils.Global;
import com.renvanor.mpos.utils.Prefs;
import com.renvanor.mpos.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Account overview: the customer is identified first (CustomerSelectionActivity with
 * from=account_overview), then that customer's credit sales are listed per order with their lines.
 */
public class CreditSalesActivity extends BaseNfcActionbarActivity {
    /**
     * Request code used only for the customer selection, checked in onActivityResult so other
     * results are ignored.
     */
    private static final int REQUEST_CUSTOMER = 1000;

    private RecyclerView salesList;
    private TextView emptyText;
    /**
     * Extras this screen was started with, never null, so back can pass them on to the order
     * screen.
     */
    private Bundle extras;

    /**
     * 24 carries a GetCreditSalesResponse, 25 reports a failed request.
     */
    private final Handler creditSalesHandler = new Handler(msg -> {
        if (msg.what == 24) {
            showCreditSales((GetCreditSalesResponse) msg.obj);
        } else if (msg.what == 25) {
            showCreditSales(null);
        }
        return true;
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Utils.enableEdgeToEdgeIntoScreen(this, true);
        super.onCreate(savedInstanceState);
        initContent(R.layout.activity_credit_sales);
        EventLogManager.getInstance(this).logEvent(4, CreditSalesActivity.class.getSimpleName());
        // The intent's extras can be absent; an empty bundle is used then, so the later putExtras
        // never gets null.
        extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_bg));
        findViewById(R.id.txtHome).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.txtToolbarTitle)).setText(LanguageManager.getInstance().getAccountOverview());

        salesList = findViewById(R.id.rvCreditSales);
        salesList.setLayoutManager(new LinearLayoutManager(this));
        emptyText = findViewById(R.id.txtNoCreditSales);

        // Only on a fresh start; after recreation the selection result still arrives through
        // onActivityResult and is not requested twice.
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, CustomerSelectionActivity.class);
            intent.putExtra("from", "account_overview");
            startActivityForResult(intent, REQUEST_CUSTOMER);
            Global.overrideStartTransition(this);
        }
    }

    /**
     * 1001 brings the customer, normally with the credit sales already fetched for the card. Without
     * them they are fetched here for the returned card. Any other result leaves the screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CUSTOMER) return;
        // A cancelled selection or a missing result intent means there is no customer to show, so
        // the screen closes.
        if (resultCode != 1001 || data == null) {
            onBackPressed();
            return;
        }
        GetCreditSalesResponse response = (GetCreditSalesResponse) data.getSerializableExtra(Global.CREDIT_SALES_RESPONSE_KEY);
        String cardId = data.getStringExtra(Global.PERSON_CARD_ID_KEY);
        if (response != null) {
            showCreditSales(response);
        } else if (cardId != null && !cardId.isEmpty()) {
            // The fetch runs on the thread pool and reports back through creditSalesHandler with
            // 24 or 25.
            new GetCreditSalesAsync(this, creditSalesHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    OrderManager.getInstance().createCreditSalesRequest(cardId));
        } else {
            // Neither sales nor a card: the list is shown empty with the no-sales text instead of
            // an error dialog.
            showSales(null);
        }
    }

    private void showCreditSales(GetCreditSalesResponse response) {
        // Null covers both a failed request and message 25; in either case the list is left as it
        // was.
        if (response == null || !response.isResult()) {
            new CommonDialog(this, LanguageManager.getInstance().getAlert(), LanguageManager.getInstance().getCreditSalesFail(), null).show();
            return;
        }
        showSales(response.getSalesItems());
    }

    /**
     * Lines are grouped per sales header in the order they arrive.
     */
    private void showSales(List<SalesItem> items) {
        // LinkedHashMap keeps the headers in first-seen order; e.g. lines with headers A, B, A
        // give A with two lines, then B with one.
        LinkedHashMap<String, ArrayList<SalesItem>> salesByOrder = new LinkedHashMap<>();
        if (items != null) {
            for (SalesItem item : items) {
                String key = item.getSalesHeaderID();
                if (!salesByOrder.containsKey(key)) salesByOrder.put(key, new ArrayList<>());
                salesByOrder.get(key).add(item);
            }
        }
        emptyText.setText(LanguageManager.getInstance().getNoCreditSaleFound());
        // The text is set every time but only shown when no header was found, including when items
        // is null.
        emptyText.setVisibility(salesByOrder.isEmpty() ? View.VISIBLE : View.GONE);
        salesList.setAdapter(new CreditSalesAdapter(salesByOrder));
    }

    /**
     * In without-table mode the order screen was finished when this one opened, so it is started
     * again with the extras it passed.
     */
    @Override
    public void onBackPressed() {
        // Started before finish so the order screen comes back with the same extras.
        if (Prefs.getBoolean("without_table_preference")) {
            startActivity(new Intent(this, OrderActivity.class).putExtras(extras));
        }
        finish();
        Global.overrideFinishTransition(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventLogManager.getInstance(this).logEvent(5, CreditSalesActivity.class.getSimpleName());
    }
}
