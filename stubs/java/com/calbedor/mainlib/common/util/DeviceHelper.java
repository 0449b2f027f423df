// Stand-in for the host app's device-id helper; same id as AHDeviceUtils.getDeviceId.
package com.calbedor.mainlib.common.util;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.framework.core.PluginContext;

public class DeviceHelper {

    public static String getIMEI() {
        return AHDeviceUtils.getDeviceId(PluginContext.getInstance().getContext());
    }
}
