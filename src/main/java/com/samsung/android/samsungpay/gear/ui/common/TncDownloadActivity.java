/*
 * Base activity for terms screens that can offer a download menu item. Subclasses store a name and
 * HTML via setTncDownloadData and call checkDownloadable to decide whether the item shows;
 * setDownloadable rebuilds the options menu so onCreateOptionsMenu applies the new visibility.
 * Choosing the item saves the stored content through TncUtil, and a granted permission result for
 * the matching request code also saves it.
 */
package com.samsung.android.samsungpay.gear.ui.common;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.TncUtil;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import unnamed.ActionBarHelper;
import unnamed.WpLogger;

public class TncDownloadActivity extends SpayBaseActivity {
    private static final String TAG = "TncDownloadActivity";

    public ActionBarHelper actionBarHelper;
    public boolean downloadable = false;
    public String tncName;
    public String tncContent;

    public final void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
        // Invalidating makes the menu be created again, and that is where downloadable is applied
        // to the item.
        invalidateOptionsMenu();
    }

    public void setTncDownloadData(String title, String content) {
        WpLogger.logAsVerbose(TAG, "setTncDownloadData: " + title);
        tncName = title;
        tncContent = content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        customizeActionBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.tnc_menu, menu);
        // actionBarHelper is set in customizeActionBar during onCreate and stays null if the base
        // class supplies none.
        if (null != actionBarHelper) {
            actionBarHelper.setOptionsMenu(menu, this, 999);
            actionBarHelper.setActionButtonVisible(true);
        }

        MenuItem item = menu.findItem(R.id.menu_tnc_download);
        item.setVisible(downloadable);
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_tnc_download) {
            downloadTnc();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only this request code is handled here; a denied or empty result just logs, and every
        // other code goes to super.
        if (requestCode == 20081104) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveTncData();
            } else {
                WpLogger.logDebug(TAG, "cannot get WRITE_EXTERNAL_STORAGE permission.");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public boolean checkDownloadable(boolean canGoBack, String url, boolean forceDownload) {
        WpLogger.logVerbose(TAG, "checkDownloadableTnC: "+ canGoBack + (WpLogger.fileLogEnabled ? (", " + url) : ""));
        // Downloadable only with no back history and a URL starting with "data" or "about:blank",
        // or when forced; with canGoBack true the result is false even if forceDownload is set.
        if (!canGoBack && (url.startsWith("data") || url.startsWith("about:blank") || forceDownload)) {
            setDownloadable(true);
            return true;
        }
        setDownloadable(false);
        return false;
    }

    public String extractTitle(String content) {
        String title = "";
        // Uses the first "<h2>" and the first "</h2>". For "<p>a</p><h2>Terms</h2>" the substring
        // is "<h2>Terms" and removing the tag leaves "Terms"; if the closing tag comes first, the
        // title stays empty. Tags nested inside the heading are kept.
        if(!TextUtils.isEmpty(content) && content.contains("<h2>") && content.contains("</h2>")) {
            int indexStart = content.indexOf("<h2>");
            int indexEnd = content.indexOf("</h2>");
            if(indexEnd - indexStart > 0) {
                title = content.substring(indexStart, indexEnd);
                title = title.replace("<h2>", "");
                WpLogger.logAsVerbose(TAG, "getTitle: " + title);
            }
        }
        return title;
    }

    public final void saveTncData() {
        // Null or empty content saves nothing and only logs.
        if (tncContent != null && !tncContent.isEmpty()) {
            TncUtil.downloadTnc(this, tncName, tncContent);
        } else {
            WpLogger.logDebug(TAG, "There is no data to save.");
        }
    }

    @Override
    public void customizeActionBar() {
        actionBarHelper = getActionBarHelper();
    }

    public final void downloadTnc() {
        saveTncData();
    }
}
