/*
 * Reads a payment card over NFC and returns its details to the calling activity. onCreate builds
 * the layout and the foreground-dispatch setup, and onResume and onPause turn dispatch on and off.
 * Each tag that arrives through onNewIntent is connected as IsoDep and parsed by TaggingParser. A
 * successful parse returns the card number, expiry and holder name through sendCardResult. A
 * failure shows the failure text or a dialog whose OK button closes the activity.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcF;
import android.os.Bundle;
import android.os.MemoryFile;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.SharedMemoryFile;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;

import unnamed.ActionBarHelper;
import unnamed.SDialog;
import unnamed.WpLogger;

public class CardProvisionViaNFC extends SpayBaseActivity {
    /**
     * getDefaultAdapter returns null on devices without NFC; onResume and onPause then skip
     * foreground dispatch.
     */
    public NfcAdapter nfcAdapter;
    public PendingIntent pendingIntent;
    public IntentFilter[] intentFilters;
    public String[][] techLists;
    public ProgressBar progressBar;
    public TextView tagText, failedText;
    public SDialog nfcDialog;

    /**
     * The card number does not go into the intent directly. Its UTF-8 bytes are written to a
     * MemoryFile, which is registered with SharedMemoryFile under the current time in
     * milliseconds, and only that long key travels as CARD_NUMBER. An IOException or
     * IndexOutOfBoundsException closes the memory file and finishes without setting a result.
     */
    public void sendCardResult(String cardNumber, String expirationDate, String cardHolder) {
        WpLogger.logInfo("CardProvisionViaNFC", "onLaunchPost()");
        Intent intent = new Intent();

        SharedMemoryFile.getInstance().setReady(false);
        byte[] array = cardNumber.getBytes(StandardCharsets.UTF_8);
        MemoryFile memory = null;
        try {
            memory = new MemoryFile("card_number", array.length);
            memory.writeBytes(array, 0, 0, array.length);
            final long time = System.currentTimeMillis();
            SharedMemoryFile.getInstance().putFile(time, memory);
            intent.putExtra("CARD_NUMBER", time);
        } catch (IOException | IndexOutOfBoundsException e) {
            {
                WpLogger.logInfo("CardProvisionViaNFC", "onLaunchPost " + e);

                if (memory != null)
                    memory.close();
                finish();
                return;
            }
        }
        intent.putExtra("CARD_VALID_THROUGH", expirationDate);
        // The holder name is added only outside the china region and only when it is non-empty.
        if (!OCRUtils.getRegionName().equals("china") && !TextUtils.isEmpty(cardHolder) )
            intent.putExtra("CARD_HOLDER_NAME", cardHolder);
        intent.putExtra("extra_card_reader_nfc", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * true shows the progress bar and tagging text and hides the failure text; false does the
     * reverse.
     */
    public final void showTagProgress(boolean isShow) {
        if (isShow) {
            progressBar.setVisibility(View.VISIBLE);
            tagText.setVisibility(View.VISIBLE);
            failedText.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            tagText.setVisibility(View.GONE);
            failedText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog is built once and reused. The isShowing check keeps repeated bad tags from
     * stacking up several copies of it.
     */
    public final void showNfcErrorDialog() {
        if (nfcDialog == null) {
            nfcDialog = new SDialog(this);
            nfcDialog.setMessageRes(R.string.nfc_card_can_not_read_dialog);
            nfcDialog.setPositiveButtonText(getResources().getString(R.string.ok_dialog_button), this::onDialogOk);
        }
        if (!nfcDialog.isShowing ()) nfcDialog.show();
    }

    @Override
    public void customizeActionBar() {
        ActionBarHelper actionBarHelper = getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.add_using_nfc_card_header);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initNfcForeground();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        TaggingParser.ParseValue parseValue;
        Tag nfcExtraTag = intent.getParcelableExtra("android.nfc.extra.TAG");
        if (nfcExtraTag == null) {
            WpLogger.logInfo("CardProvisionViaNFC","nfcExtraTag is null");
            showTagProgress(false);
            return;
        }

        String[] techList = nfcExtraTag.getTechList();
        if (techList != null) {
            WpLogger.logVerbose("CardProvisionViaNFC", "support tech :" + StringUtils.join(techList, ","));
        }

        IsoDep iSoDEP = IsoDep.get(nfcExtraTag);
        if (iSoDEP == null) {
            WpLogger.logVerbose("CardProvisionViaNFC", "onNewIntent");
            showNfcErrorDialog();
            return;
        }

        try {
            iSoDEP.connect();
            showTagProgress(true);
        } catch (IOException e) {
            showTagProgress(false);
            WpLogger.logDebug("CardProvisionViaNFC", "onNewIntent " + e.getStackTrace()[0]);
            return; // return here when failed to connect
        }

        // Parse status 0 returns the card and finishes. Status 1 shows the dialog and then the
        // failure text. Status 2 returns and leaves the progress view showing. Any other status
        // shows only the failure text.
        TaggingParser mTaggingParser = new TaggingParser(iSoDEP);
        parseValue = mTaggingParser.parse();

        WpLogger.logInfo("CardProvisionViaNFC", "Result :" + parseValue.status);

        switch (parseValue.status) {
            case 0:
                sendCardResult(parseValue.pan, parseValue.expiry, parseValue.holderName);
                return;
            case 1:
                showNfcErrorDialog();
                break;
            case 2:
                return;
            default:
                break;
        }

        showTagProgress(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists);
        }
    }

    public final void initViews() {
        customizeActionBar();
        setContentView(R.layout.nfc_tag_view);
        progressBar = ((ProgressBar)findViewById(R.id.nfc_tagging_progress));
        tagText = ((TextView)findViewById(R.id.nfc_tagging_text));
        failedText = ((TextView)findViewById(R.id.nfc_failed_text));

    }

    /**
     * The pending intent targets this activity with FLAG_ACTIVITY_SINGLE_TOP, so tags reach
     * onNewIntent of the running instance. FLAG_MUTABLE lets the system add the tag extras to it.
     * If addDataType fails, the tech filter is kept without a data type. techLists names NfcF
     * only.
     */
    public final void initNfcForeground() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        Intent intent = new Intent(this, getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
        IntentFilter techDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        IntentFilter stateChanged = new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
        try {
            techDetected.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            WpLogger.logDebug("CardProvisionViaNFC", "onCreate " + e);

        }
        intentFilters = new IntentFilter[]{techDetected, tagDetected, stateChanged};
        techLists = new String[][]{new String[]{NfcF.class.getName()}};
    }
    /**
     * Closes the activity without calling setResult, so the caller receives no card data.
     */
    private void onDialogOk(DialogInterface dialog, int which) {
        finish();
    }
}
