/*
 * Fetches a statement document for the "year" passed in the launch intent through
 * StatementViewModel and shows a blocking progress dialog while the request runs. On success the
 * Base64 payload is decoded into the app-specific external files directory and handed to another
 * app through a FileProvider content URI and a chooser. On error the dialog is dismissed and, for
 * ApiErrorException, the result code is logged. The download menu action instead renders each
 * child of the scroll content onto its own A4-sized PdfDocument page after a 500 ms delay, writes
 * it and opens it the same way.
 */
package com.samsung.android.samsungpay.gear.solaris.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProviders;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.solaris.model.SplitpayDocument;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import unnamed.ApiErrorException;
import unnamed.CompositeDisposable3;
import unnamed.ProgressDialog2;
import unnamed.StatementViewModel;
import unnamed.WpLogger;

/**
 * Statement Viewer Activity.
 */
public class SolarisSplitpayStatementViewerActivity extends SpayBaseActivity {

    public static final String TAG = "SolarisSplitpayStatementViewerActivity";

    /**
     * Holds the subscription made in onCreate so onDestroy can clear it.
     */
    public CompositeDisposable3 disposables = new CompositeDisposable3();

    /**
     * onCreate reassigns this to the activity-scoped instance from ViewModelProviders, so the
     * initializer's instance is used only before that.
     */
    public StatementViewModel viewModel = new StatementViewModel();
    /**
     * Created on first show and reused afterwards.
     */
    public ProgressDialog2 progressDialog;
    public Menu menu;
    /**
     * Set only when a non-null document arrives.
     */
    public SplitpayDocument splitpayDocument;

    /**
     * Success callback: the dialog is dismissed first, and a null document leaves the screen open
     * with nothing shown.
     */
    private void showDocument(SplitpayDocument document) {
        showProgressDialog(false);

        if (document != null) {
            this.splitpayDocument = document;

            // The MIME type follows the file name suffix: "statement.zip" opens as
            // application/zip, "statement.pdf" or any other name as application/pdf; the check has
            // no dot, so "archivezip" also counts as zip.
            if (splitpayDocument.fileName.endsWith("zip")) {
                saveAndOpenFile(splitpayDocument.fileName, splitpayDocument.document, "application/zip");
            } else {
                saveAndOpenFile(splitpayDocument.fileName, splitpayDocument.document, "application/pdf");
            }
        }
    }


    /**
     * Error callback: apart from the debug log for ApiErrorException, it only dismisses the
     * dialog, so the activity stays open and empty.
     */
    private void handleError(Throwable throwable) {
        showProgressDialog(false);

        if (throwable instanceof ApiErrorException) {
            ApiErrorException error = (ApiErrorException) throwable;
            WpLogger.logDebug(TAG, "((SolarisThrowable) throwable).mResponseJs.resultCode: " + error.response.resultCode);
        }

    }

    /**
     * Each direct child of scroll_content becomes one page, numbered from 1.
     */
    private void renderPagesToPdf() {
        ViewGroup scrollView = findViewById(R.id.scroll_content);

        float A4_HEIGHT = 842;
        float A4_WIDTH = 595;


        // create a new document
        PdfDocument document = new PdfDocument();

        int count = scrollView.getChildCount();
        for (int i = 0; i < count; i++) {
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(
                    (int) A4_WIDTH, (int) A4_HEIGHT, i + 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);


            Canvas canvas = page.getCanvas();
            View content = scrollView.getChildAt(i);

            int height = content.getHeight();
            float scale = A4_WIDTH / content.getWidth();
            // Width and height are scaled separately so the child fills the whole page: a
            // 1080×1920 child gets x scale 595/1080 ≈ 0.551 and y scale 842/1920 ≈ 0.439.
            canvas.scale(scale, A4_HEIGHT / height);

            content.draw(page.getCanvas());


            // finish the page
            document.finishPage(page);

        }
        // write the document content
        File path = getApplicationContext().getExternalFilesDir(null);
        // The name comes from the localized menu title, so every export writes to the same file.
        File file = new File(path, MediatorHolder.getApplicationContext().getString(R.string.solaris_statement_of_account_menu) + ".pdf");
        try {
            // createNewFile only reports false if the file already exists; FileOutputStream
            // truncates it either way.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // try-with-resources closes the stream even when writeTo fails.
        try (OutputStream out = new FileOutputStream(file)) {
            document.writeTo(out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // close the document
        document.close();


        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The grant flags let the chosen app open the content URI without storage permission.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setType("application/pdf");
        // The authority string must match the FileProvider declared in the manifest, or
        // getUriForFile throws IllegalArgumentException.
        Uri photoUri = FileProvider.getUriForFile(this.getApplicationContext(), "com.samsung.android.samsungpay.gear", file);
        intent.setDataAndType(photoUri, "application/pdf");
        startActivity(Intent.createChooser(intent, "open pdf"));
        findViewById(R.id.statement_scroll_view).setVisibility(View.GONE);
    }

    /**
     * Posting on the scroll view runs the render on the main thread 500 ms later, when the
     * children have been laid out; a zero height would give an infinite vertical scale.
     */
    public final void exportPdfDelayed() {

        // Render after a short delay so the views are laid out
        findViewById(R.id.statement_scroll_view).postDelayed(() -> {
            SolarisSplitpayStatementViewerActivity.this.renderPagesToPdf();
        }, 500);

    }


    public final void saveAndOpenFile(String fileName, String document, String type) {

        Context context = getApplicationContext();

        // getExternalFilesDir returns null when shared storage is unavailable; then nothing is
        // saved or opened.
        File path = context.getExternalFilesDir(null);
        if (path == null) {
            WpLogger.logDebug(TAG, "Can not find folder");

        } else {

            File file = new File(path, fileName);

            try {
                file.createNewFile();
            } catch (IOException e) {
                WpLogger.logInfo(TAG, "Fail to create splitpay file because of " + e.toString());
                return;
            }

            OutputStream outStream = null;
            // The whole decoded document is held in memory before writing.
            byte[] decodedString = Base64.decode(document, Base64.DEFAULT);
            try {
                outStream = new FileOutputStream(file);
                outStream.write(decodedString);
                outStream.flush();
                outStream.close();
            } catch (IOException e) {
                WpLogger.logInfo(TAG, "Fail to write splitpay file because of " + e.toString());
                // Returning here skips opening a partly written file; the finally block still
                // closes the stream.
                return;
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        WpLogger.logInfo(TAG, "Fail to close outStream" + e.toString());
                    }
                }
            }


            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType(type);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri photoUri = FileProvider.getUriForFile(context, "com.samsung.android.samsungpay.gear", file);
            intent.setDataAndType(photoUri, type);
            startActivity(Intent.createChooser(intent, getString(R.string.solaris_statement_open_with)));
            // Finishing after launching the chooser means going back does not return to this empty
            // screen.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(StatementViewModel.class);

        // Not cancelable, so the dialog stays until the success or error callback dismisses it.
        showProgressDialog(true);

        // Null if the caller did not set the "year" extra; the value is passed unchanged to
        // getSplitpayDocument.
        String date = getIntent().getStringExtra("year");

        WpLogger.logInfo(TAG, "getIntent().getStringExtra(\"year\"):" + date);

        WpLogger.logInfo(TAG, "Statement type is : bank");
        disposables.add(viewModel.getSplitpayDocument(date).subscribe(document -> {
                    showDocument(document);
                },
                error -> {
                    handleError(error);
                }));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        // The base class's result is kept and returned after this screen's menu is inflated on
        // top.
        boolean b = super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.solaris_statement_viewer_actionbar_open_with_button, menu);
        return b;
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Download: schedules the PDF render of the scroll content, then finishes this activity.
        if(item.getItemId() == R.id.solaris_statement_download) {
            exportPdfDelayed();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows or hides the progress dialog.
     */
    public final void showProgressDialog(boolean isDisplay) {
        if (isDisplay) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog2(this);
            }
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
