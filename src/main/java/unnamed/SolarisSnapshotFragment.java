/*
 * Shows a web page for linking a bank account in a JavaScript-enabled WebView and reacts to the
 * view model's streams. onCreateView picks the view model by host activity and configures the
 * WebView. It then exposes the view model's bridge to page scripts and subscribes on the main
 * thread to outcomes, account snapshots, push data and the page markup, which is loaded as base64
 * data. All four subscriptions go into one CompositeDisposable3, which onDestroyView clears before
 * dismissing the progress dialog.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.NightModeUtil;
import com.samsung.android.samsungpay.gear.solaris.bankvalidation.AddorChangeReferenceAccountActivity;
import com.samsung.android.samsungpay.gear.solaris.model.Snapshot;
import com.samsung.android.samsungpay.gear.solaris.model.SolarisPushData;

import java.nio.charset.StandardCharsets;
import java.util.Optional;

public class SolarisSnapshotFragment extends Fragment {
    public static final String TAG = SolarisSnapshotFragment.class.getSimpleName();
    public ProgressDialogView dialog;
    public IdentificationViewModel viewModel;
    public CompositeDisposable3 disposables = new CompositeDisposable3();

    private void onFindOutMoreClicked(DialogInterface dialog, int which) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.payments.example/de/support/requirements/")));
    }

    /**
     * Retry button handler: reloads the page currently shown in the WebView.
     */
    public static void reloadWebView(WebView webView, DialogInterface dialog, int which) {
        webView.reload();
    }

    public static void onLaterClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Success shows the progress dialog and cancel only logs. Any other outcome, null included,
     * opens an error dialog with reload, later and find-out-more buttons.
     */
    private void handleResult(WebView webView, IdentificationViewModel.IdentificationOutcome outcome) {
        if (IdentificationViewModel.IdentificationOutcome.SUCCESS == outcome) {
            showDialog();
            return;
        }
        if (IdentificationViewModel.IdentificationOutcome.CANCELED == outcome) {
            WpLogger.logVerbose(TAG, "Webview canceled");
            return;
        }
        SDialog solarisDialog = new SDialog(getContext());
        solarisDialog.setTitleRes(R.string.solaris_could_not_link).setContentView(HtmlTextUtils.fromHtml(getActivity(), String.format(getString(R.string.solaris_try_again_with_another_bank_account), new Object[0]))).setCancelable(true).setPositiveButton(com.samsung.android.samsungpay.gear.R.string.UNABLE_TO_LOAD_CARD, (dialogInterface, i) -> {
            SolarisSnapshotFragment.reloadWebView(webView, dialogInterface, i);
        }).setNeutralButton(com.samsung.android.samsungpay.gear.R.string.button_later, (dialogInterface, i) -> {
            SolarisSnapshotFragment.onLaterClicked(dialogInterface, i);
        }).setNegativeButton(R.string.solaris_find_out_more, (dialogInterface, i) -> {
            SolarisSnapshotFragment.this.onFindOutMoreClicked(dialogInterface, i);
        });
        solarisDialog.show();
    }

    private void onSnapshotLoaded(Snapshot snapshot) {
        // The IBAN is stored only when the snapshot has one, with spaces removed, e.g. "AB12 3456"
        // becomes "AB123456". The step check below runs even for a null snapshot.
        if (!(snapshot == null || TextUtils.isEmpty(snapshot.iban))) {
            WpLogger.logVerbose(TAG, "getAccountSnapshot finished" + " " + snapshot.status);
            this.viewModel.iban = snapshot.iban.replaceAll(" ", "");
        }
        String tag = TAG;
        WpLogger.logVerbose(tag, "authrizationRequired push received. Check current step and will go next step ");
        // Moves forward only from a step whose code is below CHECK_APPLICATIONS. The step is saved
        // to preferences before the view model is told, and an equal or later step is left as it
        // is.
        if (SolarisPreferences.getInstance().getCurrentStep().getCode() < ApplicationStep.CHECK_APPLICATIONS.getCode()) {
            WpLogger.logVerbose(tag, "need application creation. go next step");
            SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.CHECK_APPLICATIONS);
            this.viewModel.goToStep(ApplicationStep.CHECK_APPLICATIONS);
        }
    }

    private void onSnapshotChanged(SolarisPushData pushData) {
        WpLogger.logVerbose(TAG, "Snapshot changed");
        this.viewModel.onUnexpectedPush(pushData);
    }

    public static void loadHtml(WebView webView, String html) {
        // Base64 keeps '#' and '%' in the markup from being read as URL syntax by loadData.
        webView.loadData(Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html", "base64");
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both branches take the view model from the activity's provider, so the fragment shares
        // it with its host. The bank-account variant is stored in the IdentificationViewModel
        // field, so it must be a subtype.
        if (getActivity() instanceof AddorChangeReferenceAccountActivity) {
            this.viewModel = ViewModelProviders.of(getActivity()).get(BankAccountViewModel.class);
        } else {
            this.viewModel = ViewModelProviders.of(getActivity()).get(IdentificationViewModel.class);
        }
        this.dialog = ProgressDialogFactory.createProgressDialog(getContext());
        View solarisView = View.inflate(inflater.getContext(), com.samsung.android.samsungpay.gear.R.layout.solaris_snapshot_fragment, null);
        WebView webView = (WebView) solarisView.findViewById(com.samsung.android.samsungpay.gear.R.id.solaris_snapshot_web_view);
        WebSettings settings = webView.getSettings();
        if (settings != null) {
            // Scripts must run for the page to call the bridge added below; file access stays off.
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(false);
            settings.setDomStorageEnabled(true);
            // In night mode, a transparent background (0) and force-dark value 2, which is
            // WebSettings.FORCE_DARK_ON, make the page render dark.
            if (NightModeUtil.isNightMode()) {
                webView.setBackgroundColor(0);
                settings.setForceDark(2);
            }
        }
        // Page scripts reach the view model's bridge object under the name given here.
        webView.addJavascriptInterface(this.viewModel.createWebBridge(), "SolarisWebBridge");
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                WpLogger.logAsVerbose(SolarisSnapshotFragment.getLogTag(), "onConsoleMessage " + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        // Each stream is observed on the main thread because its handler touches views and
        // dialogs. The webView captured here is the one the error dialog reloads.
        this.disposables.add(this.viewModel.observeResults().observeOn(AndroidSchedulers.mainThread()).subscribe(outcome -> {
            SolarisSnapshotFragment.this.handleResult(webView, outcome);
        }));
        this.disposables.add(this.viewModel.observeIdentificationSnapshots().observeOn(AndroidSchedulers.mainThread()).subscribe(snapshot -> {
            SolarisSnapshotFragment.this.onSnapshotLoaded(snapshot);
        }));
        this.disposables.add(this.viewModel.observePushData().observeOn(AndroidSchedulers.mainThread()).subscribe(pushData -> {
            SolarisSnapshotFragment.this.onSnapshotChanged(pushData);
        }));
        // The markup is produced on the io scheduler, and only the load moves to the main thread,
        // where WebView calls must run.
        this.disposables.add(this.viewModel.getIframeUrl().subscribeOn(SchedulerProvider.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(html -> {
            SolarisSnapshotFragment.loadHtml(webView, html);
        }));
        TokenEventLogger.logEvent("N_Link_Request");
        return solarisView;
    }

    @Override
    public void onDestroyView() {
        this.disposables.clear();
        dismissDialog();
        super.onDestroyView();
    }

    public static String getLogTag() {
        return TAG;
    }

    public void dismissDialog() {
        // Optional.ofNullable skips the call when no dialog was created.
        Optional.ofNullable(this.dialog).ifPresent(LoadingDialog::dismiss);
    }

    public void showDialog() {
        Optional.ofNullable(this.dialog).ifPresent(LoadingDialog::show);
    }

}
