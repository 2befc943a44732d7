/*
 * Holds server address tables for seven deployment environments, each a Servers object that maps
 * six service kinds to a primary/secondary pair of ServerInfo entries. The private getServerInfo
 * resolves a lookup in three steps: an integer picks the environment, a type string picks the
 * service set, and the proxy value picks primary or secondary. Of the public methods shown, only
 * getAppServerInfo uses this resolver; the other type constants select sets inside the same
 * switch.
 */
package com.samsung.android.samsungpay.gear.common.serverinterface.data;

import androidx.annotation.Keep;

/**
 *  Server addresses per environment and server type.
 */
@Keep
public class GLDResultInfo {
    public static final String APP_SERVER = "APP";
    public static final String PF_SERVER = "PF";
    public static final String COMMUNITY_URL = "Community";
    public static final String COMMERCE_URL = "ShopWeb";
    public static final String MAGAZINE_URL = "Lifestyle";
    public static final String CSP_URL = "CSP";
    /**
     * One table per environment; the switch in getServerInfo maps 1 through 7 to DEV through
     * TIP_PRE in declaration order.
     */
    private final Servers DEV = new Servers();
    private final Servers STG = new Servers();
    private final Servers PRE = new Servers();
    private final Servers PRD = new Servers();
    private final Servers DR = new Servers();
    private final Servers TIP = new Servers();
    private final Servers TIP_PRE = new Servers();

    @Keep
    public static class ServerInfo {
        private String url;
        private String port;

        public String getPort() {
            return port;
        }

        public String getAddress() {
            return url;
        }

        public void setPort(String port) {
            this.port = port;
        }

        public void setAddress(String url) {
            this.url = url;
        }
    }

    @Keep
    public static class ServerInfoSet {
        private ServerInfo pri;
        private ServerInfo sec;

        private ServerInfoSet() {}

        /**
         * Only the value 1 selects the secondary entry; 0, 2, negatives or any other value return
         * the primary.
         */
        public ServerInfo getServerInfo(int type) {
            if (type == 1) {
                return getSecondary();
            }
            return getPrimary();
        }

        public ServerInfo getPrimary() {
            return pri;
        }

        public ServerInfo getSecondary() {
            return sec;
        }
    }

    @Keep
    public static class Servers {
        private ServerInfoSet Pay;
        private ServerInfoSet PF;
        private ServerInfoSet Community;
        private ServerInfoSet ShopWeb;
        private ServerInfoSet Lifestyle;
        private ServerInfoSet CSP;

        private Servers() {}

        public ServerInfoSet getCommunityUrlSet() {
            return this.Community;
        }

        public ServerInfoSet getCommerceUrlSet() {
            return this.ShopWeb;
        }

        public ServerInfoSet getMagazineUrlSet() {
            return this.Lifestyle;
        }

        public ServerInfoSet getCSPUrlSet() {
            return this.CSP;
        }

        public ServerInfoSet getAppServerSet() {
            return this.Pay;
        }

        public ServerInfoSet getPfServerSet() {
            return this.PF;
        }
    }

    /**
     * viaProxy is passed straight through as the primary/secondary selector, so 1 yields the
     * secondary app endpoint and any other value the primary.
     */
    public ServerInfo getAppServerInfo(int serverType, int viaProxy) {
        return getServerInfo(serverType, viaProxy, "APP");
    }

    private ServerInfo getServerInfo(int serverType, int viaProxy, String type) {
        Servers servers;
        // Unknown environment codes fall back to PRD, so serverType 0 or 9 resolves to the same
        // table as 4.
        switch (serverType) {
            case 1:
                servers = this.DEV;
                break;
            case 2:
                servers = this.STG;
                break;
            case 3:
                servers = this.PRE;
                break;
            case 4:
                servers = this.PRD;
                break;
            case 5:
                servers = this.DR;
                break;
            case 6:
                servers = this.TIP;
                break;
            case 7:
                servers = this.TIP_PRE;
                break;
            default:
                servers = this.PRD;
                break;
        }
        ServerInfoSet serverInfoSet;
        // Matching ignores case, so "pf" and "PF" both pick the PF set; any unmatched string,
        // including "APP" and null, ends in the app-server set.
        if ("PF".equalsIgnoreCase(type)) {
            serverInfoSet = servers.getPfServerSet();
        } else if ("Community".equalsIgnoreCase(type)) {
            serverInfoSet = servers.getCommunityUrlSet();
        } else if (COMMERCE_URL.equalsIgnoreCase(type)) {
            serverInfoSet = servers.getCommerceUrlSet();
        } else if (MAGAZINE_URL.equalsIgnoreCase(type)) {
            serverInfoSet = servers.getMagazineUrlSet();
        } else {
            serverInfoSet = CSP_URL.equalsIgnoreCase(type) ? servers.getCSPUrlSet() : servers.getAppServerSet();
        }
        // Returns null instead of throwing when the chosen environment has no set for that
        // service.
        return serverInfoSet != null ? serverInfoSet.getServerInfo(viaProxy) : null;
    }
}
