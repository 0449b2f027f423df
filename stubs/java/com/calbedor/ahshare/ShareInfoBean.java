// Stand-in for the share SDK's share content.
package com.calbedor.ahshare;

public class ShareInfoBean {

    public String title;
    public String desc;
    public String contentUrl;
    public String iconUrl;

    public ShareInfoBean(String title, String desc, String contentUrl, String iconUrl) {
        this.title = title;
        this.desc = desc;
        this.contentUrl = contentUrl;
        this.iconUrl = iconUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
