/*
 * Requests the statement of one calendar month for the account id in SolarisPreferences, with a
 * non-cancelable progress dialog shown meanwhile. A result with a document is decoded into a file
 * and offered to other apps, and then the screen finishes. An empty result, an error or a failed
 * write shows the no-data view instead, and the screen stays open.
 */
package com.samsung.android.samsungpay.gear.solaris.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.model.Statement;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import unnamed.ApiErrorException;
import unnamed.CompositeDisposable3;
import unnamed.ProgressDialog2;
import unnamed.SolarisPreferences;
import unnamed.StatementViewModel;
import unnamed.WpLogger;

/**
 * Statement of account of one month, picked in SolarisStatementOfAccountActivity's list. The
 * extras "year" (or "bank" for the current statement) and "month" (0-based) choose the month; the
 * bank's statement for that month is saved as a file and handed to a viewer app.
 */
public class SolarisStatementViewerActivity extends SpayBaseActivity {

    public static final String TAG = "SolarisStatementViewerActivity";

    public CompositeDisposable3 disposables = new CompositeDisposable3();

    public StatementViewModel viewModel;
    public ProgressDialog2 progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.solaris_statement_viewer_activity);
        viewModel = new ViewModelProvider(this).get(StatementViewModel.class);

        String year = getIntent().getStringExtra("year");
        String month = getIntent().getStringExtra("month");
        WpLogger.logInfo(TAG, "statement year:" + year + " month:" + month);

        Calendar from = Calendar.getInstance();
        // Day 1 is set before year and month because a lenient Calendar on day 31 would roll into
        // the next month when moved to a 30-day month.
        from.set(Calendar.DAY_OF_MONTH, 1);
        // "bank" marks the current statement: the current month of this year.
        if (year != null && TextUtils.isDigitsOnly(year) && !year.isEmpty()) {
            // isDigitsOnly throws on null and returns true for an empty string, hence the two
            // extra checks before parsing.
            from.set(Calendar.YEAR, Integer.parseInt(year));
        }
        // A missing or non-numeric month keeps the current month. The modulo leaves 0 to 11
        // unchanged and maps "12" to 0, which Calendar treats as January of the chosen year.
        if (month != null && TextUtils.isDigitsOnly(month) && !month.isEmpty()) {
            // The list stores the 0-based month, except for its December row that holds "12".
            from.set(Calendar.MONTH, Integer.parseInt(month) % 12);
        }
        Calendar to = (Calendar) from.clone();
        // getActualMaximum gives that month's length, e.g. 30 for April and 28 or 29 for February
        // depending on the year.
        to.set(Calendar.DAY_OF_MONTH, to.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Locale.US keeps the digits ASCII whatever the device language, so both dates come out as
        // yyyy-MM-dd.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        showProgressDialog(true);
        disposables.add(viewModel.getStatement(SolarisPreferences.getInstance().getAccountId(),
                format.format(from.getTime()), format.format(to.getTime())).subscribe(
                this::showStatement, this::handleError));
    }

    @Override
    public void onDestroy() {
        // Clearing first keeps a late result from touching views, and the dialog may still be
        // showing here.
        disposables.clear();
        showProgressDialog(false);
        super.onDestroy();
    }

    private void showStatement(Statement statement) {
        showProgressDialog(false);
        if (statement == null || TextUtils.isEmpty(statement.document)) {
            showNoData();
            return;
        }
        // Without a file name, the menu title plus .pdf is used; the name's ending later picks the
        // MIME type.
        String fileName = TextUtils.isEmpty(statement.fileName)
                ? getString(R.string.solaris_statement_of_account_menu) + ".pdf" : statement.fileName;
        saveAndOpenFile(fileName, statement.document);
    }

    private void handleError(Throwable throwable) {
        showProgressDialog(false);
        if (throwable instanceof ApiErrorException) {
            WpLogger.logDebug(TAG, "statement error resultCode: " + ((ApiErrorException) throwable).response.resultCode);
        } else {
            WpLogger.logDebug(TAG, "statement error: " + throwable);
        }
        showNoData();
    }

    private void showNoData() {
        findViewById(R.id.statement_scroll_view).setVisibility(View.GONE);
        findViewById(R.id.solaris_statement_no_data).setVisibility(View.VISIBLE);
    }

    /**
     * Writes the Base64 document into the app's files folder and opens it through the
     * FileProvider in a chooser; the screen closes once the chooser is shown.
     */
    private void saveAndOpenFile(String fileName, String document) {
        File path = getApplicationContext().getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available, and nothing is
        // written then.
        if (path == null) {
            WpLogger.logDebug(TAG, "Can not find folder");
            showNoData();
            return;
        }
        File file = new File(path, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            // Base64.decode throws IllegalArgumentException on malformed input, hence the second
            // catch; try-with-resources closes the stream on each path.
            out.write(Base64.decode(document, Base64.DEFAULT));
            out.flush();
        } catch (IOException | IllegalArgumentException e) {
            WpLogger.logInfo(TAG, "Fail to write statement file because of " + e);
            showNoData();
            return;
        }
        // Only a name ending in zip gets the zip type; any other name, the default included, is
        // labelled PDF.
        String type = fileName.endsWith("zip") ? "application/zip" : "application/pdf";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // getUriForFile throws IllegalArgumentException unless this authority names a FileProvider
        // whose paths cover the file's folder.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.samsung.android.samsungpay.gear", file);
        intent.setDataAndType(uri, type);
        startActivity(Intent.createChooser(intent, getString(R.string.solaris_statement_open_with)));
        finish();
    }

    public final void showProgressDialog(boolean isDisplay) {
        if (isDisplay) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog2(this);
            }
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
