/*
 * Plain holder for one note's values, filled through its setters. The getters read back id,
 * dealer, price, timeStr, phone, car text, gift, remark, flag, isComment and comment link. userId,
 * specId, seriesId, seriesName, specName and time can be set but are not read back through this
 * class. No setter checks its argument, so nulls, empty strings and any int are stored as given.
 */
package com.calbedor.plugin.sevenstepsbuycar.step5.bean;

/**
 * One dealer note of the step 5 grid, filled from the getallnotedata answer.
 */
public class Step5NoteBean {
    private int id;
    private int userId;
    private int specId;
    private int seriesId;
    private String seriesName;
    private String specName;
    private int dealerId;
    private String dealerName;
    /**
     * Price is a String, so any number formatting is left to whoever fills or reads the bean.
     */
    private String price;
    /**
     * time is an int kept beside timeStr, and only timeStr has a getter, so readers of this class
     * get the text form.
     */
    private int time;
    private String timeStr;
    private String phone;
    private String carMsg;
    private String carGift;
    private String remark;
    /**
     * flag and isComment are plain ints with no range enforced here.
     */
    private int flag;
    private int isComment;
    private String commentUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setSpecId(int specId) {
        this.specId = specId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public int getDealerId() {
        return dealerId;
    }

    public void setDealerId(int dealerId) {
        this.dealerId = dealerId;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCarMsg() {
        return carMsg;
    }

    public void setCarMsg(String carMsg) {
        this.carMsg = carMsg;
    }

    public String getCarGift() {
        return carGift;
    }

    public void setCarGift(String carGift) {
        this.carGift = carGift;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getIsComment() {
        return isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }
}
