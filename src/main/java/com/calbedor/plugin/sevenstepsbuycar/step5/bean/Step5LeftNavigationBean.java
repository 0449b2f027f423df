package com.calbedor.plugin.sevenstepsbuycar.step5.bean;

/**
 * One row label of the note grid's left column, with its height in pixels.
 */
public class Step5LeftNavigationBean {
    private int navigationHeight;
    private String navigationName;

    public int getNavigationHeight() {
        return navigationHeight;
    }

    public void setNavigationHeight(int navigationHeight) {
        this.navigationHeight = navigationHeight;
    }

    public String getNavigationName() {
        return navigationName;
    }

    public void setNavigationName(String navigationName) {
        this.navigationName = navigationName;
    }
}
