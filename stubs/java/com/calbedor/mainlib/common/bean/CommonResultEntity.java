// Stand-in for the host app's common result bean (com.calbedor.mainlib.common.bean.CommonResultEntity).
package com.calbedor.mainlib.common.bean;

public class CommonResultEntity {
    private int mReturnCode;
    private String mMessage;

    public void setReturnCode(int returnCode) {
        mReturnCode = returnCode;
    }

    public void setMessage(String message) {
        mMessage = message;
    }
}
