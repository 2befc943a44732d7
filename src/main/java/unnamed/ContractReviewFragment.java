/*
 * Shows the application review step before a qualified electronic signature: it loads contract
 * documents, offers downloads for two document groups, shows the credit line limit and starts the
 * signature OTP step. onCreateView wires the binding and view model, shows a progress dialog and
 * keeps the root invisible until the contract list call ends. The list is split into QES and loan
 * mandate documents, which decide which download links appear. A download fetches the files,
 * Base64-decodes them into the app's external files folder and opens them through a FileProvider
 * chooser. All subscriptions share one composite cleared when the view is destroyed.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CurrencyUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.solaris.model.Application;
import com.samsung.android.samsungpay.gear.solaris.model.ContractFile;
import com.samsung.android.samsungpay.gear.solaris.model.GetContractListResp;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Optional;

import kotlin.Unit;

public class ContractReviewFragment extends Fragment {
    public final String TAG = ContractReviewFragment.class.getSimpleName();

    public AccessCardItemBinding binding;
    public OverdraftCreditLineViewModel viewModel;

    /**
     * Filled by classifyDocument from the latest contract list; loadContracts replaces both lists
     * with new empty ones before each load.
     */
    public ArrayList<GetContractListResp.ContractFileInfo> qesDocuments;
    public ArrayList<GetContractListResp.ContractFileInfo> loanMandateDocuments;

    /**
     * Holds every subscription this fragment makes, so onDestroyView can drop them together.
     */
    public final CompositeDisposable3 disposables = new CompositeDisposable3();
    public LoadingDialog progressDialog;

    @SuppressLint("CheckResult")
    public final void loadContracts() {
        qesDocuments = new ArrayList<>();
        loanMandateDocuments = new ArrayList<>();

        // Order matters: collectContracts fills the lists on success, doAfterSuccess then reveals
        // links from the filled lists, and doFinally shows the content and hides progress whether
        // the load succeeded or failed.
        disposables.add(viewModel.loadContractList()
                .subscribeOn(SchedulerProvider.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::showContent)
                .doAfterSuccess(this::showDocumentButtons)
                .subscribe(this::collectContracts));
    }

    private static boolean isNotEmpty(String imgRes) {
        return !TextUtils.isEmpty(imgRes);
    }

    private void loadCardImage(String imgRes) {
        loadImage(imgRes, getString(R.string.solaris_samsung_pay_card), binding.iconImage);
    }

    private void showContent() {
        hideProgress();
        binding.getRoot().setVisibility(View.VISIBLE);
    }

    private void collectContracts(GetContractListResp getContractListResp) {
        // A null response, a null contract array or a size below 1 leaves both lists empty, so no
        // download link is revealed.
        if (getContractListResp != null &&
                getContractListResp.contract != null &&
                getContractListResp.size >= 1) {

            disposables.add(Observable3.fromArray(getContractListResp.contract)
                    .subscribe(this::classifyDocument));
        }
    }

    private void classifyDocument(GetContractListResp.ContractFileInfo contractFileInfo) {
        if ("QES_DOCUMENT".equals(contractFileInfo.documentType)) {
            qesDocuments.add(contractFileInfo);
        } else if ("LOAN_MANDATE_CONTRACT".equals(contractFileInfo.documentType)) {
            loanMandateDocuments.add(contractFileInfo);
            // A loan mandate document also marks the user eligible for split pay in
            // SolarisPreferences; unknown types are only logged.
            SolarisPreferences.getInstance().setEligibilitySplitPay(true);
        } else {
            Logger2.logDebug(TAG, "Unknown type of document");
        }
    }

    private void showDocumentButtons(GetContractListResp getContractListResp) {
        // Links are revealed only for non-empty groups, underlined by adding the underline flag to
        // the existing paint flags, and made clickable.
        if (!qesDocuments.isEmpty()) {
            binding.subtitleText.setVisibility(View.VISIBLE);
            binding.subtitleText.setPaintFlags(binding.subtitleText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            binding.subtitleText.setClickable(true);
        }

        if (!loanMandateDocuments.isEmpty()) {
            binding.titleText.setVisibility(View.VISIBLE);
            binding.statusText.setVisibility(View.VISIBLE);
            binding.statusText.setPaintFlags(binding.statusText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            binding.statusText.setClickable(true);
        }
    }

    private void onQesDownloadClicked(Unit unit) {
        // Logs the usage event with its detail code, shows progress and fetches every QES
        // document; onFileReady or onDownloadError hides the progress again.
        SpayCommonUtils.logBigData("DE010", "DE028", -1, CardUtils.getEnrollmentMode());
        showProgress();
        if (qesDocuments != null) {
            downloadContracts(qesDocuments);
        }
    }

    private void onLoanDownloadClicked(Unit unit) {
        SpayCommonUtils.logBigData("DE010", "DE029", -1, CardUtils.getEnrollmentMode());
        showProgress();
        if (loanMandateDocuments != null) {
            downloadContracts(loanMandateDocuments);
        }
    }

    public final void downloadContracts(ArrayList<GetContractListResp.ContractFileInfo> files) {
        // Each emitted ContractFile is saved and opened; an error hides the progress and reloads
        // the whole contract list, rebuilding both document groups.
        disposables.add(viewModel.fetchContractFiles(files)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        contractFile -> onFileReady(files, contractFile),
                        this::onDownloadError
                ));
    }

    private void onFileReady(ArrayList<GetContractListResp.ContractFileInfo> files, ContractFile contractFile) {
        String fileType = "application/zip";
        String fileName = contractFile.fileName;

        // One requested file keeps its own content type and falls back to contract.pdf for an
        // empty name; several files are treated as one zip, falling back to contract.zip. Example:
        // two loan mandate documents returned with an empty file name are saved as contract.zip
        // with type application/zip.
        if (files.size() == 1) {
            fileType = files.get(0).contentType;
            if (TextUtils.isEmpty(contractFile.fileName)) {
                fileName = "contract.pdf";
            }
        } else if (TextUtils.isEmpty(contractFile.fileName)) {
            fileName = "contract.zip";
        }


        saveAndOpenFile(fileName, contractFile.document, fileType);
        hideProgress();
    }

    private void onDownloadError(Throwable throwable) {
        hideProgress();
        loadContracts();
    }

    private void onQesDownloadError(Throwable throwable) {
        hideProgress();
    }

    private void onLoanDownloadError(Throwable throwable) {
        hideProgress();
    }

    private void onQesSignClicked(Unit unit) {
        SpayCommonUtils.logBigData("DE010", "DE027", -1, CardUtils.getEnrollmentMode());
        viewModel.setStep(ApplicationStep.START_QES_OTP);
    }

    private void onQesOtpError(Throwable throwable) {
        Logger2.logVerbose(TAG, "start qes otp is failed");
    }

    public final void saveAndOpenFile(String filename, String decodeUrl, String fileType) {
        // Files go to the app-specific external files directory; if that returns null, nothing is
        // saved or opened.
        File downloadsDir = MediatorHolder.getApplicationContext().getExternalFilesDir(null);

        if (downloadsDir == null) {
            Logger2.logDebug(TAG, "Can't find folder");
            return;
        }

        File outputFile = new File(downloadsDir, filename);

        try {
            // The name comes from the downloaded ContractFile, so its canonical path must stay
            // under the folder; a name such as ../x resolves outside it and is rejected before any
            // file is created.
            String baseDirPath = downloadsDir.getCanonicalPath() + File.separator;
            if (!outputFile.getCanonicalPath().startsWith(baseDirPath)) {
                Logger2.logDebug(TAG, "Contract file name points outside of folder");
                return;
            }
            outputFile.createNewFile();
        } catch (IOException e) {
            Logger2.logVerbose(TAG, "Fail to create contract file because of " + e.toString());
            return;
        }

        // The document field holds Base64 text, decoded in full into memory before writing.
        byte[] decodedBytes = Base64.decode(decodeUrl, Base64.DEFAULT);

        OutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(outputFile);
            outputStream.write(decodedBytes);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            Logger2.logVerbose(TAG, "Fail to write contract file because of " + e.toString());
            return;
        } finally {
            if (outputStream!= null) {
                try {
                    outputStream.close();
                }
                catch (IOException ex) {
                    Logger2.logVerbose(TAG, "Fail to close stream" + ex.toString());
                }
            }
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType(fileType);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // The authority must match a FileProvider declared by the app, or getUriForFile throws
        // IllegalArgumentException; the grant flags let the chosen viewer open the content URI.
        Uri fileUri = FileProvider.getUriForFile(
                MediatorHolder.getApplicationContext(),
                "com.samsung.android.samsungpay.gear",
                outputFile);

        intent.setDataAndType(fileUri, fileType);
        Intent chooser = Intent.createChooser(intent, getString(R.string.solaris_statement_open_with));
        getActivity().startActivity(chooser);
    }

    public final void sendVasLogging() {
        Application overdraftApplication = viewModel.getOverdraftApplication();
        Application creditLineApplication = viewModel.getCreditLineApplication();

        if (overdraftApplication == null || creditLineApplication == null) {
            Logger2.logDebug(TAG, "sendVasLogging Application is null");
            return;
        }

        // Chooses one of four events from whether each application is QES_READY: both gives
        // N_App_ReqDebSp, only overdraft gives N_App_ReqDeb, only credit line gives
        // N_App_ReqPreSp, neither gives N_App_ReqPre.
        if ("QES_READY".equals(overdraftApplication.status)) {
            if ("QES_READY".equals(creditLineApplication.status)) {
                TokenEventLogger.sendEvent("N_App_ReqDebSp");
            } else {
                TokenEventLogger.sendEvent("N_App_ReqDeb");
            }
        } else {
            if ("QES_READY".equals(creditLineApplication.status)) {
                TokenEventLogger.sendEvent("N_App_ReqPreSp");
            } else {
                TokenEventLogger.sendEvent("N_App_ReqPre");
            }
        }
    }

    public final void showLimitAmount() {
        Application creditLineApplication = viewModel.getCreditLineApplication();
        // A missing application, a missing limit or a status other than QES_READY shows a zero
        // amount in euros instead of the limit.
        if (creditLineApplication == null ||
                creditLineApplication.limit == null ||
                !"QES_READY".equals(creditLineApplication.status)) {
            binding.setTitle(CurrencyUtil.formatCurrencyAmount("EUR", 0));
            return;
        }

        binding.setTitle(CurrencyUtil.formatCurrencyAmount(
                creditLineApplication.limit.currency,
                creditLineApplication.limit.value));
    }

    public final void initView() {
        binding.headerBinding.getRoot().setVisibility(View.VISIBLE);
        // The header marks this screen as step 2 of 3.
        binding.headerBinding.setTotalSteps(3);
        binding.headerBinding.setCurrentStep(2);

        // The card image is loaded only when a dummy image URL is stored; an empty value is
        // filtered out.
        disposables.add(AbstractSingle.just(SolarisPreferences.getInstance().getDummyImg())
                .filter(ContractReviewFragment::isNotEmpty)
                .subscribe(this::loadCardImage));

        // Each click stream passes through preventContinueClickEvent before its handler; the two
        // links start downloads and the action button moves the view model to START_QES_OTP.
        disposables.add(RxViewClicks.clicks(binding.subtitleText)
                .compose(RxTransformers.preventContinueClickEvent())
                .subscribe(this::onQesDownloadClicked, this::onQesDownloadError));
        disposables.add(RxViewClicks.clicks(binding.statusText)
                .compose(RxTransformers.preventContinueClickEvent())
                .subscribe(this::onLoanDownloadClicked, this::onLoanDownloadError));

        disposables.add(RxViewClicks.clicks(binding.actionButton)
                .compose(RxTransformers.preventContinueClickEvent())
                .subscribe(this::onQesSignClicked, this::onQesOtpError));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.solaris_review_start_qes, container, false);

        ActionBarHelper actionBarHelper = ((SpayBaseActivity) getActivity()).getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.solaris_review_application_title);
        }

        viewModel = new androidx.lifecycle.ViewModelProvider(this).get(OverdraftCreditLineViewModel.class);

        progressDialog = ProgressDialogFactory.createProgressDialog(getContext());
        // Progress is shown before initView so it covers the contract load; showContent hides it
        // and reveals the root once the load ends.
        showProgress();

        initView();
        sendVasLogging();

        binding.getRoot().setVisibility(View.INVISIBLE);
        showLimitAmount();
        loadContracts();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Disposes pending loads and downloads so their callbacks no longer reach the destroyed
        // binding.
        disposables.clear();
        hideProgress();

        super.onDestroyView();
    }

    public void loadImage(String url, String cd, ImageView iconView) {
        ImageLoaderProvider.getImageLoader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                // Volley's ImageLoader can call onResponse first with no bitmap when the image is
                // not cached, so the view and its description are set only once a bitmap arrives.
                if (bitmap != null) {
                    iconView.setImageBitmap(bitmap);
                    iconView.setContentDescription(cd);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger2.logDebug(TAG, "onErrorResponse : " + error.getLocalizedMessage());
            }
        });
    }

    public void hideProgress() {
        // Both progress helpers do nothing while the dialog has not been created, as before
        // onCreateView.
        Optional.ofNullable(progressDialog).ifPresent(LoadingDialog::dismiss);
    }

    public void showProgress() {
        Optional.ofNullable(progressDialog).ifPresent(LoadingDialog::show);
    }
}
