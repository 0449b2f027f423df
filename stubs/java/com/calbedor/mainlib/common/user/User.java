// Stand-in for the host app's signed-in user.
package com.calbedor.mainlib.common.user;

public class User {

    private final String mUserToken;
    private final String mUserId;

    public User(String userToken, String userId) {
        mUserToken = userToken;
        mUserId = userId;
    }

    public String getUserToken() {
        return mUserToken;
    }

    public String getUserId() {
        return mUserId;
    }
}
