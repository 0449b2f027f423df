// Stand-in for the React Native event bridge. Native code registers DispatcherBeans for events sent
// by pages (dispatchFromModule); pages register under their module name to receive sendMessage.
// Delivery is synchronous on the calling thread.
package com.calbedor.mainlib.business.reactnative.module.event;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AHRNEventManger {

    private static final AHRNEventManger sInstance = new AHRNEventManger();

    private final ConcurrentMap<String, List<DispatcherBean>> mBeans = new ConcurrentHashMap<>();
    private final ConcurrentMap<String, List<IRNEventListener>> mPages = new ConcurrentHashMap<>();

    public static AHRNEventManger getInstance() {
        return sInstance;
    }

    public void registerMessage(String event, DispatcherBean bean) {
        list(mBeans, event).add(bean);
    }

    public void unRegisterMessage(String event, DispatcherBean bean) {
        list(mBeans, event).remove(bean);
    }

    /**
     * Native to page: delivers to every page registered under moduleName.
     */
    public void sendMessage(String event, String moduleName, Bundle data) {
        for (IRNEventListener page : list(mPages, moduleName)) {
            page.onReceiveEvent(event, data);
        }
    }

    /**
     * Page to native: the one entry point a page (or a test playing it) uses to send an event.
     */
    public void dispatchFromModule(String moduleName, String eventName, Bundle params) {
        for (DispatcherBean bean : list(mBeans, eventName)) {
            if (bean.moduleNameList != null && bean.moduleNameList.contains(moduleName)) {
                bean.eventListener.onReceiveEvent(eventName, params);
            }
        }
    }

    public void registerPage(String moduleName, IRNEventListener page) {
        list(mPages, moduleName).add(page);
    }

    public void unRegisterPage(String moduleName, IRNEventListener page) {
        list(mPages, moduleName).remove(page);
    }

    private static <T> List<T> list(ConcurrentMap<String, List<T>> map, String key) {
        List<T> list = map.get(key);
        if (list == null) {
            map.putIfAbsent(key, new CopyOnWriteArrayList<T>());
            list = map.get(key);
        }
        return list;
    }
}
