/*
 * Shows the statement list: StatementViewModel builds the entries synchronously in onCreate and
 * StatementListAdapter displays them in the data-bound list view. The action bar title is set only
 * when the base class provides a helper. Pressing home logs an event code before the base class
 * handles navigation.
 */
package com.samsung.android.samsungpay.gear.solaris.detail;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.lifecycle.ViewModelProviders;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.common.ui.SolarisBaseActivity;

import java.util.List;

import unnamed.ActionBarHelper;
import unnamed.CompositeDisposable3;
import androidx.databinding.DataBindingUtil;
import unnamed.ListBinding;
import unnamed.SpayCommonUtils;

public class SolarisStatementOfAccountActivity extends SolarisBaseActivity {

    public final CompositeDisposable3 disposables8 = new CompositeDisposable3();

    @Override
    public boolean isChecked() {
        // Always reports true to SolarisBaseActivity.
        return true;
    }

    /**
     * The same list handed to the adapter is kept here.
     */
    public List<StatementListAdapter.StatementItem> statements;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListBinding binding = DataBindingUtil.setContentView(this, R.layout.solaris_statement_of_account_activity);

        StatementListAdapter adapter = new StatementListAdapter(getApplicationContext());
        binding.listView.setAdapter(adapter);
        StatementViewModel viewModel = ViewModelProviders.of(this).get(StatementViewModel.class);

        // Built directly with no subscription, so disposables8 holds nothing in the shown code.
        statements = viewModel.buildStatementItems();
        adapter.addStatements(statements);

        ActionBarHelper actionBarHelper = getActionBarHelper();
        // getActionBarHelper may return null, in which case the title is left unchanged.
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.solaris_statement_of_account_menu);
        }
    }

    @Override
    public void onDestroy() {
        disposables8.clear();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // Logs the fixed event codes, then falls through to the base class so home
                // navigation still happens.
                SpayCommonUtils.logBigData("DE017", "DE064", -1L, null);
                break;
        }


        return super.onOptionsItemSelected(item);
    }
}
