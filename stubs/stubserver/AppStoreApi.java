/*
 * Stand-in for the app store's update check (part of the loopback test server, see StubServer):
 * GET /stub/updateCheck?appId=&versionCode= (the URL AppStoreVersionManager builds; ConfProvider's
 * "store_uri" points the app here) answers in the store's XML: the newest version of the app that
 * the store holds (StubStore.storeVersions, by app id) with resultCode 2 when it is newer than the
 * version code asked with, 1 when the asker is up to date, 0 when the store has no such app.
 * For a version whose package it holds, it also describes that package: where to download it
 * (downloadURI, GET /stub/download/{appId} on this server), its size in bytes (contentSize) and
 * the signature of the certificate it is signed with (signature: the bytes of the certificate's
 * signature as signed decimals, read from the package's META-INF signature block; empty when the
 * package carries none).
 */
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class AppStoreApi {
    static final String PATH = "stub/updateCheck";
    static final String DOWNLOAD = "stub/download/";

    private final StubStore store;

    AppStoreApi(StubStore store) {
        this.store = store;
    }

    StubResponse handle(StubRequest req) {
        if (req.path.startsWith(DOWNLOAD)) {
            StubStore.StoreVersion held = store.storeVersions.get(req.path.substring(DOWNLOAD.length()));
            if (held == null || held.apk.length == 0) {
                return StubResponse.text(404, "text/plain", "no package of " + req.path.substring(DOWNLOAD.length()));
            }
            return new StubResponse(200, "application/vnd.android.package-archive", held.apk);
        }
        if (!req.path.equals(PATH)) {
            return null;
        }
        String appId = req.paramOrEmpty("appId");
        StubStore.StoreVersion latest = store.storeVersions.get(appId);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>");
        xml.append("<appId>").append(appId).append("</appId>");
        if (latest == null) {
            xml.append("<resultCode>0</resultCode><resultMsg>no such application</resultMsg>");
        } else {
            long asked;
            try {
                asked = Long.parseLong(req.paramOrEmpty("versionCode"));
            } catch (NumberFormatException e) {
                asked = 0;
            }
            xml.append("<resultCode>").append(latest.versionCode > asked ? 2 : 1).append("</resultCode>");
            xml.append("<versionCode>").append(latest.versionCode).append("</versionCode>");
            xml.append("<versionName>").append(latest.versionName).append("</versionName>");
            if (latest.apk.length > 0) {
                xml.append("<downloadURI>http://").append(req.header("host")).append('/').append(DOWNLOAD)
                        .append(appId).append("</downloadURI>");
                xml.append("<contentSize>").append(latest.apk.length).append("</contentSize>");
                xml.append("<signature>").append(signature(latest.apk)).append("</signature>");
            }
        }
        xml.append("</result>");
        return StubResponse.text(200, "text/xml; charset=utf-8", xml.toString());
    }

    /** The package's signing certificate's signature as signed decimals, or "" when it is not signed. */
    private static String signature(byte[] apk) {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(apk))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                String name = entry.getName().toUpperCase(java.util.Locale.ROOT);
                if (name.startsWith("META-INF/") && (name.endsWith(".RSA") || name.endsWith(".DSA") || name.endsWith(".EC"))) {
                    Collection<? extends java.security.cert.Certificate> certs = CertificateFactory.getInstance("X.509")
                            .generateCertificates(new ByteArrayInputStream(zip.readAllBytes()));
                    if (certs.isEmpty()) {
                        return "";
                    }
                    StringBuilder out = new StringBuilder();
                    for (byte b : ((X509Certificate) certs.iterator().next()).getSignature()) {
                        out.append(b);
                    }
                    return out.toString();
                }
            }
        } catch (IOException | CertificateException e) {
            return "";
        }
        return "";
    }
}
