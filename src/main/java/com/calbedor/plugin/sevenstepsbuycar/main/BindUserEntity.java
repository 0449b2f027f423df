/*
 * Holds one bind-user reply. State, current step and max step start at -1 and the user id at "0",
 * so any field the parser does not find keeps that default.
 */
package com.calbedor.plugin.sevenstepsbuycar.main;

public class BindUserEntity {

    private int mBindUserState = -1;
    private int mCurStep = -1;
    private int mMaxStep = -1;
    private String mUserId = "0";

    public int getBindUserState() {
        return mBindUserState;
    }

    public void setBindUserState(int bindUserState) {
        mBindUserState = bindUserState;
    }

    public int getCurStep() {
        return mCurStep;
    }

    public void setCurStep(int curStep) {
        mCurStep = curStep;
    }

    public int getMaxStep() {
        return mMaxStep;
    }

    public void setMaxStep(int maxStep) {
        mMaxStep = maxStep;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }
}
