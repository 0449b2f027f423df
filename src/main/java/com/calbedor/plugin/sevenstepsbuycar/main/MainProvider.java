/*
 * Content provider that answers bind-user requests through getType instead of query. getType
 * matches the URI against two paths registered under the sevenstepsbuycar authority. It then hands
 * scene 0 (set) or scene 1 (get) to a new BindUserDisposer and returns its JSON string. Unmatched
 * URIs get the default reply {"returnCode":-1,"message":""}. query, insert, delete and update do
 * no work and return null or 0.
 */
package com.calbedor.plugin.sevenstepsbuycar.main;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class MainProvider extends ContentProvider {

    private static final String AUTHORITY = "sevenstepsbuycar";

    private static final String PATH_SET_BIND_USER_STATE = "setbinduserstate";

    private static final String PATH_GET_BIND_USER_STATE = "getbinduserstate";

    /**
     * Match codes double as the scene numbers that BindUserDisposer switches on.
     */
    private static final int CODE_SET_BIND_USER_STATE = 0;

    private static final int CODE_GET_BIND_USER_STATE = 1;

    //UriMatcher 类用于匹配Uri，它的用法如下：

    //首先第一步把你需要匹配Uri路径全部给注册上，如下：

    //常量UriMatcher.NO_MATCH表示不匹配任何路径的返回码
    //如果match()方法匹配content://sevenstepsbuycar/setbinduserstate路径，返回匹配码为0
    //如果match()方法匹配content://sevenstepsbuycar/getbinduserstate路径，返回匹配码为1
    private static final UriMatcher sUriMatcher;

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, PATH_SET_BIND_USER_STATE, CODE_SET_BIND_USER_STATE);
        sUriMatcher.addURI(AUTHORITY, PATH_GET_BIND_USER_STATE, CODE_GET_BIND_USER_STATE);
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String
            sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {

        // Kept when match returns NO_MATCH (-1), since no case handles that code.
        String returnStr = new DisposerResult(-1, "").format();

        switch (sUriMatcher.match(uri)) {
            case CODE_SET_BIND_USER_STATE:
                Disposer disposer = new BindUserDisposer();
                returnStr = disposer.execute(0, uri);
                break;
            case CODE_GET_BIND_USER_STATE:
                disposer = new BindUserDisposer();
                // The get path ignores any query parameters and reports the stored state, or "0"
                // when none is stored.
                returnStr = disposer.execute(1, uri);
                break;
        }
        return returnStr;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

}
