// Stand-in for the permission library's rationale hook, shown before asking again for a permission
// the user already refused once.
package com.calbedor.business.permission;

import android.content.Context;

import java.util.List;

public interface Rationale {
    /**
     * Call request.execute() to go on and ask, or request.report() to give up (onDenied).
     */
    void showRationale(Context context, List<String> permissions, PermissionRequest request);
}
