// Stand-in for the host app's two-button alert dialog. Either button closes the dialog, then runs its listener.
package com.calbedor.commonlib.view.alert;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;

public class AHCustomDialog extends Dialog {

    private TextView mTitle;
    private TextView mMessage;
    private Button mCancel;
    private Button mOk;

    public AHCustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = ScreenUtils.dpToPxInt(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        mTitle = new TextView(context);
        mTitle.setVisibility(View.GONE);
        root.addView(mTitle);
        mMessage = new TextView(context);
        mMessage.setPadding(0, pad, 0, pad);
        root.addView(mMessage);
        LinearLayout buttons = new LinearLayout(context);
        mCancel = new Button(context);
        buttons.addView(mCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mOk = new Button(context);
        buttons.addView(mOk, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
        mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public void setCancelBtnOnClickListener(String text, View.OnClickListener listener) {
        bind(mCancel, text, listener);
    }

    public void setOkBtnOnClickListener(String text, View.OnClickListener listener) {
        bind(mOk, text, listener);
    }

    private void bind(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public static AHCustomDialog showOKAndCancelDialog(Context context, String title, String message,
                                                       String okText, View.OnClickListener ok,
                                                       String cancelText, View.OnClickListener cancel) {
        AHCustomDialog dialog = new AHCustomDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setOkBtnOnClickListener(okText, ok);
        dialog.setCancelBtnOnClickListener(cancelText, cancel);
        dialog.show();
        return dialog;
    }
}
