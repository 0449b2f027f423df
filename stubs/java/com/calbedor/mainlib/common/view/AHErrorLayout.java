// Stand-in for the host app's loading / error / no-data overlay.
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AHErrorLayout extends FrameLayout {

    public interface LoadActionListener {
        void onFailStatusAction(View v);

        void onNoDataStatusAction(View v);
    }

    private TextView mText;
    private int mType;
    private String mNoDataContent = "暂无数据";
    private LoadActionListener mListener;

    public AHErrorLayout(Context context) {
        this(context, null);
    }

    public AHErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) {
                    return;
                }
                if (mType == 1) {
                    mListener.onFailStatusAction(v);
                } else if (mType == 3) {
                    mListener.onNoDataStatusAction(v);
                }
            }
        });
    }

    /**
     * 4 = loading, 1 = failed (click to retry), 3 = no data.
     */
    public void setErrorType(int type) {
        mType = type;
        update();
    }

    public void setNoDataContent(String content) {
        mNoDataContent = content;
        update();
    }

    public void setActionListener(LoadActionListener listener) {
        mListener = listener;
    }

    private void update() {
        if (mType == 4) {
            mText.setText("加载中");
        } else if (mType == 1) {
            mText.setText("加载失败，点击重试");
        } else if (mType == 3) {
            mText.setText(mNoDataContent);
        } else {
            mText.setText("");
        }
    }
}
