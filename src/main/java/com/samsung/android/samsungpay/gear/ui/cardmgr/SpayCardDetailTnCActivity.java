/*
 * Shows terms text passed in the intent, with the title from "tnc_title". The content is rendered
 * as HTML in a web view when "tnc_type" is "text/html", and as plain text otherwise, including
 * when the type is absent. The extra layout is hidden, and the shared agree button becomes an
 * always active OK button that closes the screen.
 */
package com.samsung.android.samsungpay.gear.ui.cardmgr;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import java.nio.charset.StandardCharsets;

import unnamed.ActionBarHelper;
import androidx.databinding.DataBindingUtil;
import unnamed.RegisterTncBinding;

public class SpayCardDetailTnCActivity extends SpayBaseActivity implements View.OnClickListener {
    public RegisterTncBinding binding;

    public void onClick(View view) {
        // Closing requires the button to be activated, which onCreate sets.
        if (view.getId() == R.id.agree_all_button && this.binding.buttonLayout.agreeAllButton.isActivated()) {
            finish();
        }
    }

    public void updateActionBarTitle(String title) {
        ActionBarHelper actionBarHelper = getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitleText(title);
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        updateActionBarTitle(intent.getStringExtra("tnc_title"));
        this.binding = (RegisterTncBinding) DataBindingUtil.setContentView(this, R.layout.register_tnc);
        String stringExtra = intent.getStringExtra("TNC");
        this.binding.extraLayout.setVisibility(View.GONE);
        // Only the matching view is made visible, so the other one keeps the layout's own
        // visibility.
        if ("text/html".equals(intent.getStringExtra("tnc_type"))) {
            this.binding.tncWebView.setVisibility(View.VISIBLE);
            // Passing base64 data to loadData keeps characters such as '#' and '%' from being read
            // as URL syntax.
            this.binding.tncWebView.loadData(Base64.encodeToString(stringExtra.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64");
        } else {
            this.binding.tncTextView.setVisibility(View.VISIBLE);
            this.binding.tncTextView.setText(stringExtra);
        }
        // The button is relabelled OK and made enabled, activated and clickable, so a single press
        // passes the check in onClick.
        this.binding.buttonLayout.agreeAllButton.setText(R.string.ok);
        this.binding.buttonLayout.agreeAllButton.setOnClickListener(this);
        this.binding.buttonLayout.agreeAllButton.setEnabled(true);
        this.binding.buttonLayout.agreeAllButton.setActivated(true);
        this.binding.buttonLayout.agreeAllButton.setClickable(true);
    }
}
