// Stand-in for the host app's permission rationale: a dialog that explains, then asks again or gives up.
package com.calbedor.mainlib.common.permission.rationales;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.business.permission.PermissionRequest;
import com.calbedor.business.permission.Rationale;
import com.calbedor.commonlib.view.alert.AHCustomDialog;

import java.util.List;

public class RuntimeRationale implements Rationale {

    @Override
    public void showRationale(Context context, List<String> permissions, final PermissionRequest request) {
        String message = "需要以下权限才能继续：\n" + TextUtils.join("\n", permissions);
        AHCustomDialog.showOKAndCancelDialog(context, "", message, "继续", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request.execute();
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request.report();
            }
        }).setCancelable(false);
    }
}
