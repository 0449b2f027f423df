/*
 * Hosts the multi-step car-buying flow: a MainFragment holding the step tabs, plus an overlay view
 * (mHint) that pages React Native fragments built from HINT_SCHEMES. onCreate parses step
 * parameters from the launch Uri, registers an RN event listener and a login broadcast receiver,
 * then builds the views; if no current step came in, the step is fetched from the server. The
 * overlay is shown and hidden with scale animations anchored at the nav bar's hint icon, and
 * mHintAnimating keeps a second animation from starting while one runs. Tab changes are forwarded
 * to the first RN fragment. Back presses close the overlay first, otherwise go through the
 * fragment's exit blocking and a one-time login dialog, while the share drawer gets the activity's
 * lifecycle callbacks and a share setup built in doShare.
 */
package com.calbedor.plugin.sevenstepsbuycar.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.reactnative.base.AHCommRNFragment;
import com.calbedor.mainlib.business.reactnative.module.AHRNWindowModule;
import com.calbedor.mainlib.business.reactnative.module.event.AHRNEventManger;
import com.calbedor.mainlib.business.reactnative.module.event.DispatcherBean;
import com.calbedor.mainlib.business.reactnative.module.event.IRNEventListener;
import com.calbedor.mainlib.business.view.share.AHShare;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.sevenstepsbuycar.R;
import com.calbedor.plugin.sevenstepsbuycar.constant.StepBuyCarUmsParam;
import com.calbedor.plugin.sevenstepsbuycar.constant.UMSContant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Receives RN events through IRNEventListener; only EVENT_HIDE_HINT is acted on, and only for the
 * modules listed in addEventListener.
 */
public class MainActivity extends BaseFragmentActivity implements IRNEventListener {

    /**
     * 购车步骤提示标记
     */
    public static final String SP_KEY_HINT_STATE = "hint_show";
    /**
     * Stored under SP_KEY_HINT_STATE. The value stays NOT_SHOW until the first showHint animation
     * ends and commits HAS_SHOW; after that, opening the hint no longer counts as a first show.
     */
    public static final int HINT_STATE_NOT_SHOW = 0;
    public static final int HINT_STATE_HAS_SHOW = 1;

    /**
     * 退出对话框标记
     */
    private static final String SP_KEY_EXIT_DIALOG_STATE = "exit_dialog_state";
    /**
     * Stored under SP_KEY_EXIT_DIALOG_STATE. Once HAS_SHOW is committed, showExitDialog returns
     * false without showing anything.
     */
    private static final int EXIT_DIALOG_STATE_NOT_SHOW = 0;
    private static final int EXIT_DIALOG_STATE_HAS_SHOW = 1;

    /**
     * RN
     */
    private static final String EVENT_HIDE_HINT = "rn_seven_steps_buy_car_guide_shrink";
    /**
     * Carries current_step and max_step to the hint RN module. While the module is not ready, the
     * same bundle is queued as a launch option under this key instead.
     */
    private static final String EVENT_HINT_SWITCH_STEP = "rn_seven_steps_buy_car_current_step";
    /**
     * Each scheme yields one hint RN fragment. The scheme's url query parameter holds the RN url,
     * and that url's host becomes the module name. Only the first fragment gets step updates and
     * pause/resume calls.
     */
    private static List<String> HINT_SCHEMES = new ArrayList<>();
    /**
     * Hint RN fragments in creation order. The same list instance is handed to mHintAdapter, and
     * index 0 is the fragment the hint logic talks to.
     */
    private CopyOnWriteArrayList<AHCommRNFragment> mRNFragments = new CopyOnWriteArrayList<>();
    /**
     * Module name per fragment, used as the target of sendMessage once the fragment reports it is
     * ready.
     */
    private ConcurrentHashMap<AHCommRNFragment, String> mRNModules = new ConcurrentHashMap<>();
    static {
        // Filled once at class load; each extra entry would add one page to the hint adapter.
        HINT_SCHEMES.add("autohome://rninsidebrowser?url=rn%3a%2f%2fSevenStepsBuyCar_Step0%2fApp%3fisNavigationBarHidden%3d1");
    }
    /**
     * Kept so that onDestroy can unregister the exact bean that was passed to registerMessage.
     */
    private DispatcherBean mHideHintEventBean;


    /**
     * The receiver built in registerReceiver rebinds the user each time this action arrives.
     */
    private static final String ACTION_LOGIN_STATE_CHANGE = "com.miravex.autohome.ACTION_LOGIN_STATE";

    /**
     * Initial values from the launch Uri; -1 means the parameter was absent or not a number. If
     * mInitCurStep is still -1 after parsing, initErrorLayout queries the step from the server.
     */
    private int mInitCurStep = -1;
    private int mInitCurState = -1;
    private int mInitMaxStep = -1;
    /**
     * 0 when missing; in that case it is reported to analytics as -1.
     */
    private int mSpecid = 0;
    /**
     * True from an animation's start until its end. showHint, hideHint and the hint icon click all
     * ignore requests while it is set.
     */
    private AtomicBoolean mHintAnimating = new AtomicBoolean(false);
    /**
     * Set when the hint opens while the stored hint state is still NOT_SHOW, and cleared when the
     * hint is hidden. While it is set, a back press leaves at once.
     */
    private AtomicBoolean mHintFirstShow = new AtomicBoolean(false);

    private MainFragment mMainFragment;
    private MainTabView mHint;
    private MainTabAdapter mHintAdapter;
    private AHErrorLayout errorlayout;
    private AHCustomDialog mExitDialog;

    private BroadcastReceiver mLoginStateChangedReceiver;
    /**
     * Used by the login receiver path and cancelled in onDestroy; the onResume path creates its
     * own servant per call.
     */
    private BindUserServant mBindUserServant;

    /**
     * Receives this activity's resume, pause, new-intent, configuration, result and destroy
     * callbacks, null-checked at each lifecycle forward.
     */
    private AHShareDrawer mShareDrawer;
    /**
     * Share type chosen in the share interceptor, read later by onComplete, which only receives
     * the platform.
     */
    private int mShareType;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs multidex on the base context, so classes in secondary dex files can load for
        // the rest of startup.
        MultiDex.install(base);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs before setContentView because it fills the mInit* fields that initView
        // hands to MainFragment.
        initData();

        setContentView(R.layout.main_activity);
        initView();
    }


    /**
     * Called on every onResume. It sends a bind request with the user's token unless the stored
     * bind_user_state already equals that token. On a reply with state 1, the returned user id is
     * stored, or 0 when the id is empty. Any exception while reading resets the stored value to 0.
     */
    private void bindUser() {
        try {
            User user = UserHelper.getUser();
            if (user != null) {
                // "0" is the default when nothing has been stored yet.
                String uid = MainSPHelper.getString("bind_user_state", "0");
                String token = String.valueOf(user.getUserToken());
                if (!TextUtils.isEmpty(token) && !uid.equals(token)) {
                    BindUserServant servant = new BindUserServant();
                    servant.bindUser(token, new ResponseListener<BindUserEntity>() {
                        @Override
                        public void onReceiveData(BindUserEntity bindUserEntity, EDataFrom eDataFrom, Object o) {
                            // Only state 1 touches storage; any other state leaves the stored
                            // value unchanged.
                            if (bindUserEntity.getBindUserState() == 1) {
                                String uid = bindUserEntity.getUserId();
                                if (!TextUtils.isEmpty(uid)) {
                                    MainSPHelper.commitString("bind_user_state", uid);
                                } else {
                                    MainSPHelper.commitString("bind_user_state", "0");
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            try {
                // Resets the stored marker to 0 so a later resume compares the token against 0.
                // Errors from this reset are swallowed.
                MainSPHelper.commitString("bind_user_state", "0");
            } catch (Exception e1) {
            }
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            if (configuration != null && configuration.fontScale != 1.0f) {
                configuration.fontScale = 1.0f;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
        return resources;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwarded so the share drawer sees intents delivered to this activity.
        if (mShareDrawer != null) {
            mShareDrawer.onNewIntent(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mShareDrawer != null) {
            mShareDrawer.onResume();
        }
        // Runs on every resume, so a login made elsewhere is bound when the user comes back.
        bindUser();
    }

    /**
     * Returns a one-entry list of extra plugin ids.
     */
    protected List<String> onAddPlugins() {
        List<String> plugins = new ArrayList<>();
        plugins.add("com.calbedor.plugin.assistant");
        return plugins;
    }

    private void initData() {
        // The parsed fields must exist before initView. The event listener and receiver are
        // registered before the layout is built.
        parseInitParams();
        addEventListener();
        registerReceiver();
    }

    private void parseInitParams() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            // Each parameter is parsed on its own, so a missing or non-numeric value leaves only
            // its own field at the default. parseInt throws on a null parameter as well. Example:
            // ?currentstep=2&maxstep=x gives mInitCurStep 2 and mInitMaxStep -1.
            try {
                mInitCurStep = Integer.parseInt(uri.getQueryParameter("currentstep"));
            } catch (Exception e) {
            }
            try {
                mInitCurState = Integer.parseInt(uri.getQueryParameter("currentstate"));
            } catch (Exception e) {
            }
            try {
                mInitMaxStep = Integer.parseInt(uri.getQueryParameter("maxstep"));
            } catch (Exception e) {
            }
            try {
                mSpecid = Integer.parseInt(uri.getQueryParameter("specid"));
            } catch (Exception e) {
            }
            // The analytics event is posted only when channel parses. It reuses the step and spec
            // values parsed above, so this block must stay last. Example: with specid absent and
            // channel 5, the event carries sourceid 5 and specid -1.
            try {
                int channel = Integer.parseInt(uri.getQueryParameter("channel"));
                StepBuyCarUmsParam umsParams = new StepBuyCarUmsParam();
                umsParams.put("userid", UmsAnalytics.getUserId() + "", 1);
                umsParams.put("sourceid", channel + "", 2);
                umsParams.put("specid", (mSpecid == 0 ? -1 : mSpecid) + "", 3);
                umsParams.put("currentstep", mInitCurStep + "", 4);
                umsParams.put("maxstep", mInitMaxStep + "", 5);
                UmsAnalytics.postEventWithSpecialParams("seven_poem_container", umsParams);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Limits EVENT_HIDE_HINT to the two listed RN modules and routes it to onReceiveEvent. The
     * bean is unregistered in onDestroy.
     */
    private void addEventListener() {
        List<String> moduleNameList = new ArrayList<>();
        moduleNameList.add("index");
        moduleNameList.add("SevenStepsBuyCar_Step0");
        mHideHintEventBean = new DispatcherBean();
        mHideHintEventBean.eventListener = this;
        mHideHintEventBean.moduleNameList = moduleNameList;
        AHRNEventManger.getInstance().registerMessage(EVENT_HIDE_HINT, mHideHintEventBean);
    }

    @Override
    public void onReceiveEvent(String eventName, Bundle params) {
        if (!TextUtils.isEmpty(eventName)) {
            switch (eventName) {
                case EVENT_HIDE_HINT:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideHint();
                        }
                    });
                    break;
            }
        }
    }

    private void registerReceiver() {
        // Rebinds on each login-state broadcast when UserHelper returns a user. A null token is
        // sent as the text "null" by String.valueOf; when no user is returned, nothing happens.
        mLoginStateChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (ACTION_LOGIN_STATE_CHANGE.equals(action)) {
                    User user = UserHelper.getUser();
                    if (user != null) {
                        String token = String.valueOf(user.getUserToken());
                        bindUser(TextUtils.isEmpty(token) ? "" : token);
                    }
                }
            }
        };
        // Unregistered in onDestroy, where errors from unregistering are ignored.
        registerReceiver(mLoginStateChangedReceiver, new IntentFilter(ACTION_LOGIN_STATE_CHANGE));
    }

    /**
     * Unlike bindUser(), this sends the request without comparing against the stored value. On
     * state 1 it also passes the reply to MainFragment through notifyBindUserState.
     */
    private void bindUser(String token) {
        if (mBindUserServant == null) {
            mBindUserServant = new BindUserServant();
        }
        mBindUserServant.bindUser(token, new ResponseListener<BindUserEntity>() {
            @Override
            public void onReceiveData(BindUserEntity bindUserEntity, EDataFrom eDataFrom, Object o) {
                if (bindUserEntity.getBindUserState() == 1) {
                    String uid = bindUserEntity.getUserId();
                    if (!TextUtils.isEmpty(uid)) {
                        MainSPHelper.commitString("bind_user_state", uid);
                    } else {
                        MainSPHelper.commitString("bind_user_state", "0");
                    }
                    notifyBindUserState(bindUserEntity);
                }
            }
        });
    }

    private void notifyBindUserState(BindUserEntity bindUserEntity) {
        // Relies on initView having created mMainFragment; before onCreate finishes, the field is
        // null.
        mMainFragment.notifyBindUserState(bindUserEntity);
    }

    /**
     * Builds MainFragment with the parsed initial step values and wires its hint icon, tab and
     * share callbacks back to this activity. It then adds the fragment to the main_fragment
     * container and fills the hint pager with the RN fragments.
     */
    private void initView() {
        mMainFragment = new MainFragment();
        mMainFragment.setInitCurStep(mInitCurStep);
        mMainFragment.setInitCurState(mInitCurState);
        mMainFragment.setInitMaxStep(mInitMaxStep);
        mMainFragment.setSpecid(mSpecid);
        mMainFragment.setOnHintClickListener(new MainFragment.OnHintIconClickListener() {
            @Override
            public void onHintIconClick() {
                // Clicks during an animation are dropped. Otherwise a click toggles the hint,
                // logging typeid 0 for open and 1 for close.
                if (!mHintAnimating.get()) {
                    if (!isHintShowing()) {
                        UmsParams params = new UmsParams();
                        params.put("typeid#1", "0");
                        UmsAnalytics.postEventWithParams("seven_poem_page_top", params);
                        showHint();
                    } else {
                        UmsParams params = new UmsParams();
                        params.put("typeid#1", "1");
                        UmsAnalytics.postEventWithParams("seven_poem_page_top", params);
                        hideHint();
                    }
                }
            }
        });
        mMainFragment.setOnTabChangedListener(new MainFragment.OnTabChangedListener() {
            @Override
            public void onTabChanged(int curIndex, int maxIndex) {
                // Keeps the hint RN page in step with the selected tab.
                notifyHintSwitch2CurIndex(curIndex, maxIndex);
            }
        });
        mMainFragment.setOnShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // commit is asynchronous, so the fragment's own views may not exist yet when the lines
        // below run.
        getSupportFragmentManager().beginTransaction().add(R.id.main_fragment, mMainFragment).commit();

        mHint = findViewById(R.id.hint_fragment);
        // Must run before setFragments, which receives the mRNFragments list filled here; the
        // return value is not used.
        createRNFragments();
        mHintAdapter = new MainTabAdapter(getSupportFragmentManager());
        mHintAdapter.setFragments(mRNFragments);
        mHint.setAdapter(mHintAdapter);
        mHintAdapter.notifyDataSetChanged();

        mShareDrawer = findViewById(R.id.share_drawer);

        initErrorLayout();
    }

    private void initErrorLayout() {
        errorlayout = findViewById(R.id.errorLayout);
        errorlayout.setErrorType(4);
        // The step is fetched only when the launch Uri gave no usable currentstep.
        if (mInitCurStep == -1) {
            queryStep();
        }
    }

    /**
     * Shows the error layout while loading and hides it on both success and failure. On success,
     * the server's maxstep is capped at 3 and used as both the initial current and max step, and
     * the fragment jumps to the zero-based tab just before it. Example: maxstep 5 becomes 3 and
     * jumps to index 2; maxstep 0 or a negative value jumps to index 0.
     */
    private void queryStep() {
        errorlayout.setVisibility(View.VISIBLE);

        StepStateServant step = new StepStateServant();
        step.getStep(new ResponseListener<StepStateServant.StepBean>() {
            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                errorlayout.setVisibility(View.GONE);
            }

            @Override
            public void onReceiveData(StepStateServant.StepBean stepBean, EDataFrom eDataFrom, Object o) {
                errorlayout.setVisibility(View.GONE);
                int step = stepBean.getMaxstep() <= 3 ? stepBean.getMaxstep() : 3;
                mMainFragment.setInitCurStep(step);
                mMainFragment.setInitMaxStep(step);
                mMainFragment.jumpToStep(step > 0 ? step - 1 : 0);
            }
        });
    }

    /**
     * For each scheme, reads the url query parameter as the RN url and that url's host as the
     * module name. It stores the url and a launchOptions bundle holding the screen config in the
     * fragment arguments, then records the fragment in both mRNFragments and mRNModules. It stops
     * at the first scheme without a usable url or host, keeping fragments already built; in that
     * case it returns null, otherwise mRNFragments itself.
     */
    private List<AHCommRNFragment> createRNFragments() {
        List<AHCommRNFragment> result = null;
        for(String scheme : HINT_SCHEMES) {
            Bundle argument = new Bundle();

            // parse url
            String rnUrl = null;
            String module = null;
            try {
                Uri uri = Uri.parse(scheme);
                rnUrl = uri.getQueryParameter("url");
                Uri rnUri = Uri.parse(rnUrl);
                module = rnUri.getHost();
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(rnUrl) || TextUtils.isEmpty(module)) {
                return result;
            }

            argument.putString("rnUrl", rnUrl);

            Bundle launchOptions = new Bundle();
            Bundle screenConfigBundle = AHRNWindowModule.ScreenConfigHelper.getScreenConfigBundle(this);
            launchOptions.putBundle("screenConfig", screenConfigBundle);

            argument.putBundle("launchOptions", launchOptions);

            AHCommRNFragment rnFragment = new AHCommRNFragment();
            rnFragment.setArguments(argument);
            mRNFragments.add(rnFragment);
            mRNModules.put(rnFragment, module);
        }
        return mRNFragments;
    }

    /**
     * Visibility alone decides the answer. onAnimationStart in showHint sets VISIBLE, so the hint
     * counts as showing from the start of its opening animation.
     */
    public boolean isHintShowing() {
        return mHint != null && mHint.getVisibility() == View.VISIBLE;
    }

    /**
     * Opens the hint with a 500 ms scale from 0 to 1 and does nothing while the hint is showing or
     * animating. The nav bar's right view is hidden while the hint is open and restored by
     * hideHint.
     */
    public void showHint() {
        if (!isHintShowing() && !mHintAnimating.get()) {
            int hintState = MainSPHelper.getInt(SP_KEY_HINT_STATE, HINT_STATE_NOT_SHOW);
            if (hintState == MainActivity.HINT_STATE_NOT_SHOW) {
                mHintFirstShow.set(true);
            }
            // The right view is hidden only if it is visible, and hideHint shows it only if it is
            // invisible, so a GONE view is left alone both ways.
            View rightNavView = mMainFragment.getNavBar().getRightNavigationView();
            if (rightNavView != null && rightNavView.getVisibility() == View.VISIBLE) {
                rightNavView.setVisibility(View.INVISIBLE);
            }
            // Drops any leftover animation on the hint view before the new one starts.
            mHint.clearAnimation();
            MainNavBar navBar = mMainFragment.getNavBar();
            ImageView hintImg = navBar.getHintIconView();
            int[] outLocation = new int[2];
            hintImg.getLocationOnScreen(outLocation);
            int imgW = hintImg.getWidth();
            // Pivots are absolute pixels from the hint view's top-left. x is the icon's horizontal
            // centre in screen coordinates, and y is half of 44dp above the view's top. Example:
            // an icon at x 900 with width 60, on density 3, gives pivot (930, -66).
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                    outLocation[0] + imgW / 2, -MainActivity.dp2px(this, 44.0f) / 2);
            scaleAnimation.setDuration(500);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                // Records at start whether the RN fragment was already ready, so it is resumed at
                // the end only in that case.
                private AtomicBoolean mNeedNotifyOnResume = new AtomicBoolean(false);

                @Override
                public void onAnimationStart(Animation animation) {
                    mHintAnimating.set(true);
                    // Requires mRNFragments to be non-empty, because get(0) on an empty list
                    // throws.
                    AHCommRNFragment rnFragment = mRNFragments.get(0);
                    if (rnFragment != null && rnFragment.isRNReady()) {
                        mNeedNotifyOnResume.set(true);
                    }
                    // Made visible at the start so the growth is drawn. MainFragment is told it is
                    // paused while it is covered.
                    mHint.setVisibility(View.VISIBLE);
                    mMainFragment.notifyOnPause();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removing the listener here makes the end work run once for this animation.
                    animation.setAnimationListener(null);
                    mHint.setVisibility(View.VISIBLE);
                    AHCommRNFragment rnFragment = mRNFragments.get(0);
                    if (rnFragment != null && mNeedNotifyOnResume.get()) {
                        rnFragment.onResume();
                    }
                    // Marks the hint as seen, so later opens no longer set mHintFirstShow.
                    MainSPHelper.commitInt(SP_KEY_HINT_STATE, HINT_STATE_HAS_SHOW);
                    mHintAnimating.set(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mHint.startAnimation(scaleAnimation);
        }
    }

    /**
     * Reverse of showHint: scales from 1 to 0 around the same pivot, and acts only when the hint
     * is showing and no animation is running.
     */
    public void hideHint() {
        if (isHintShowing() && !mHintAnimating.get()) {
            View rightNavView = mMainFragment.getNavBar().getRightNavigationView();
            if (rightNavView != null && rightNavView.getVisibility() == View.INVISIBLE) {
                rightNavView.setVisibility(View.VISIBLE);
            }
            mHint.clearAnimation();
            MainNavBar navBar = mMainFragment.getNavBar();
            ImageView hintImg = navBar.getHintIconView();
            int[] outLocation = new int[2];
            hintImg.getLocationOnScreen(outLocation);
            int imgW = hintImg.getWidth();
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                    outLocation[0] + imgW / 2, -MainActivity.dp2px(this, 44.0f) / 2);
            scaleAnimation.setDuration(500);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mHintAnimating.set(true);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animation.setAnimationListener(null);
                    // The view is hidden only at the end so the shrink stays visible. After that,
                    // the RN page pauses if ready, MainFragment resumes, and the hint icon is
                    // shown and re-enabled if it had been invisible.
                    mHint.setVisibility(View.GONE);
                    AHCommRNFragment rnFragment = mRNFragments.get(0);
                    if (rnFragment != null && rnFragment.isRNReady()) {
                        rnFragment.onPause();
                    }
                    mMainFragment.notifyOnResume();
                    ImageView hintIcon = mMainFragment.getNavBar().getHintIconView();
                    if (hintIcon.getVisibility() == View.INVISIBLE) {
                        hintIcon.setVisibility(View.VISIBLE);
                        hintIcon.setEnabled(true);
                    }
                    // Cleared here, so the immediate exit in onBackPressed applies only until the
                    // hint has been closed once.
                    mHintFirstShow.set(false);
                    int curIndex = mMainFragment.getTabBar().getCurIndex();
                    int maxIndex = mMainFragment.getTabBar().getMaxIndex();
                    // Re-sends the current tab so the RN page matches it the next time it opens.
                    notifyHintSwitch2CurIndex(curIndex, maxIndex);
                    mHintAnimating.set(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mHint.startAnimation(scaleAnimation);
        }
    }

    /**
     * Sends both values as strings and does nothing when no fragment exists. If the first RN page
     * is not ready, the bundle is added to its launch options under EVENT_HINT_SWITCH_STEP.
     * Otherwise it is sent as an event to the module recorded in mRNModules.
     */
    public void notifyHintSwitch2CurIndex(int curIndex, int maxIndex) {
        if (mRNFragments.size() != 0) {
            AHCommRNFragment rnFragment = mRNFragments.get(0);
            if (rnFragment != null) {
                Bundle data = new Bundle();
                data.putString("current_step", String.valueOf(curIndex));
                data.putString("max_step", String.valueOf(maxIndex));
                if (!rnFragment.isRNReady()) {
                    Bundle launchBundle = new Bundle();
                    launchBundle.putBundle(EVENT_HINT_SWITCH_STEP, data);
                    rnFragment.addMoreLaunchOptions(launchBundle);
                } else {
                    String module = mRNModules.get(rnFragment);
                    AHRNEventManger.getInstance().sendMessage(EVENT_HINT_SWITCH_STEP, module, data);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        UmsParams params = new UmsParams();
        params.put("classid#2", String.valueOf(mMainFragment.getTabBar().getCurIndex() + 1));
        params.put("typeid#1", "0");
        if (mHintFirstShow.get()) {
            UmsParams params2 = new UmsParams();
            params2.put("classid#2", String.valueOf(mMainFragment.getTabBar().getCurIndex() + 1));
            params2.put("typeid#1", "3");
            UmsAnalytics.postEventWithParams("seven_poem_c_inten_guide", params2);
            FormatStateServant formatStateServant = new FormatStateServant();
            formatStateServant.formatState();
            super.onBackPressed();
        } else {
            if (isHintShowing()) {
                UmsParams params1 = new UmsParams();
                params1.put("typeid#1", "2");
                UmsAnalytics.postEventWithParams("seven_poem_page_top", params1);
                hideHint();
            } else {
                // Leaves only when MainFragment allows a back jump and no exit dialog was shown;
                // when the dialog shows, its buttons decide.
                final Runnable exitTask = new Runnable() {
                    @Override
                    public void run() {
                        if (mMainFragment.canBackJump()) {
                            if (!showExitDialog()) {
                                UmsParams params2 = new UmsParams();
                                params2.put("classid#2", String.valueOf(mMainFragment.getTabBar().getCurIndex() + 1));
                                params2.put("typeid#1", "3");
                                UmsAnalytics.postEventWithParams("seven_poem_c_inten_guide", params2);
                                FormatStateServant formatStateServant = new FormatStateServant();
                                formatStateServant.formatState();
                                MainActivity.this.finish();
                            }
                        }
                    }
                };
                // -1 means no tab blocks exit, so the task is posted to the tab bar's message
                // queue. Otherwise MainFragment keeps the task and is asked, through
                // notifyExitOrSwitch, to handle the exit.
                int blockIndex = mMainFragment.getBlockExitIndex();
                if (blockIndex == -1) {
                    mMainFragment.getTabBar().post(exitTask);
                } else {
                    mMainFragment.setBlockTask(exitTask);
                    mMainFragment.notifyExitOrSwitch(0);
                }
            }
        }
    }

    /**
     * Returns true when the login prompt is on screen, so the caller does not finish. It applies
     * only to users who are not logged in and only while the stored state is NOT_SHOW; HAS_SHOW is
     * committed as soon as the dialog shows. A call while the dialog is already showing returns
     * true without building another one.
     */
    public boolean showExitDialog() {
        boolean showed = false;
        if (UserHelper.getUser() == null) {
            int exitDialogState = MainSPHelper.getInt(SP_KEY_EXIT_DIALOG_STATE, EXIT_DIALOG_STATE_NOT_SHOW);
            if (exitDialogState == EXIT_DIALOG_STATE_HAS_SHOW) {
                showed = false;
            } else {
                if (mExitDialog == null || !mExitDialog.isShowing()) {
                    mExitDialog = new AHCustomDialog(this);
                    mExitDialog.setMessage("登录后可云端同步数据，永久保存");
                    // Declining logs typeid 2, calls formatState and finishes the activity.
                    mExitDialog.setCancelBtnOnClickListener("不了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UmsParams params = new UmsParams();
                            params.put("classid#2", String.valueOf(mMainFragment.getTabBar().getCurIndex() + 1));
                            params.put("typeid#1", "2");
                            UmsAnalytics.postEventWithParams("seven_poem_c_inten_guide", params);
                            FormatStateServant formatStateServant = new FormatStateServant();
                            formatStateServant.formatState();
                            MainActivity.this.finish();
                        }
                    });
                    // Accepting logs typeid 1 and starts login for a result, which
                    // onActivityResult passes on to MainFragment. The dialog is dismissed and the
                    // activity stays open.
                    mExitDialog.setOkBtnOnClickListener("立即登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UmsParams params = new UmsParams();
                            params.put("classid#2", String.valueOf(mMainFragment.getTabBar().getCurIndex() + 1));
                            params.put("typeid#1", "1");
                            UmsAnalytics.postEventWithParams("seven_poem_c_inten_guide", params);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://login/login"));
                            IntentHelper.startActivityForResult(MainActivity.this, intent, 0x4D7);
                            mExitDialog.dismiss();
                        }
                    });

                    // Touches outside the dialog do not dismiss it.
                    mExitDialog.setCanceledOnTouchOutside(false);
                    mExitDialog.show();
                    MainSPHelper.commitInt(SP_KEY_EXIT_DIALOG_STATE, EXIT_DIALOG_STATE_HAS_SHOW);
                }
                showed = true;
            }
        }
        return showed;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mShareDrawer != null) {
            mShareDrawer.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the RN listener and the login receiver, cancels any rebind request made through
        // mBindUserServant, and releases the share drawer.
        super.onDestroy();

        if (mHideHintEventBean != null) {
            AHRNEventManger.getInstance().unRegisterMessage(EVENT_HIDE_HINT, mHideHintEventBean);
        }
        if (mLoginStateChangedReceiver != null) {
            try {
                unregisterReceiver(mLoginStateChangedReceiver);
            } catch (Exception e) {
            }
        }
        if (mBindUserServant != null) {
            mBindUserServant.cancel();
        }

        if (mShareDrawer != null) {
            mShareDrawer.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mShareDrawer != null) {
            mShareDrawer.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        mMainFragment.onActivityResult(requestCode, resultCode, intent);

        if (mShareDrawer != null) {
            mShareDrawer.onActivityResult(this, requestCode, resultCode, intent);
        }
    }

    /**
     * Converts dp to pixels using the display metrics; for example, 44dp at density 2 is 88px.
     */
    private static float dp2px(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * Logs a share click for the current page, builds share info from the arguments, installs an
     * interceptor and callback, then opens the drawer on the UI thread. The analytics steps sit in
     * try/catch blocks, so their exceptions do not stop the share.
     */
    public void doShare(String title, String sharedUrl, String iconUrl) {
        try {
            // Pages are one-based: tab index 0 is page 1, which maps to object type 84.
            int curPage = mMainFragment.getTabBar().getCurIndex() + 1;
            int typeidByCurPage = getObjectTypeIdByCurPage(curPage);
            createShareClickPv(typeidByCurPage + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ShareInfoBean bean = new ShareInfoBean(title, "如何七步买车", sharedUrl, iconUrl);
        // Runs when a platform is picked. It records the share type, adds go and cont parameters
        // to the content url through AHShare, rewrites the Sina text and logs the platform choice.
        AHBaseShareDrawer.ShareClickInteceptor interceptor = new AHBaseShareDrawer.ShareClickInteceptor() {

            @Override
            public void intercept(AHBaseShareDrawer.SharePlatform platform, ShareInfoBean shareInfoBean) {
                HashMap<String, String> extraParams = new HashMap<String, String>();
                int shareType = 0;
                // Example: Wechat gives share type 2 and sets go to that platform's value. Sina
                // and any unlisted platform both leave share type 0, and unlisted platforms add no
                // go parameter.
                switch (platform) {
                    case QQ:
                        shareType = 1;
                        extraParams.put("go", AHBaseShareDrawer.SharePlatform.QQ.value() + "");
                        break;
                    case Wechat:
                        shareType = 2;
                        extraParams.put("go", AHBaseShareDrawer.SharePlatform.Wechat.value() + "");
                        break;
                    case Wechatfriends:
                        shareType = 3;
                        extraParams.put("go", AHBaseShareDrawer.SharePlatform.Wechatfriends.value() + "");
                        break;
                    case Sina:
                        shareType = 0;
                        extraParams.put("go", AHBaseShareDrawer.SharePlatform.Sina.value() + "");
                        break;
                    case QQzone:
                        shareType = 5;
                        extraParams.put("go", AHBaseShareDrawer.SharePlatform.QQzone.value() + "");
                        break;
                    case Alipay:
                        shareType = 8;
                        extraParams.put("go", AHBaseShareDrawer.SharePlatform.Alipay.value() + "");
                        break;
                    default:
                        break;
                }
                // Stored in the field so onComplete can log the same type later.
                mShareType = shareType;
                extraParams.put("cont", 51 + "");
                AHShare ahShare = new AHShare(MainActivity.this);
                if (shareInfoBean != null) {
                    String shareUrl = ahShare.generateUrl(shareInfoBean.contentUrl, extraParams);
                    shareInfoBean.contentUrl = shareUrl;
                }
                // For Sina, when the description is non-empty and lacks the fixed suffix, the
                // description is rebuilt from the title and the title is cleared.
                if (AHBaseShareDrawer.SharePlatform.Sina.equals(platform) && shareInfoBean != null
                        && !TextUtils.isEmpty(shareInfoBean.desc)
                        && !shareInfoBean.desc.contains("分享自@汽车之家")) {
                    shareInfoBean.setDesc(AHShare.generateSinaWBDesc(shareInfoBean.title));
                    shareInfoBean.setTitle(null);
                }

                try {
                    int curPage = mMainFragment.getTabBar().getCurIndex() + 1;
                    int typeidByCurPage = getObjectTypeIdByCurPage(curPage);
                    createShareTypeSelectPv(typeidByCurPage + "", mShareType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Only onComplete posts analytics. Errors are written to the debug log, and start and
        // cancel do nothing.
        mShareDrawer.setShareInfo(bean, interceptor, new AHBaseShareDrawer.ShareCallback() {
            @Override
            public void onStart(AHBaseShareDrawer.SharePlatform platform) {
            }

            @Override
            public void onError(AHBaseShareDrawer.SharePlatform platform, Throwable t) {
                if (t != null) {
                    LogUtil.d("ShareCallback", t.getMessage());
                }
            }

            @Override
            public void onComplete(AHBaseShareDrawer.SharePlatform platform) {
                try {
                    int curPage = mMainFragment.getTabBar().getCurIndex() + 1;
                    int typeidByCurPage = getObjectTypeIdByCurPage(curPage);
                    createShareStatePv(typeidByCurPage + "", mShareType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(AHBaseShareDrawer.SharePlatform platform) {
            }

        });

        // Opening the drawer is posted to the UI thread, so doShare can be called from a non-UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShareDrawer.openDrawer();
            }
        });
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    /**
     * The three share events fill the same first four slots: objecttypeid, plus empty objectid,
     * seriesid and specid. The type-select and result events add sharetype in slot 5.
     */
    private void createShareClickPv(String objecttypeid) {
        StepBuyCarUmsParam umsParams = new StepBuyCarUmsParam();
        umsParams.put("objecttypeid", objecttypeid, 1);
        umsParams.put("objectid", "", 2);
        umsParams.put("seriesid", "", 3);
        umsParams.put("specid", "", 4);
        UmsAnalytics.postEventWithParams(UMSContant.SHARE_EVENT, umsParams);
    }

    private void createShareTypeSelectPv(String objecttypeid, int sharetype) {
        StepBuyCarUmsParam umsParams = new StepBuyCarUmsParam();
        umsParams.put("objecttypeid", objecttypeid, 1);
        umsParams.put("objectid", "", 2);
        umsParams.put("seriesid", "", 3);
        umsParams.put("specid", "", 4);
        umsParams.put("sharetype", sharetype + "", 5);
        UmsAnalytics.postEventSelectWithParams(UMSContant.SHARE_TYPE, umsParams);
    }

    private void createShareStatePv(String objecttypeid, int sharetype) {
        StepBuyCarUmsParam umsParams = new StepBuyCarUmsParam();
        umsParams.put("objecttypeid", objecttypeid, 1);
        umsParams.put("objectid", "", 2);
        umsParams.put("seriesid", "", 3);
        umsParams.put("specid", "", 4);
        umsParams.put("sharetype", sharetype + "", 5);
        UmsAnalytics.postEventWithSuccessParams(UMSContant.SHARE_RETURN_STATE, umsParams);
    }

    /**
     * Maps one-based pages 1 to 7 onto object types 84 to 90. Any other value, including 0 or 8,
     * falls back to 84; for example, page 3 gives 86.
     */
    private int getObjectTypeIdByCurPage(int curPage) {
        int objecttypeid = 84;
        switch (curPage) {
            case 1:
                objecttypeid = 84;
                break;
            case 2:
                objecttypeid = 85;
                break;
            case 3:
                objecttypeid = 86;
                break;
            case 4:
                objecttypeid = 87;
                break;
            case 5:
                objecttypeid = 88;
                break;
            case 6:
                objecttypeid = 89;
                break;
            case 7:
                objecttypeid = 90;
                break;
            default:
                break;
        }
        return objecttypeid;
    }


}
