/*
 * Annual statement list: onCreate binds a list view to a StatementListAdapter filled once with the
 * years from StatementViewModel.buildYearList, and sets the action bar title. Tapping an item only
 * logs its position.
 */
package com.samsung.android.samsungpay.gear.solaris.detail;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.common.ui.SolarisBaseActivity;

import java.util.List;

import unnamed.ActionBarHelper;
import unnamed.ListBinding;
import unnamed.SpayCommonUtils;
import unnamed.StatementListAdapter;
import unnamed.WpLogger;
import androidx.databinding.DataBindingUtil;
import unnamed.CompositeDisposable;

public class SolarisSplitpayStatementAccountActivity extends SolarisBaseActivity {
    public static final String TAG = SolarisSplitpayStatementAccountActivity.class.getSimpleName();
    public final CompositeDisposable disposables7 = new CompositeDisposable();
    /**
     * Year labels shown in the list. They are built once in onCreate and not refreshed on resume.
     */
    public List<String> statementAccounts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListBinding binding = DataBindingUtil.setContentView(this, R.layout.solaris_statement_of_account_activity);
        // The adapter is given the application context rather than the activity.
        StatementListAdapter adapter = new StatementListAdapter(getApplicationContext());
        binding.listView.setAdapter(adapter);
        // The listener forwards to the static onItemClick2, which only logs the position.
        binding.listView.setOnItemClickListener((adapterView, view, position, id) -> onItemClick2(adapterView, view, position, id));
        StatementViewModel viewModel = new ViewModelProvider(this).get(StatementViewModel.class);
        statementAccounts = viewModel.buildYearList();
        adapter.setStatements(statementAccounts);

        ActionBarHelper actionBarHelper = getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.solaris_annual_account_statements);
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before calling super.onDestroy, which then disposes the base subscriptions.
        disposables7.clear();
        super.onDestroy();
    }

    @Override
    public boolean isChecked() {
        return true;
    }

    public static void onItemClick2(AdapterView parent, View view, int position, long id) {
        WpLogger.logVerbose(TAG, "click position: " + position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home records its event and then defers to the default handling.
            SpayCommonUtils.logBigData("DE019", "DE069", -1L, null);
        }
        return super.onOptionsItemSelected(item);
    }
}
