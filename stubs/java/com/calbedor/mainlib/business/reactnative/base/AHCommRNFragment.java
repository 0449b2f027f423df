// Stand-in for the React Native page fragment: no JS runtime; its view is a TextView listing the
// module, the rn url, the launch options, the ext params, the current and paused flags and every event received.
package com.calbedor.mainlib.business.reactnative.base;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.reactnative.module.event.AHRNEventManger;
import com.calbedor.mainlib.business.reactnative.module.event.IRNEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class AHCommRNFragment extends Fragment implements IRNEventListener {

    public static class LifeCycleChangedListener {
        public void onDestroyView() {
        }

        public void onResume() {
        }

        public void onRNReady() {
        }
    }

    private final Bundle mExtParams = new Bundle();
    private final List<String> mMessages = new ArrayList<>();
    private LifeCycleChangedListener mListener;
    private TextView mText;
    private boolean mRNReady;
    private boolean mCurrent;
    private boolean mPaused;

    public boolean isRNReady() {
        return mRNReady;
    }

    /**
     * Merged into the "launchOptions" bundle of the arguments.
     */
    public void addMoreLaunchOptions(Bundle options) {
        Bundle launchOptions = getArguments().getBundle("launchOptions");
        if (launchOptions == null) {
            launchOptions = new Bundle();
            getArguments().putBundle("launchOptions", launchOptions);
        }
        launchOptions.putAll(options);
        refresh();
    }

    public void addExtLuanchIntParam(String key, int value) {
        mExtParams.putInt(key, value);
        refresh();
    }

    public void setLifeCycleChangedListener(LifeCycleChangedListener listener) {
        mListener = listener;
    }

    public void setIsCurrentPage(boolean current) {
        mCurrent = current;
        refresh();
    }

    private String getModuleName() {
        return Uri.parse(getArguments().getString("rnUrl")).getHost();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mText = new TextView(inflater.getContext());
        int pad = ScreenUtils.dpToPxInt(inflater.getContext(), 16);
        mText.setPadding(pad, pad, pad, pad);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mText.setTextColor(Color.parseColor("#333333"));
        AHRNEventManger.getInstance().registerPage(getModuleName(), this);
        refresh();
        return mText;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPaused = false;
        refresh();
        if (mListener != null) {
            mListener.onResume();
        }
        if (mText != null && !mRNReady) {
            mRNReady = true;
            if (mListener != null) {
                mListener.onRNReady();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPaused = true;
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AHRNEventManger.getInstance().unRegisterPage(getModuleName(), this);
        mText = null;
        mRNReady = false;
        if (mListener != null) {
            mListener.onDestroyView();
        }
    }

    /**
     * A message from native code (AHRNEventManger.sendMessage).
     */
    @Override
    public void onReceiveEvent(String eventName, Bundle params) {
        mMessages.add("event: " + eventName + " " + format(params));
        refresh();
    }

    private void refresh() {
        if (mText == null) {
            return;
        }
        Bundle args = getArguments();
        StringBuilder sb = new StringBuilder();
        sb.append("module: ").append(getModuleName()).append('\n');
        sb.append(args.getString("rnUrl")).append('\n');
        sb.append("launchOptions: ").append(format(args.getBundle("launchOptions"))).append('\n');
        sb.append("ext: ").append(format(mExtParams)).append('\n');
        sb.append("current: ").append(mCurrent).append('\n');
        sb.append("paused: ").append(mPaused);
        for (String message : mMessages) {
            sb.append('\n').append(message);
        }
        mText.setText(sb);
    }

    /**
     * {key=value, ...} with keys sorted; nested bundles are formatted the same way.
     */
    private static String format(Bundle bundle) {
        if (bundle == null) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : new TreeSet<>(bundle.keySet())) {
            Object value = bundle.get(key);
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(value instanceof Bundle ? format((Bundle) value) : value);
        }
        return sb.append('}').toString();
    }
}
