// Stand-in for the React Native event bridge's registration: a listener and the modules it accepts events from.
package com.calbedor.mainlib.business.reactnative.module.event;

import java.util.List;

public class DispatcherBean {
    public IRNEventListener eventListener;
    public List<String> moduleNameList;
}
