/*
 * Content observer that, on every change notification, asks its IdentifierIdClient to update the
 * identifier of the stored type; with no client it only logs an error.
 */
package unnamed;

import android.database.ContentObserver;
import android.util.Log;

public class IdentifierObserver extends ContentObserver {
    public IdentifierIdClient identifierClient;
    public int idType;
    public String identifier;

    public IdentifierObserver(IdentifierIdClient idLinkSDKClient, int idType2, String str) {
        // With a null Handler, onChange runs on the thread that delivers the notification rather
        // than being posted.
        super(null);
        identifierClient = idLinkSDKClient;
        idType = idType2;
        identifier = str;
    }

    @Override
    public void onChange(boolean z) {
        IdentifierIdClient idLinkSDKClient = identifierClient;
        if (idLinkSDKClient != null) {
            idLinkSDKClient.updateIdentifier(idType, identifier);
        } else {
            Log.e("VMS_IDLG_SDK_Observer", "mIdentifierIdClient is null");
        }
    }
}
