/*
 * Stand-in for the app store's update check (part of the loopback test server, see StubServer):
 * GET /stub/updateCheck?appId=&versionCode= (the URL AppStoreVersionManager builds; ConfProvider's
 * "store_uri" points the app here) answers in the store's XML: the newest version of the app that
 * the store holds (StubStore.storeVersions, by app id) with resultCode 2 when it is newer than the
 * version code asked with, 1 when the asker is up to date, 0 when the store has no such app.
 */
package stubserver;

final class AppStoreApi {
    static final String PATH = "stub/updateCheck";

    private final StubStore store;

    AppStoreApi(StubStore store) {
        this.store = store;
    }

    StubResponse handle(StubRequest req) {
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
        }
        xml.append("</result>");
        return StubResponse.text(200, "text/xml; charset=utf-8", xml.toString());
    }
}
