/*
 * Shows one account message in detail and, for post-box items, lets the user download the document
 * attached to it. onCreate binds the layout, gets the SolarisAccountViewModel and reads the
 * message id and the post-box marker from the launching Intent. onResume then loads all account
 * messages under the base class's loading display, and applyMessages fills in the title, contents
 * and date of the entry whose id matches, marking it read if it has no readAt. The download menu
 * action fetches the document, decodes its Base64 content into the app's external files folder and
 * passes a FileProvider URI to a chooser for viewing.
 */
package com.samsung.android.samsungpay.gear.solaris.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProviders;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.common.ui.SolarisBaseActivity;
import com.samsung.android.samsungpay.gear.solaris.model.MessageForPostBoxItem;
import com.samsung.android.samsungpay.gear.solaris.model.Messages;
import com.samsung.android.samsungpay.gear.solaris.model.PostBoxDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import unnamed.ActionBarHelper;
import androidx.databinding.DataBindingUtil;
import unnamed.FeatureFlags;
import unnamed.MessageDetailBinding;
import unnamed.Observable2;
import unnamed.ResultObserver;
import unnamed.SolarisAccountViewModel;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

public class SolarisAccountMessageDetailActivity extends SolarisBaseActivity {

    public static final String TAG = SolarisAccountMessageDetailActivity.class.getSimpleName();

    public SolarisAccountViewModel viewModel;
    public MessageDetailBinding binding;
    /**
     * Set from the extra_message_id extra in onCreate; applyMessages calls equals on it, so a
     * missing extra makes that step throw NullPointerException.
     */
    public String messageId;
    /**
     * Stays false unless the post-box feature flag is on and the Intent carries
     * extra_is_post_box_item as true; it controls both the download menu and the download action.
     */
    public boolean isPostBoxItem = false;

    @Override
    public boolean isChecked() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.solaris_account_message_detail_activity);
        viewModel = ViewModelProviders.of(this).get(SolarisAccountViewModel.class);

        ActionBarHelper actionBarHelper = getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.solaris_account_messages_title);
        }


        // getIntent() is checked for null before extras are read; with no extras, both fields keep
        // their defaults.
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        if (extras != null) {
            messageId = extras.getString("extra_message_id");
            if (FeatureFlags.isEnabled("FEATURE_SOLARIS_ENABLE_POST_BOX_MESSAGES")) {
                isPostBoxItem = extras.getBoolean("extra_is_post_box_item");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (FeatureFlags.isEnabled("FEATURE_SOLARIS_ENABLE_POST_BOX_MESSAGES")) {
            if (isPostBoxItem) {
                getMenuInflater().inflate(R.menu.account_messages_download_menu, menu);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home item only logs an event here; every branch still passes the item on to
            // super afterwards.
            SpayCommonUtils.logBigData("DE027", "DE094",
                    -1L, null);
        } else if (item.getItemId() == R.id.download_button && isPostBoxItem) {
            downloadPostBoxDocument();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading runs on every resume, so coming back to this screen reloads the messages and
        // applies read status again.
        runWithLoading(getAccountMessagesObservable());
    }

    public Observable2<?> getAccountMessagesObservable() {
        // applyMessages returns true on every path, so the mapped value carries no result; errors
        // are logged with their message.
        return viewModel.getAccountMessages()
                .map(result -> applyMessages(result))
                .doOnError(error -> WpLogger.logDebug(TAG, "getObserableForAccountMessages failed : " + error.getMessage()));
    }

    @Override
    public void showLoading() {
        super.showLoading();
        binding.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Skips the view update once finish() has run, for example after applyMessages has closed
        // the screen because the message list was null.
        if (!isFinishing()) {
            binding.loadingView.setVisibility(View.GONE);
        }
    }

    private Boolean applyMessages(Messages messages) {
        List<Messages.Message> allMessages = messages.messages;

        // A null list closes the screen; an empty list leaves the views unfilled and the screen
        // open.
        if (allMessages == null) {
            finish();
            return true;
        }

        // The whole list is scanned and every entry with a matching id is bound, so a later
        // duplicate would overwrite the text of an earlier one.
        for (Messages.Message message : allMessages) {
            if (messageId.equals(message.id)) {
                binding.titleView.setText(message.title);
                binding.contentsView.setText(message.contents);
                binding.dateView.setText(message.createdAt);
                if (FeatureFlags.isEnabled("FEATURE_SOLARIS_ENABLE_POST_BOX_MESSAGES")) {
                    // Marking happens only while readAt is empty, so opening an already read
                    // message sends no request; with the flag on, post-box items use their own
                    // mark call.
                    if (TextUtils.isEmpty(message.readAt)) {
                        if (message instanceof MessageForPostBoxItem) {
                            viewModel.markPostBoxItemRead(message.id);
                        } else {
                            viewModel.markMessageRead(message.id);
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(message.readAt)) {
                        viewModel.markMessageRead(message.id);
                    }
                }
            }
        }
        return true;
    }

    public final void downloadPostBoxDocument() {
        viewModel.getPostBoxDocument(messageId)
                .subscribe(new ResultObserver<PostBoxDocument>() {
                    @Override
                    public void onSuccess(PostBoxDocument document) {
                        openDocument(document);
                        dispose();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        WpLogger.logDebug(TAG, "getPostBoxDocument failed" + error.getMessage());
                        dispose();
                    }
                });
    }

    public final void openDocument(PostBoxDocument myDocument) {
        if (TextUtils.isEmpty(myDocument.document) || TextUtils.isEmpty(myDocument.fileName)) {
            WpLogger.logDebug(TAG, "invalid post box document data");
            return;
        }
        // The MIME type depends only on the name's ending: "report.zip" gives application/zip,
        // while "statement.pdf" or any other name falls back to application/pdf.
        if (myDocument.fileName.endsWith("zip")) {
            writeDocumentFile(myDocument.fileName, myDocument.document, "application/zip");
        } else {
            writeDocumentFile(myDocument.fileName, myDocument.document, "application/pdf");
        }
    }

    public final void writeDocumentFile(String fileName, String encodedDoc, String type) {
        // getExternalFilesDir(null) returns null when shared storage is unavailable; the download
        // then stops after one log line.
        File documentFolder = getApplicationContext().getExternalFilesDir(null);
        if (documentFolder == null) {
            WpLogger.logDebug(TAG, "Can't find folder");
            return;
        }

        // Only the last path segment is used so the file stays inside the folder
        File documentFile = new File(documentFolder, new File(fileName).getName());
        try {
            // createNewFile returns false without error if the file already exists, and the stream
            // below then overwrites its contents.
            documentFile.createNewFile();
        } catch (IOException e) {
            WpLogger.logInfo(TAG, "Fail to create contract file because of " + e.getMessage());
            return;
        }

        // The whole Base64 text is decoded into memory before anything is written.
        byte[] decodedStr = Base64.decode(encodedDoc, Base64.DEFAULT);
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(documentFile);
            stream.write(decodedStr);
            stream.flush();
            stream.close();
        } catch (IOException e) {
            WpLogger.logInfo(TAG, "Fail to write contract file because of " + e.getMessage());
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                WpLogger.logInfo(TAG, "Fail to close stream" + e.getMessage());
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType(type);
        // The grant flags let the app picked in the chooser open the content URI without direct
        // access to this app's files folder.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // FileProvider turns the file into a content URI under the given authority, which must
        // match a provider declared for this app.
        Uri docURI = FileProvider.getUriForFile(getApplicationContext(), "androidx.databinding.ktx",
                documentFile);
        intent.setDataAndType(docURI, type);
        startActivity(Intent.createChooser(intent, getString(R.string.solaris_statement_open_with)));
    }
}
