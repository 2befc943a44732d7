/*
 * Fills the footer of a card detail screen: customer service contacts, social logos, terms and
 * privacy links, an issuer app launch button and the transaction list. bindViews must run first,
 * because the other methods look up children of mBinding.customerServiceHeader or use the views it
 * caches on mBinding. updateView drives most of the work. It resets the card provider, sets the
 * app icon and builds the customer service rows through setupCustomerService. It then shows the
 * app launch area only when an issuer name and a launch target are both found. The current card
 * comes from the session's scenario manager at its current position, and the first entry of
 * mCardSession.appList supplies the app name, icon and launch target.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.PartnerInfoVO;
import com.samsung.android.samsungpay.gear.ui.cardmgr.SpayCardDetailTnCActivity;
import com.samsung.android.samsungpay.gear.ui.cardmgr.MainScenarioManager;

import java.util.ArrayList;

/**
 * Handles the footer area UI of the card detail screen.
 */
public class CardDetailFooterUiController extends BaseCardDetailController
{

    private void openUrl(String url, View v)
    {
        // The tracking event is logged before the intent is built. The fragment starts the VIEW
        // intent with the BROWSABLE category, so any browsable handler for the URL can open it.
        SpayCommonUtils.logBigData("207", "2034", -1L, null);
        Intent iWebView = new Intent();
        iWebView.setAction("android.intent.action.VIEW");
        iWebView.addCategory("android.intent.category.BROWSABLE");
        Uri uri = Uri.parse(url);
        iWebView.setData(uri);
        mFragment.startActivity(iWebView);
    }
  
    public boolean checkAppLaunch()
    {
        SpayLog.debug("SpayCardDetailFragmentFooterUIController", "checkAppLaunch()");

        boolean callLayoutCreated = false;
        if (CardUtils.isDummyCard(mCardProvider.getCardInfo()))
        {
            mBinding.customerServiceHeader.setVisibility(View.GONE);
        } else
        {
            mBinding.customerServiceHeader.setVisibility(View.VISIBLE);
            // The button is cached on the binding because launchIssuerApp, called below, sets its
            // listener and may replace the OPEN label set on the next line.
            mBinding.appLaunchButton = mBinding.customerServiceHeader.findViewById(R.id.card_detail_chase_customer_service_btn);
            mBinding.appLaunchButton.setText(mFragment.getResources().getString(R.string.card_detail_bottom_open).toUpperCase());
            ArrayList<PartnerInfoVO> appList = mCardSession.appList;

            if(appList != null && appList.size() >0)
            {
                String appPackageName = appList.get(0).email;
                if (appPackageName != null && !"".equals(appPackageName))
                {
                    Uri appPackageURI = Uri.parse(appPackageName);
                    // Only the query part is tested. A URI with no query gives null and so takes
                    // the launch branch.
                    String packageName = appPackageURI.getQuery();
                    SpayLog.debug("SpayCardDetailFragmentFooterUIController", "query "+ packageName);

                    if( packageName != null && packageName.contains("=null"))
                    {
                        mBinding.appLaunchButton.setClickable(false);
                    } else
                    {
                        // launchIssuerApp receives the whole string, not only the query.
                        launchIssuerApp(appPackageName);
                        callLayoutCreated = true;
                    }
                } else
                {
                    SpayLog.debug("SpayCardDetailFragmentFooterUIController", "app package name is null");
                    mBinding.appLaunchButton.setClickable(false);
                }
            } else
            {
                // With no app entries the button keeps its OPEN label and clickability, and false
                // is returned.
                SpayLog.debug("SpayCardDetailFragmentFooterUIController", "mAppSize size is 0");
            }
        }
        return callLayoutCreated;
    }

    public void enableScroll()
    {
        SpayLog.debug("SpayCardDetailFragmentFooterUIController", "enableScroll()");
        mBinding.detailSwitcher.setScrollDisabled(false);
    }

    /**
     * Uses the phone field of the first appList entry as a file path for Drawable.createFromPath.
     * Returns true whenever that field is non-empty, even if no drawable could be made from it. An
     * empty or null list hides the whole customer service layout, not just the icon; updateView
     * may show that layout again afterwards.
     */
    public final boolean getAppLauncherIcon()
    {
        boolean bIconAvailable = false;
        SpayLog.debug("SpayCardDetailFragmentFooterUIController", "getAppLauncherIcon()");
        ArrayList<PartnerInfoVO> appList = mCardSession.appList;

        if (appList != null && appList.size()>0)
        {
            String appIconUri = appList.get(0).phone;

            if (appIconUri != null && !"".equals(appIconUri))
            {
                SpayLog.debug("SpayCardDetailFragmentFooterUIController", "Issuer app icon uri is not null");
                Drawable drawable = Drawable.createFromPath(appIconUri);
                ImageView customIcon = mBinding.customerServiceHeader.findViewById(R.id.card_detail_chase_customer_service_img);
                customIcon.setImageDrawable(drawable);
                mBinding.customerServiceIcon.setVisibility(View.VISIBLE);
                bIconAvailable = true;
            } else
            {
                SpayLog.debug("SpayCardDetailFragmentFooterUIController", "Issuer app icon uri is null");
                mBinding.customerServiceIcon.setVisibility(View.GONE);
            }
        } else
        {
            mBinding.customerServiceLayout.setVisibility(View.GONE);
            SpayLog.debug("SpayCardDetailFragmentFooterUIController", "mAppList == null || mAppList size == 0 ");
        }
        return bIconAvailable;
    }

    /**
     * Writes the url field of the first appList entry into the name view and returns true only
     * when it is non-empty; an empty value shows a fallback string and returns false. With no app
     * entries the name view is left untouched. updateView uses the result to decide whether
     * checkAppLaunch runs at all.
     */
    public boolean getIssuerName()
    {
        boolean bIssuerAvailable = false;
        SpayLog.debug("SpayCardDetailFragmentFooterUIController", "getIssuerName()");
        ArrayList<PartnerInfoVO> appList = mCardSession.appList;

        if (appList != null && appList.size() >0)
        {
            String issuerName =  appList.get(0).url;
            TextView tvIssuerNameView = mBinding.customerServiceHeader.findViewById(R.id.card_detail_chase_customer_service_name);
            if (issuerName != null && !"".equals(issuerName))
            {
                tvIssuerNameView.setText(issuerName);
                SpayLog.debug("SpayCardDetailFragmentFooterUIController", "Issuer name : " + issuerName);
                bIssuerAvailable = true;
            } else
            {
                SpayLog.debug("SpayCardDetailFragmentFooterUIController", "Issuer name is null");
                tvIssuerNameView.setText(R.string.card_detail_customer_service_app_launcher_area);
            }
        }
        else
        {
            SpayLog.debug("SpayCardDetailFragmentFooterUIController", "getIssuerName() - mAppList == null");
        }
        return bIssuerAvailable;
    }

    /**
     * Shows exactly one of the two transaction title areas. Brand code "AX" shows the first area,
     * and any other code, such as "VI", shows the second. Dummy cards hide both. The brand is read
     * from the scenario manager's list, while the dummy test uses mCardProvider.
     */
    public void updateTransactionTitle()
    {
        MainScenarioManager scenarioManager = mCardSession.cardMgrListener;
        String strIssuerTypeCode = scenarioManager.cardList.get(scenarioManager.getCurrentPosition()).cardBrand;
        View transaction_title_area_AMEX = mBinding.rootView.findViewById(R.id.card_detail_transaction_title_area_AMEX);
        View transaction_title_area_VISA_MASTER = mBinding.rootView.findViewById(R.id.card_detail_transaction_title_area_VISA_MC);
        if (CardUtils.isDummyCard(mCardProvider.getCardInfo()))
        {
            transaction_title_area_AMEX.setVisibility(View.GONE);
            transaction_title_area_VISA_MASTER.setVisibility(View.GONE);
        } else
        {
            if (strIssuerTypeCode.equals("AX"))
            {
                transaction_title_area_AMEX.setVisibility(View.VISIBLE);
                transaction_title_area_VISA_MASTER.setVisibility(View.GONE);
            } else
            {
                transaction_title_area_AMEX.setVisibility(View.GONE);
                transaction_title_area_VISA_MASTER.setVisibility(View.VISIBLE);
            }
        }
    }

    public void bindViews()
    {

        // customerServiceIcon is searched from the root view, while the other children are
        // searched inside the header found here.
        mBinding.customerServiceHeader = mBinding.rootView.findViewById(R.id.card_detail_cs_header);
        mBinding.customerServiceLayout = mBinding.customerServiceHeader.findViewById(R.id.card_detail_chase_customer_service_layout);
        mBinding.customerServiceIcon = mBinding.rootView.findViewById(R.id.card_detail_chase_customer_service_img);
        mBinding.customerServiceDivider = mBinding.customerServiceHeader.findViewById(R.id.card_detail_chase_customer_service_divider);

    }


    /** invalidate the list view to display */
    public void invalidateDetailListView()
    {
        SpayLog.info("SpayCardDetailFragmentFooterUIController", "invalidate_DetailListView()");

        // Dummy cards show neither the empty-history message nor the list.
        if (CardUtils.isDummyCard(mCardProvider.getCardInfo()))
        {
            View view = mBinding.rootView.findViewById(R.id.card_detail_tr_history_no_item);
            view.setVisibility(View.GONE);
            mBinding.transactionListView.setVisibility(View.GONE);
        } else
        {
            MainScenarioManager scenarioManager = mCardSession.cardMgrListener;
            // Called before transactionList is read, so whatever it loads for the current card is
            // what the size log and the empty check below see.
            mFragment.updateReceiptInfoListFromDB(scenarioManager.cardList.get(scenarioManager.getCurrentPosition()));

            SpayLog.debug("SpayCardDetailFragmentFooterUIController", "spay_detail - add the data to list. + size : " + mCardSession.transactionList.size());

            View tr_history_view = mBinding.rootView.findViewById(R.id.card_detail_tr_history_no_item);

            CardInfoVO tempCardInfo = mCardProvider.getCardInfo();
            // Rule for the PLCC empty text. Brand "PL" always gets it, and brand "VI" never does.
            // Any other brand, e.g. "MC", gets it only when isPlccCard accepts its productCode and
            // productType. Otherwise the text keeps whatever it already had.
            if (tempCardInfo != null && ("PL".equals(tempCardInfo.cardBrand)
                    || (!"VI".equals(tempCardInfo.cardBrand) && CardValidator2.isPlccCard(tempCardInfo.productCode, tempCardInfo.productType))))
            {
                TextView transaction_history_no_item_text = tr_history_view.findViewById(R.id.card_detail_tr_history_no_item_text);
                transaction_history_no_item_text.setText(R.string.card_detail_transaction_history_no_item_PLCC);
            }

            // An empty list shows the no-item view. Otherwise the adapter receives the list and is
            // reattached, and a new ScrollHelper is applied on every call.
            if (mCardSession.transactionList.size() == 0)
            {
                // Show "no transaction history"
                tr_history_view.setVisibility(View.VISIBLE);
                mBinding.transactionListView.setVisibility(View.GONE);
            } else
            {
                tr_history_view.setVisibility(View.GONE);
                mBinding.transactionListView.setVisibility(View.VISIBLE);

                mBinding.transactionListAdapter.setReceipts(mCardSession.transactionList);
                mBinding.transactionListView.setAdapter(mBinding.transactionListAdapter);
                ScrollHelper transactionListScrollHelper = new ScrollHelper(mBinding.transactionListView);
                transactionListScrollHelper.apply();
            }
        }
    }

    /** Stores the issuer package and sets up the app launch button. */
    public void launchIssuerApp(String issuerPackage)
    {
        // The package string and its app state are stored on the shared session, in errorMessage
        // and pageIndex, so they outlast this call.
        mCardSession.errorMessage = issuerPackage;
        mCardSession.pageIndex = CardValidator2.getAppState(mContext, issuerPackage);

        SpayLog.debug("SpayCardDetailFragmentFooterUIController", "issuerPackage :" +  issuerPackage);
        SpayLog.debug("SpayCardDetailFragmentFooterUIController", "launchIssuerApp  resultPackageName = " + mCardSession.pageIndex);

        // The listener is set whatever the state; only the label depends on it. For states 2 and 4
        // the OPEN label set by checkAppLaunch is replaced, and any other value keeps it.
        mBinding.appLaunchButton.setOnClickListener(mFragment.mAppOpenClickListener);
        // app states that need a download
        if(mCardSession.pageIndex == 2 ||
                mCardSession.pageIndex == 4)
        {
            mBinding.appLaunchButton.setText(mFragment.getResources().getString(R.string.card_detail_bottom_download).toUpperCase());
        }
    }

    /** Sets up the customer service area from the current card. */
    public final void setupCustomerService()
    {
        MainScenarioManager scenarioManager = mCardSession.cardMgrListener;
        // The current card is read twice. The list entry feeds the row setters, and getIssueTnc,
        // looked up by the same cardId, supplies the terms and privacy content, which may be null.
        CardInfoVO currentCardInfo = scenarioManager.cardList.get(scenarioManager.getCurrentPosition());
        SpayCardManager spayCardManager = SpayCardManager.getInstance();
        CardInfoVO cardInfo = spayCardManager.getIssueTnc(scenarioManager.cardList.get(scenarioManager.getCurrentPosition()).cardId);


        // Each setter shows or hides only its own row, so the order of these calls does not change
        // which rows appear.
        setSnsLayout();
        setCustomerServiceCall(currentCardInfo);
        setEmail();
        setWebsite(currentCardInfo);
        setTermsAndPrivacy(currentCardInfo, cardInfo);

    }

    /**
     * Null and "" both hide the call row. The "".equals test comes first but is safe with null,
     * because equals(null) returns false. A visible row gets a TtsLinkHelper whose target is the
     * number, plus tracking codes.
     */
    public final void setCustomerServiceCall(CardInfoVO currentCardInfo)
    {
        RelativeLayout customerServiceCallLayout = mBinding.customerServiceHeader.findViewById(R.id.card_detailview_customer_service_call);
        TextView tvCallView = mBinding.customerServiceHeader.findViewById(R.id.card_detail_chase_customer_service_call);

        String issuerContactNumber = currentCardInfo.issuerContactNumber;
        if (!"".equals(issuerContactNumber) && issuerContactNumber != null)
        {
            customerServiceCallLayout.setVisibility(View.VISIBLE);
            tvCallView.setText(issuerContactNumber);
            TtsLinkHelper ttsHelper = new TtsLinkHelper(tvCallView, 3);
            ttsHelper.setTarget(issuerContactNumber);
            ttsHelper.setTrackingInfo("207", "2029", -1L, null);
        } else
        {
            SpayLog.debug("SpayCardDetailFragmentFooterUIController", "mIssuerContactNumber is null");
            customerServiceCallLayout.setVisibility(View.GONE);
        }
    }



    /**
     * Same rule as the call row, but the email is read from the scenario manager's current card
     * each time instead of from a parameter.
     */
    public final void setEmail()
    {
        RelativeLayout customerServiceEmailLayout = mBinding.customerServiceHeader.findViewById(R.id.card_detailview_customer_service_email);
        TextView tvEmailView = mBinding.customerServiceHeader.findViewById(R.id.card_detail_chase_customer_service_email);
        MainScenarioManager scenarioManager = mCardSession.cardMgrListener;

        if (!"".equals(scenarioManager.cardList.get(scenarioManager.getCurrentPosition()).issuerEmail)
                && scenarioManager.cardList.get(scenarioManager.getCurrentPosition()).issuerEmail != null)
        {
            customerServiceEmailLayout.setVisibility(View.VISIBLE);
            tvEmailView.setText(scenarioManager.cardList.get(scenarioManager.getCurrentPosition()).issuerEmail);
            TtsLinkHelper ttsHelper = new TtsLinkHelper(tvEmailView, 2);
            ttsHelper.setTarget(scenarioManager.cardList.get(scenarioManager.getCurrentPosition()).issuerEmail);
            ttsHelper.setTrackingInfo("207", "2030", -1L, null);
        } else
        {
            SpayLog.debug("SpayCardDetailFragmentFooterUIController", "mIssuerEmail is null");
            customerServiceEmailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The null and empty check runs on the scenario manager's current card, but the shown URL is
     * taken from currentCardInfo. setupCustomerService passes that same list entry, so both read
     * one field.
     */
    public final void setWebsite(CardInfoVO currentCardInfo)
    {
        RelativeLayout customerServiceHomePageLayout
                = mBinding.customerServiceHeader.findViewById(R.id.card_detailview_customer_service_website);
        TextView tvWebsiteView = mBinding.customerServiceHeader.findViewById(R.id.card_detail_chase_customer_service_homepage);
        MainScenarioManager scenarioManager = mCardSession.cardMgrListener;

        if (!"".equals(scenarioManager.cardList.get(scenarioManager.getCurrentPosition()).issuerUrl)
                && scenarioManager.cardList.get(scenarioManager.getCurrentPosition()).issuerUrl != null)
        {
            String issuerURL = currentCardInfo.issuerUrl;
            if (issuerURL.length() > 0)
            {
                SpayLog.debug("SpayCardDetailFragmentFooterUIController", "mIssuerURL = " + issuerURL);
                customerServiceHomePageLayout.setVisibility(View.VISIBLE);
                tvWebsiteView.setText(issuerURL);
                TtsLinkHelper ttsHelper = new TtsLinkHelper(tvWebsiteView,
                        1);
                ttsHelper.setTarget(issuerURL);
                ttsHelper.setTrackingInfo("207", "2031", -1L, null);
            }
        } else
        {
            SpayLog.debug("SpayCardDetailFragmentFooterUIController", "mIssuerURL is null");
            customerServiceHomePageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the terms and privacy links in three passes: the terms code, then the terms URL or
     * content, then the privacy URL or content. The second pass overwrites the term view's text
     * and link, so the precedence is tncUrl, then cardInfo.tncContent, then termsCode. cardInfo
     * may be null; only the content branches read it.
     */
    public final void setTermsAndPrivacy(CardInfoVO currentCardInfo, CardInfoVO cardInfo)
    {
        RelativeLayout termText = mBinding.customerServiceHeader.findViewById(R.id.card_detailview_customer_service_legal);
        TextView tvTermView = mBinding.customerServiceHeader.findViewById(R.id.card_detail_chase_customer_service_tnc);
        TextView tvPrivacyView = mBinding.customerServiceHeader.findViewById(R.id.card_detail_chase_customer_service_privacy);
        String termsCode = currentCardInfo.termsCode;
        String strCardTncLabel ;

        // A terms code makes the link open the web view activity from ActivityRegistry, with the
        // code and the title as extras.
        if (!"".equals(termsCode) && termsCode != null)
        {

            termText.setVisibility(View.VISIBLE);
            tvTermView.setVisibility(View.VISIBLE);
            CardInfoVO cardCompanyDetail = mCardProvider.getCardInfo();
            // The title is formatted from a string resource with the issuer name. With no card or
            // an empty name, the generic title is used.
            if (cardCompanyDetail != null && !TextUtils.isEmpty(cardCompanyDetail.issuerName))
            {
                strCardTncLabel = String.format(mFragment.getResources().getString(R.string.reg_issuer_tnc_title), cardCompanyDetail.issuerName);
            } else
            {
                strCardTncLabel = mFragment.getResources().getString(R.string.reg_tnc_title);
            }
            tvTermView.setText(strCardTncLabel);
            Intent browserToIntent = new Intent(mFragment.getActivity(), ActivityRegistry.getInstance().webViewActivityClass);
            browserToIntent.putExtra("extra_webviews_fragment_type", 7);
            browserToIntent.putExtra("extra_webviews_terms_code", termsCode);
            browserToIntent.putExtra("extra_webviews_title", strCardTncLabel);
            TtsLinkHelper ttsHelper = new TtsLinkHelper(tvTermView,
                    4);
            ttsHelper.setIntent(browserToIntent);
            ttsHelper.setTrackingInfo("207", "2032", -1L, null);

        } else
        {
            SpayLog.debug("SpayCardDetailFragmentFooterUIController", "mTermsCode is null");
            termText.setVisibility(View.GONE);
            tvTermView.setVisibility(View.GONE);
        }


        // This null check only logs. The later branches test cardInfo themselves before reading
        // it.
        if (cardInfo == null)
        {
            SpayLog.debug("SpayCardDetailFragmentFooterUIController", " cardinfo size null");
        }

        // Computed again in the same way as strCardTncLabel, because that value is only assigned
        // inside the terms-code branch.
        String tncTitle;
        CardInfoVO cardCompanyDetail = mCardProvider.getCardInfo();
        if (cardCompanyDetail != null && !TextUtils.isEmpty(cardCompanyDetail.issuerName))
        {
            tncTitle = String.format(mFragment.getResources().getString(R.string.reg_issuer_tnc_title), cardCompanyDetail.issuerName);
        } else
        {
            tncTitle = mFragment.getResources().getString(R.string.reg_tnc_title);
        }
        String strServiceUrl = currentCardInfo.tncUrl;
        // A service URL or service content takes over the term view. With neither, the view keeps
        // what the terms code gave it above.
        if (strServiceUrl != null && strServiceUrl.length() > 0)
        {
            SpayLog.debug("SpayCardDetailFragmentFooterUIController", " cardInfoUrl.mServiceUrl : " + currentCardInfo.tncUrl);
            termText.setVisibility(View.VISIBLE);
            tvTermView.setVisibility(View.VISIBLE);

            tvTermView.setText(tncTitle);

            Uri uri = Uri.parse(currentCardInfo.tncUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            TtsLinkHelper ttsHelper = new TtsLinkHelper(tvTermView,
                    4);
            ttsHelper.setIntent(intent);
            ttsHelper.setTrackingInfo("207", "2032", -1L, null);

        } else if (cardInfo != null && null != cardInfo.tncContent && cardInfo.tncContent.length() > 0) //Terms and conditions content
        {

            SpayLog.debug("SpayCardDetailFragmentFooterUIController", " cardInfoContent.mServiceContent : " + cardInfo.tncContent);

            termText.setVisibility(View.VISIBLE);
            tvTermView.setVisibility(View.VISIBLE);

            tvTermView.setText(tncTitle);

            Intent browserToIntent = new Intent(mFragment.getActivity(), SpayCardDetailTnCActivity.class);
            // The title extra is the text just set, so it equals tncTitle.
            browserToIntent.putExtra("tnc_title", tvTermView.getText());
            browserToIntent.putExtra("TNC", cardInfo.tncContent);
            browserToIntent.putExtra("tnc_type", cardInfo.tncType);

            TtsLinkHelper ttsHelper = new TtsLinkHelper(tvTermView,
                    4);
            ttsHelper.setIntent(browserToIntent);
            ttsHelper.setTrackingInfo("207", "2032", -1L, null);


        } else if (TextUtils.isEmpty(termsCode))
        {
            // Reached only with no terms URL or content. An empty terms code hides just the term
            // view, while termText keeps its earlier visibility so the privacy link can still show
            // inside it.
            tvTermView.setVisibility(View.GONE);
        }


        // Privacy uses the same precedence. A URL becomes the link target; otherwise content from
        // cardInfo opens SpayCardDetailTnCActivity; otherwise only the privacy view is hidden. For
        // example, an empty privacyUrl with a null cardInfo hides it.
        String strPrivacyUrl = currentCardInfo.privacyUrl;
        if (null != strPrivacyUrl && strPrivacyUrl.length() > 0)
        {
            SpayLog.debug("SpayCardDetailFragmentFooterUIController", " cardInfoUrl.mPrivacyUrl exist");

            termText.setVisibility(View.VISIBLE);
            tvPrivacyView.setVisibility(View.VISIBLE);

            tvPrivacyView.setText(mFragment.getResources().getString(R.string.MIDS_SPAY_HEADER_PRIVACY_POLICY_ABB));
            TtsLinkHelper ttsHelper = new TtsLinkHelper(tvPrivacyView,
                    1);
            ttsHelper.setTarget(currentCardInfo.privacyUrl);
            ttsHelper.setTrackingInfo("207", "2032", -1L, null);

        } else if (cardInfo != null && null != cardInfo.privacyContent && cardInfo.privacyContent.length() > 0) //Privacy Content
        {

            SpayLog.debug("SpayCardDetailFragmentFooterUIController", " cardInfoContent.mPrivacyContent : " + cardInfo.privacyContent);

            termText.setVisibility(View.VISIBLE);
            tvPrivacyView.setVisibility(View.VISIBLE);

            tvPrivacyView.setText(mFragment.getResources().getString(R.string.MIDS_SPAY_HEADER_PRIVACY_POLICY_ABB));

            Intent browserToIntent = new Intent(mFragment.getActivity(), SpayCardDetailTnCActivity.class);
            // The content is passed under the same tnc_title and TNC keys as the terms content, so
            // one activity shows either document.
            browserToIntent.putExtra("tnc_title", tvPrivacyView.getText());
            browserToIntent.putExtra("TNC", cardInfo.privacyContent);
            browserToIntent.putExtra("tnc_type", cardInfo.privacyType);

            TtsLinkHelper ttsHelper = new TtsLinkHelper(tvPrivacyView,
                    4);
            ttsHelper.setIntent(browserToIntent);
            ttsHelper.setTrackingInfo("207", "2032", -1L, null);

        } else
        {
            tvPrivacyView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one logo per social partner entry of the current card. urlList starts empty, is
     * passed to getPartnerList with type "partner.sns" and is read afterwards. For each entry the
     * phone field is the logo image URI and the email field is the link to open; entries with no
     * image are skipped. The row's visibility follows the last entry with an image: an entry with
     * a link followed by one without leaves the row hidden.
     */
    public final void setSnsLayout()
    {
        ArrayList<PartnerInfoVO> urlList = new ArrayList<PartnerInfoVO>();
        String strType = "partner.sns";
        MainScenarioManager scenarioManager = mCardSession.cardMgrListener;
        mCardSession.cardManager.getPartnerList(scenarioManager.cardList.get(scenarioManager.getCurrentPosition()).cardId, strType, urlList);
        ViewGroup linearLayout = mBinding.customerServiceHeader.findViewById(R.id.detail_sns_layout);
        ImageView imgView = null;
        String strValue;
        String strLabel;
        // No entries: hide the row and return before any view is created.
        if (urlList.size() < 1)
        {
            linearLayout.setVisibility(View.GONE);
            return;
        } else
        {
            for (int i = 0; i < urlList.size(); i++)
            {
                strValue = urlList.get(i).phone;
                strLabel = urlList.get(i).email;

                if (!TextUtils.isEmpty(strValue))
                {
                    // The same dimension is used for width and height, so each logo is square.
                    int iSnsLogoImageWidth = mFragment.getActivity().getResources().getDimensionPixelSize(R.dimen.spay_card_card_detailview_customer_service_snslogo_width);
                    imgView = new ImageView(mFragment.getActivity());
                    Uri uri = Uri.parse(strValue);
                    if (uri != null)
                    {
                        imgView.setImageURI(uri);
                    }

                    ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(iSnsLogoImageWidth, iSnsLogoImageWidth);
                    imgView.setLayoutParams(layoutParams);

                    // Set margin for SNS logo image view
                    ViewGroup.MarginLayoutParams animLp = new ViewGroup.MarginLayoutParams(imgView.getLayoutParams());
                    // The margin params copy the square size set above and add the end margin.
                    // They are wrapped back into LinearLayout params before being applied.
                    animLp.setMarginEnd(mFragment.getResources().getDimensionPixelSize(R.dimen.spay_card_card_detailview_customer_service_snslogo_margin_end));
                    imgView.setLayoutParams(new LinearLayout.LayoutParams(animLp));

                    // Copied into a final local so each click lambda captures its own iteration's
                    // link.
                    final String strUrl = strLabel;
                    imgView.setTag(strLabel);
                    linearLayout.addView(imgView);
                    linearLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(strLabel))
                    {
                        imgView.setContentDescription(strLabel);
                        imgView.setOnClickListener(view -> openUrl(strUrl, view));
                    } else
                    {
                        linearLayout.setVisibility(View.GONE);
                    }

                }
            }
        }
    }

    /**
     * updateView()
     * This method will update UI of the footer area
     * which includes Card Info, customer service info and Launch Partner app
     **/
    public void updateView()
    {
        LinearLayout accountNumberLayout = mBinding.customerServiceHeader.findViewById(R.id.card_detail_rewards_card_customer_account_number_layout);
        // For dummy cards only the account number row is hidden here; the other rows keep their
        // current state.
        if (CardUtils.isDummyCard(mCardProvider.getCardInfo()))
        {
            accountNumberLayout.setVisibility(View.GONE);
        } else
        {
            // Reset before the helpers below read mCardProvider.getCardInfo again.
            mCardProvider.reset();
            // The result is ignored. The layout this call may hide is shown again at the end only
            // if the launch check passes.
            getAppLauncherIcon();
            setupCustomerService();

            TextView tvAccountNumberView = mBinding.customerServiceHeader.findViewById(R.id.card_detail_rewards_card_customer_account_number);
            MainScenarioManager scenarioManager = mCardSession.cardMgrListener;
            String accountNumber = scenarioManager.cardList.get(scenarioManager.getCurrentPosition()).csAccountNumber;

            if ("".equals(accountNumber) || accountNumber == null)
            {
                SpayLog.debug("SpayCardDetailFragmentFooterUIController", "accountNumber is null");
                accountNumberLayout.setVisibility(View.GONE);
            } else
            {
                accountNumberLayout.setVisibility(View.VISIBLE);
                tvAccountNumberView.setText(accountNumber);
            }

            // Because of &&, checkAppLaunch runs only when getIssuerName returned true. With no
            // issuer name, the launch button is never set up and the whole launch area is hidden.
            if (getIssuerName() && checkAppLaunch())
            {
                mBinding.customerServiceLayout.setVisibility(View.VISIBLE);            // Show/hide app launch view layout
            } else
            {
                mBinding.customerServiceIcon.setVisibility(View.GONE);
                mBinding.customerServiceLayout.setVisibility(View.GONE);
                // The divider is hidden only when both the launch area and the account number row
                // are gone, e.g. no issuer name and an empty csAccountNumber.
                if (("".equals(accountNumber) || accountNumber == null))
                    mBinding.customerServiceDivider.setVisibility(View.GONE);
            }
        }
    }
}
