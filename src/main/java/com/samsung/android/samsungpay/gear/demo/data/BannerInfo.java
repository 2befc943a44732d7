/*
 * Holds a banner's image URI, deep link and dark-image flag, which default to empty and false;
 * toString joins them with " / ".
 */
package com.samsung.android.samsungpay.gear.demo.data;

public class BannerInfo {
    public String deepLink = "";
    public boolean isImageDark = false;
    public String imageUri = "";

    @Override
    public String toString(){
        return imageUri + " / " + deepLink + " / " + isImageDark;
    }

    public BannerInfo() {
    }
}
