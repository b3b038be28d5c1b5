/*
 * Plain data holder for one listed app, with a display name, a link and an icon image URL, each
 * set and read through accessors. AppAdapter reads the name and the image URL.
 */
package com.midevex.raindrop;

public class AppInfo {


    private String appName;
    private String appUrl;
    private String imgUrl;

    public String getAppName() {
        return appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
