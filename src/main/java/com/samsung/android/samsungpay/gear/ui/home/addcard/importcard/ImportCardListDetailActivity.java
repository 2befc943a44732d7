/*
 * Shows one restorable card, found by the reference id in the launching intent, and offers a
 * delete action. Each onResume reloads the card from RestoreCardManager and fills in the name,
 * brand and number views. The menu item deletes the card through deletePoRestoreCard behind a
 * progress dialog. On success the screen closes with a toast; on failure it closes after the
 * failure dialog is acknowledged.
 */
package com.samsung.android.samsungpay.gear.ui.home.addcard.importcard;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import unnamed.ActionBarHelper;
import unnamed.ActivityUtil;
import unnamed.DeleteCardCallback;
import unnamed.ProgressDialog2;
import unnamed.RestoreCardManager;
import unnamed.SDialog;
import unnamed.WpLogger;

public class ImportCardListDetailActivity extends SpayBaseActivity {

    private final String TAG = ImportCardListDetailActivity.class.getSimpleName();
    private String cardRefId;
    private CardInfoVO cardInfo;
    private ActionBarHelper actionBarHelper;

    public void customizeActionBar() {
        actionBarHelper = getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.card_detail_title);
        }
    }

    public void onBackPressed() {
        // Back always returns result 10 to the caller.
        setResult(10);
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();
        // Sets actionBarHelper; onCreateOptionsMenu skips the action bar setup while it is null.
        customizeActionBar();
    }

    public void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // Reloaded on every resume so the views reflect the current stored card. If the lookup
        // returns null, the views keep their layout defaults and delete stays disabled.
        cardRefId = intent.getStringExtra("EXTRA_CARD_INFO_REF_ID");
        cardInfo = RestoreCardManager.getInstance(this).getRestoreCard(cardRefId);
        if (cardInfo != null) {
            ((TextView) findViewById(R.id.card_name)).setText(cardInfo.cardName);
            setIssuerBrandName2((TextView) findViewById(R.id.brand_name));
            ((TextView) findViewById(R.id.card_number)).setText(cardInfo.cardNumber);
        }
    }

    private void setIssuerBrandName2(TextView cardNameView) {
        WpLogger.logVerbose(TAG, "setIssuerBrandName()");
        String issuerBrandName = cardInfo.cardBrand;
        // A card without a brand hides the brand view entirely instead of showing an empty line.
        if (TextUtils.isEmpty(issuerBrandName)) {
            WpLogger.logInfo(TAG, "Issuer Brand Name is null");
            cardNameView.setVisibility(View.GONE);
            return;
        }
        String brandName = "";
        // ActivityUtil decides from the card type and display name whether the display name is
        // shown. Otherwise the brand code is mapped to its display name.
        if (!ActivityUtil.useCardDisplayName(cardInfo.cardType, cardInfo.cardDisplayName)) {
            brandName = ActivityUtil.getBrandDisplayName(issuerBrandName);
        } else {
            brandName = cardInfo.cardDisplayName;
        }
        cardNameView.setText(brandName);
        cardNameView.setVisibility(View.VISIBLE);
    }

    private void setupLayout() {
        setContentView(R.layout.import_card_detail_activity);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.deletecard_moremenu, menu);

        if (actionBarHelper != null) {
            actionBarHelper.setOptionsMenu(menu, this, 999);
            actionBarHelper.setActionButtonVisible(true);
        }

        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Deletion is attempted only when a card was loaded. Other items fall through to the base
        // handler.
        if (item.getItemId() == R.id.deletecard_moremenu && cardInfo != null) {
            final ProgressDialog2 progressDialog = ActivityUtil.showProgressDialog(this);
            RestoreCardManager.getInstance(this).deletePoRestoreCard(cardInfo, new DeleteCardCallback() {
                public void onSuccess() {
                    progressDialog.dismiss();
                    Toast.makeText(ImportCardListDetailActivity.this, R.string.card_detail_delete_toast, Toast.LENGTH_SHORT).show();
                    finish();
                }

                public void onFail() {
                    progressDialog.dismiss();
                    // The dialog cannot be cancelled, so pressing OK is the only way out, and it
                    // closes the screen.
                    new SDialog(ImportCardListDetailActivity.this).setMessageRes(R.string.card_state_delete_failed_desc)
                            .setTitleRes(R.string.card_state_delete_failed).setCancelable(false)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ImportCardListDetailActivity.this.finish();
                        }
                    }).show();
                }
            });
        }
        return super.onOptionsItemSelected(item);
    }
}
