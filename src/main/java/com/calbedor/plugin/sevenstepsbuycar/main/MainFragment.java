/*
 * Hosts the seven-step buying flow as a pager of React Native step screens under a native nav bar
 * and tab bar, and keeps them in sync. onCreateView runs initData, which registers this fragment
 * for five React Native events, then initView, which builds one AHCommRNFragment per entry of
 * TAB_ITEM_SCHEMES and wires the bars and pager. Native tab taps, back presses and step changes
 * sent from React Native all reach notifyNextTabItemBeforeSwitch before the pager moves. While a
 * step blocks exit, the pending switch or exit waits in mBlockTask until that step releases it.
 * onDestroyView undoes the registrations.
 */
package com.calbedor.plugin.sevenstepsbuycar.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commonlib.view.AHCompatPopupWindow;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.reactnative.base.AHCommRNFragment;
import com.calbedor.mainlib.business.reactnative.module.AHRNWindowModule;
import com.calbedor.mainlib.business.reactnative.module.event.AHRNEventManger;
import com.calbedor.mainlib.business.reactnative.module.event.DispatcherBean;
import com.calbedor.mainlib.business.reactnative.module.event.IRNEventListener;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.plugin.sevenstepsbuycar.R;
import com.calbedor.plugin.sevenstepsbuycar.constant.StepBuyCarUmsParam;

import org.aspectj.lang.JoinPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Receives React Native events through onReceiveEvent once initData has registered it with
 * AHRNEventManger for the module names in moduleNameList.
 */
public class MainFragment extends BaseFragment implements IRNEventListener {


    /**
     * Event whose bundle carries "isshow" and "seriesid"; it is turned into the
     * "Assistant_Action_AI_Float_State" broadcast.
     */
    private static final String EVENT_MIASSISTANT = "rn_seven_steps_buy_car_Open_XiaoMi";
    /*分享*/
    private static final String EVENT_SHARE = "rn_seven_steps_buy_car_open_share";
    /**
     * Sent by a step to move the pager; the bundle may name the target index under KEY_NEXT_STEP
     * and a spec id under KEY_SPECID.
     */
    private static final String EVENT_NEXT_STEP = "rn_seven_steps_buy_car_next_step";

    private static final String TAG = "MainFragment";
    /**
     * Carries a step number and a "menus" list that replace the icons in the right side of the nav
     * bar.
     */
    private static final String EVENT_CUSTOM_NAV = "rn_seven_steps_buy_car_navbar_custom";
    /**
     * Used both ways: a step sends event codes 0 and 2 to start and end blocking, and this
     * fragment sends code "1" back when a blocked exit or switch is attempted.
     */
    private static final String EVENT_BLOCK_EXIT = "rn_seven_steps_buy_car_block_exit";
    /**
     * Key and event name under which notifyBindUserState passes the user id to the current step.
     */
    private static final String EVENT_BIND_USER = "rn_seven_steps_buy_car_bind_user";
    /**
     * Sent to targetModuleForNavMenu with the menu "id" when a nav menu icon or popup row is
     * tapped.
     */
    private static final String EVENT_MENU_CLICK = "rn_seven_steps_nav_menu_click";
    /**
     * Key and event name for the switch bundle built in notifyNextTabItemBeforeSwitch, used both
     * as a launch option and as a live event.
     */
    private static final String EVENT_SWITCH_STEP = "rn_seven_steps_buy_car_switch_step";

    /**
     * KEY_TYPE holds TYPE_NATIVE or TYPE_REACT in switch bundles, and the exit-or-switch code in
     * block-exit bundles.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_LAST_NATIVE_STEP = "last_native_step";
    private static final String KEY_LAST_REACT_STEP = "last_react_step";
    private static final String KEY_LAST_REACT_STEP_PARAM = "last_react_step_param";
    /**
     * Read from EVENT_NEXT_STEP bundles as a string holding a 0-based pager index.
     */
    private static final String KEY_NEXT_STEP = "next_step";
    /**
     * Read as a string from incoming bundles; written as an int holding mInitCurStep into outgoing
     * launch parameters.
     */
    private static final String KEY_STEP = "step";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_SPECID = "specid";





    private static final String TYPE_NATIVE = "native";
    private static final String TYPE_REACT = "react";

    /**
     * Chosen once per process; the static block turns a null or "X" value into "B", and initView
     * gives plan "B" a 108dp pager top margin and any other plan 124dp.
     */
    public static String plan = SdkUtil.getSdkABVersion("SevenStepBuyCarAndroid990");





    /**
     * One scheme per step in pager order, so index 0 is step 1; each carries a "url" query
     * parameter whose host createRNFragments reads as the module name. The list is static, so a
     * replacement made in initData stays for later instances in the same process.
     */
    private static List<String> TAB_ITEM_SCHEMES = new ArrayList<>();

    static {
        if (plan == null || "X".equals(plan)) {
            plan = "B";
        }
        TAB_ITEM_SCHEMES.add("autohome://rninsidebrowser?url=rn%3a%2f%2fSevenStepsBuyCar_Step1%2fApp");
        TAB_ITEM_SCHEMES.add("autohome://rninsidebrowser?url=rn%3a%2f%2fSevenStepsBuyCar_Step2%2fApp");
        TAB_ITEM_SCHEMES.add("autohome://rninsidebrowser?url=rn%3a%2f%2fSevenStepsBuyCar_Step3%2fApp");
        TAB_ITEM_SCHEMES.add("autohome://rninsidebrowser?url=rn%3a%2f%2fSevenStepsBuyCar_Step4%2fApp");
        TAB_ITEM_SCHEMES.add("autohome://rninsidebrowser?url=rn%3a%2f%2fSevenStepsBuyCar_Step5%2fApp");
        TAB_ITEM_SCHEMES.add("autohome://rninsidebrowser?url=rn%3a%2f%2fSevenStepsBuyCar_Step6%2fApp");
        TAB_ITEM_SCHEMES.add("autohome://rninsidebrowser?url=rn%3a%2f%2fSevenStepsBuyCar_Step7%2fApp");

    }



    /**
     * Same order as TAB_ITEM_SCHEMES, so a tab bar index is also an index into this list.
     */
    private CopyOnWriteArrayList<AHCommRNFragment> mRNFragments = new CopyOnWriteArrayList<>();
    /**
     * Maps each step fragment to its module name, which addresses events sent to that step once it
     * is ready.
     */
    private ConcurrentHashMap<AHCommRNFragment, String> mRNModules = new ConcurrentHashMap<>();
    private DispatcherBean mNextStepEventBean;
    private DispatcherBean mCustomNavEventBean;
    private DispatcherBean mBlockExitEventBean;

    private OnHintIconClickListener mOnHintIconClickListener;
    private OnTabChangedListener mOnTabChangedListener;
    private View.OnClickListener mOnShareIconClickListener;

    /**
     * Views keyed by step fragment; the entry for a fragment is dropped when its view is
     * destroyed.
     */
    private ConcurrentHashMap<AHCommRNFragment,View> mCustomViews = new ConcurrentHashMap<>();
    private LinearLayout mNavBarRightWrapperLayout;
    private LinearLayout mRNCustomLayout;
    private ImageView mMenu;
    /**
     * Starting step as given by the host: 1-based, with -1 meaning not set; initView converts it
     * to a 0-based tab index, so 3 becomes index 2.
     */
    private int mInitCurStep = -1;
    /**
     * Step state handed to the first step switch only; notifyNextTabItemBeforeSwitch resets it to
     * -1 after sending it once.
     */
    private int mInitCurState = -1;
    /**
     * Highest reached step, 1-based like mInitCurStep; it only sets the tab bar's max index when
     * not below the starting step.
     */
    private int mInitMaxStep = -1;
    private int mSpecid = 0;
    /**
     * Index the pager was on when the last EVENT_NEXT_STEP switch started; sent as
     * KEY_LAST_REACT_STEP with every later switch.
     */
    private int mLastAnimIndex = -1;



    /**
     * Width and height in dp of each nav bar menu icon made in updateMenu.
     */
    private int iconWidth = 32;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public int getInitCurStep() {
        return mInitCurStep;
    }

    public void setInitCurStep(int initCurStep) {
        mInitCurStep = initCurStep;
    }

    public int getInitCurState() {
        return mInitCurState;
    }

    public void setInitCurState(int initCurState) {
        mInitCurState = initCurState;
    }

    public int getInitMaxStep() {
        return mInitMaxStep;
    }

    public void setInitMaxStep(int initMaxStep) {
        mInitMaxStep = initMaxStep;
    }

    public void setSpecid(int specid) {
        mSpecid = specid;
    }

    /**
     * 初始化刷车数据
     */
    private void initData() {
        // Without an activity nothing is registered, so onDestroyView checks each bean for null
        // before unregistering.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            Uri data = intent.getData();
            if (data != null) {
                String scheme = "";
                try {
                    // Failures reading the query leave scheme empty, which skips the override
                    // below.
                    scheme = data.getQueryParameter("scheme");
                } catch (Exception e) {
                }
                // A launch "scheme" parameter replaces the starting step's default scheme only for
                // steps 1 to 7 and only when its rn URL names that same step's module. Example:
                // mInitCurStep 4 with a scheme naming SevenStepsBuyCar_Step4 replaces element 3.
                if (mInitCurStep != -1) {
                    if (!TextUtils.isEmpty(scheme)
                            && mInitCurStep >= 1 && mInitCurStep <= TAB_ITEM_SCHEMES.size()
                            && isStepScheme(scheme, "SevenStepsBuyCar_Step" + mInitCurStep)) {
                        TAB_ITEM_SCHEMES.set(mInitCurStep-1,scheme);
                    }
                }
            }
            // Position in this list matches the step numbers sent in EVENT_CUSTOM_NAV: 0 is
            // "index" and n is the module of step n.
            moduleNameList = new ArrayList<>();
            moduleNameList.add("index");
            moduleNameList.add("SevenStepsBuyCar_Step1");
            moduleNameList.add("SevenStepsBuyCar_Step2");
            moduleNameList.add("SevenStepsBuyCar_Step3");
            moduleNameList.add("SevenStepsBuyCar_Step4");
            moduleNameList.add("SevenStepsBuyCar_Step5");
            moduleNameList.add("SevenStepsBuyCar_Step6");
            moduleNameList.add("SevenStepsBuyCar_Step7");
            // Each event gets its own DispatcherBean, all sharing this listener and module list;
            // the bean is kept in a field because unregistering needs the same instance.
            mNextStepEventBean = new DispatcherBean();
            mNextStepEventBean.eventListener = this;
            mNextStepEventBean.moduleNameList = moduleNameList;
            AHRNEventManger.getInstance().registerMessage(EVENT_NEXT_STEP, mNextStepEventBean);
            mCustomNavEventBean = new DispatcherBean();
            mCustomNavEventBean.eventListener = this;
            mCustomNavEventBean.moduleNameList = moduleNameList;
            AHRNEventManger.getInstance().registerMessage(EVENT_CUSTOM_NAV, mCustomNavEventBean);
            mBlockExitEventBean = new DispatcherBean();
            mBlockExitEventBean.eventListener = this;
            mBlockExitEventBean.moduleNameList = moduleNameList;
            AHRNEventManger.getInstance().registerMessage(EVENT_BLOCK_EXIT, mBlockExitEventBean);

            mMiAssistantEventBean=new DispatcherBean();
            mMiAssistantEventBean.eventListener=this;
            mMiAssistantEventBean.moduleNameList=moduleNameList;
            AHRNEventManger.getInstance().registerMessage(EVENT_MIASSISTANT,mMiAssistantEventBean);

            mShareEventBean=new DispatcherBean();
            mShareEventBean.eventListener = this;
            mShareEventBean.moduleNameList = moduleNameList;
            AHRNEventManger.getInstance().registerMessage(EVENT_SHARE, mShareEventBean);
        }
    }

    /**
     * Returns true only when the scheme's "url" parameter parses to a URI with scheme "rn" (any
     * case) and host equal to moduleName; any parse failure gives false.
     */
    private static boolean isStepScheme(String scheme, String moduleName) {
        try {
            String rnUrl = Uri.parse(scheme).getQueryParameter("url");
            if (TextUtils.isEmpty(rnUrl)) {
                return false;
            }
            Uri rnUri = Uri.parse(rnUrl);
            return "rn".equalsIgnoreCase(rnUri.getScheme()) && moduleName.equals(rnUri.getHost());
        } catch (Exception e) {
            return false;
        }
    }

    private DispatcherBean mMiAssistantEventBean;
    private DispatcherBean mShareEventBean;

    private List<String> moduleNameList;

    private View mContent;
    /**
     * Inflates the layout first, because initData and initView both depend on it; initView reads
     * mInitCurStep and other values the host set before this point.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return onCreateView_aroundBody0(this, inflater, container, savedInstanceState, null);
    }

    /**
     * Static helper run by onCreateView with a null JoinPoint; initData must run before initView
     * so the event beans exist before the first switch is sent.
     */
    static final View onCreateView_aroundBody0(MainFragment ajc$this, LayoutInflater inflater, ViewGroup container,
                                               Bundle savedInstanceState, JoinPoint jp) {
        ajc$this.mContent = inflater.inflate(R.layout.main_fragment, container, false);
        ajc$this.initData();
        ajc$this.initView();
        return ajc$this.mContent;
    }

    /**
     * The tab bar is rebuilt for the new configuration, and a showing popup is dismissed and shown
     * again so showPlusNavView recomputes its place from the new screen size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mTabBar!=null) {
            mTabBar.initView();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            showPlusNavView();
        }
    }

    /**
     * Views found in initView; most methods below use mTabBar and mTab without null checks, so
     * they assume initView has run.
     */
    private MainNavBar mNavBar;
    private LinearLayout mNavBaLeftWrapperLayout;
    private MainTabBar mTabBar;
    private MainTabView mTab;
    private MainTabAdapter mTabAdapter;
    private void initView() {
        // Left (back) button: during the first-run hint it finishes the page, while the hint is
        // showing it only hides the hint, and otherwise it runs an exit task that a blocking step
        // may hold back.
        mNavBar = mContent.findViewById(R.id.navbar);
        LayoutInflater inflater= LayoutInflater.from(getActivity());

        mNavBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FragmentActivity activity = getActivity();
                if (activity != null) {
                    {
                        UmsParams params = new UmsParams();
                        params.put("classid#2", String.valueOf(mTabBar.getCurIndex() + 1));
                        params.put("typeid#1", "0");

                    }

                    // First-run case: the guide event is posted and state reset, and the page
                    // finishes unless canBackJump sends the pager back to step 3.
                    if (mHintFirstShow.get()) {
                        {
                            UmsParams params = new UmsParams();
                            params.put("classid#2", String.valueOf(mTabBar.getCurIndex() + 1));
                            params.put("typeid#1", "3");
                            UmsAnalytics.postEventWithParams("seven_poem_c_inten_guide", params);

                            FormatStateServant formatState=new FormatStateServant();
                            formatState.formatState();
                        }
                        if (canBackJump()) {
                            activity.finish();
                        }
                    } else if (activity instanceof MainActivity && ((MainActivity) activity).isHintShowing()) {
                        UmsParams params = new UmsParams();
                        params.put("typeid#1", "2");
                        UmsAnalytics.postEventWithParams("seven_poem_page_top", params);
                        ((MainActivity) activity).hideHint();
                        
                    } else {
                        // native逻辑执行
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                if (canBackJump()) {
                                    if (activity instanceof MainActivity) {
                                        if (((MainActivity) activity).showExitDialog()) {
                                            return;
                                        }
                                    }
                                    UmsParams params = new UmsParams();
                                    params.put("classid#2", String.valueOf(mTabBar.getCurIndex() + 1));
                                    params.put("typeid#1", "3");
                                    UmsAnalytics.postEventWithParams("seven_poem_c_inten_guide", params);
                                    FormatStateServant formatState=new FormatStateServant();
                                    formatState.formatState();
                                    activity.finish();
                                    
                                }
                            }
                        };
                        // With no blocking step the task runs on the next frame; otherwise it
                        // waits in mBlockTask and the blocking step is told an exit (type 0) was
                        // attempted.
                        if (mBlockExitIndex == -1) {
                            mTabBar.post(task);
                        } else {
                            mBlockTask = task;
                            notifyExitOrSwitch(0);
                        }
                    }
                }
            }
        });
        mNavBar.setHintIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnHintIconClickListener != null) {
                    mOnHintIconClickListener.onHintIconClick();
                }
            }
        });

        // Inflated without a parent and then handed to the nav bar; mRNCustomLayout inside it
        // holds the icons built by updateMenu.
        mNavBarRightWrapperLayout = (LinearLayout) inflater.inflate(R.layout.navigation_right_wrapper_layout, null,false);
        mRNCustomLayout = mNavBarRightWrapperLayout.findViewById(R.id.rn_layout);
        mNavBar.setRightNavigationView(mNavBarRightWrapperLayout);

        mTabBar = mContent.findViewById(R.id.tabbar);
        // Converts the 1-based start step to a 0-based index; 0 gives -1, which is clamped to 0,
        // so steps 0 and 1 both open the first tab.
        if (mInitCurStep != -1) {
            if (mInitCurStep >= 0 && mInitCurStep <= TAB_ITEM_SCHEMES.size()) {
                mTabBar.setCurIndex(mInitCurStep-1);
                if (mTabBar.getCurIndex() < 0) {
                    mTabBar.setCurIndex(0);
                }
            }
        }
        // Example: mInitMaxStep 5 with mInitCurStep 3 sets max index 4; mInitMaxStep 2 with
        // mInitCurStep 3 leaves the tab bar's max unchanged.
        if (mInitMaxStep != -1) {
            if (mInitMaxStep >= 0 && mInitMaxStep <= TAB_ITEM_SCHEMES.size()) {
                if (mInitMaxStep>=mInitCurStep) {
                    mTabBar.setMaxIndex(mInitMaxStep-1);
                    if (mTabBar.getMaxIndex() < 0) {
                        mTabBar.setMaxIndex(0);
                    }
                }
            }
        }
        mTabBar.setOnTabIndexChangedListener(new MainTabBar.OnTabIndexChangedListener() {
            @Override
            public void onTabIndexChanged(final int lastIndex, final int nextIndex) {
                // The target step gets its switch bundle before the tab bar and pager move, and
                // the switch clears any exit block.
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        notifyNextTabItemBeforeSwitch(lastIndex, nextIndex, false, new Bundle());
                        mBlockExitIndex = -1;
                        mBlockTask = null;
                        mTabBar.setCurIndex(nextIndex);
                        mTab.switch2Index(nextIndex);
                    }
                };
                // Same hold rule as the back button, but a blocking step is told a switch (type 1)
                // was attempted.
                if (mBlockExitIndex == -1) {
                    mTabBar.post(task);
                } else {
                    mBlockTask = task;
                    notifyExitOrSwitch(1);
                }
            }
        });

        mMenu = mNavBarRightWrapperLayout.findViewById(R.id.icon_menu);
        mMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createMenuMoreClickPv();
                showPlusNavView();
            }
        });

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The step fragments must exist before the adapter is given the list and before the
            // first switch below.
            createRNFragments();

            mTabAdapter = new MainTabAdapter(activity.getSupportFragmentManager());
            mTabAdapter.setFragments(mRNFragments);

            mTab = mContent.findViewById(R.id.tabview);
            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            if ("B".equals(plan)) {
                params.topMargin=(int)dp2px(getContext(),108);
                mTab.setLayoutParams(params);
            }else{
                params.topMargin=(int)dp2px(getContext(),108+16);
                mTab.setLayoutParams(params);

            }
            mTab.setAdapter(mTabAdapter);
            mTab.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Any menu icons of the previous page are cleared on page change; a step that
                    // wants icons sends EVENT_CUSTOM_NAV again.
                    mRNCustomLayout.removeAllViews();
                    View view=mCustomViews.get(position);
                    if (view!=null) {
                        view.setVisibility(View.VISIBLE);
                        mRNCustomLayout.addView(view);
                    }
                    // Keeps the tab bar on the page the pager lands on, also after swipes, then
                    // reports the 1-based step to the listener and analytics.
                    mTabBar.setCurIndex(position);
                    if (mOnTabChangedListener != null) {
                        int curIndex = mTabBar.getCurIndex();
                        int maxIndex = mTabBar.getMaxIndex();
                        mOnTabChangedListener.onTabChanged(curIndex, maxIndex);
                    }
                    {
                        UmsParams params = new UmsParams();
                        params.put("typeid#1", String.valueOf(mTabBar.getCurIndex() + 1));
                        UmsAnalytics.postEventWithParams("seven_poem_guide_module", params);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            mTabAdapter.notifyDataSetChanged();

            // Initial switch: lastIndex -1 and animated false, so the target step sees
            // last_native_step "-1" and type "native".
            int curIndex = mTabBar.getCurIndex();
            notifyNextTabItemBeforeSwitch(-1, curIndex, false, null);
            mTab.switch2Index(curIndex);
        }
    }



    /**
     * Builds five menu bundles with ids 1 to 5, which takes updateMenu's more-than-two branch: one
     * icon in the bar and four rows in the popup.
     */
    public void testMenu(){
        ArrayList<Bundle> test = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            Bundle b = new Bundle();
            b.putString("iconurl","https://img.example/menu_icon.png");
            b.putDouble("id",i+1);
            b.putString("name","家家小蜜");
            test.add(b);
        }
        updateMenu(test);
    }

    /**
     * Returns false, after moving to index 2 (step 3) and clearing any block, when the pager is
     * past step 3 and the start step was 3 or lower (including -1). Example: on index 5 with start
     * step 2, back moves to step 3 instead of leaving.
     */
    public boolean canBackJump() {
        boolean bBackJump = true;
        if (mTabBar.getCurIndex() > 2 && mInitCurStep <= 3) {
            mTabBar.setCurIndex(2);
            mTab.switch2Index(2);
            mBlockExitIndex = -1;
            mBlockTask = null;
            setCurrentPage();
            bBackJump = false;
        }
        return bBackJump;
    }

    /**
     * Takes a 0-based index, like the tab bar, and updates which step counts as the current page.
     */
    public void jumpToStep(int type) {
        mTabBar.setCurIndex(type);
        mTab.switch2Index(type);
        setCurrentPage();
        
    }

    private void createMenuMoreClickPv() {
        try {
            // Analytics ids are 1-based, so tab index 0 is reported as typeid 1.
            int typeid= mTabBar.getCurIndex()+1;
            StepBuyCarUmsParam stepBuyCarUmsParam=new StepBuyCarUmsParam();
            stepBuyCarUmsParam.put("typeid",(typeid+""),1);
            stepBuyCarUmsParam.put("classid","1",2);
            //用户行为
            UmsAnalytics.postEventWithParams("seven_poem_tr_more", stepBuyCarUmsParam);
        }catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    /**
     * Null or empty menus hide the whole area. Up to two items become icons and the more button is
     * hidden; with more than two, the first becomes an icon and the rest become rows of the
     * nav_more popup, with the divider hidden on the last row.
     */
    private void updateMenu(ArrayList<Bundle> menus){
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }
        if(menus != null && menus.size() > 0){
            mRNCustomLayout.removeAllViews();
            mRNCustomLayout.setVisibility(View.VISIBLE);
            if(menus.size() <= 2) {
                mMenu.setVisibility(View.GONE);
                for (int i = 0; i < menus.size(); i++) {
                    Bundle item = menus.get(i);
                    // Only the two-icon branch skips null items or items without an icon url.
                    if (item == null || TextUtils.isEmpty(item.getString("iconurl"))) {
                        continue;
                    }
                    AHPictureView imageView = new AHPictureView(getActivity());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPxInt(getActivity(), iconWidth), ScreenUtils.dpToPxInt(getActivity(), iconWidth));
                    imageView.setPictureUrl(item.getString("iconurl"));
                    // The id arrives as a double and is kept as a Double tag, which
                    // bindMenuItemClick casts back.
                    imageView.setTag(item.getDouble("id"));
                    bindMenuItemClick(imageView);
                    mRNCustomLayout.addView(imageView, layoutParams);
                }
            }else{
                Bundle item = menus.get(0);
                AHPictureView imageView = new AHPictureView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPxInt(getActivity(), iconWidth), ScreenUtils.dpToPxInt(getActivity(), iconWidth));
                imageView.setPictureUrl(item.getString("iconurl"));
                imageView.setTag(item.getDouble("id"));
                bindMenuItemClick(imageView);
                mRNCustomLayout.addView(imageView, layoutParams);
                mMenu.setVisibility(View.VISIBLE);
                LinearLayout nav_more_container;
                // The popup content is inflated once and then cleared and refilled, so
                // showPlusNavView can reuse it.
                if(nav_more == null) {
                    nav_more = View.inflate(getActivity(), R.layout.nav_more, null);
                    nav_more_container = nav_more.findViewById(R.id.nav_more_container);
                }else{
                    nav_more_container = nav_more.findViewById(R.id.nav_more_container);
                    nav_more_container.removeAllViews();
                }
                for(int j = 1; j < menus.size();j++){
                    Bundle more_item = menus.get(j);
                    View plus_item = View.inflate(getActivity(), R.layout.nav_more_item, null);
                    AHPictureView nav_more_item_image = plus_item.findViewById(R.id.nav_more_item_image);
                    TextView nav_more_item_text = plus_item.findViewById(R.id.nav_more_item_text);
                    nav_more_item_image.setPictureUrl(more_item.getString("iconurl"));
                    nav_more_item_text.setText(more_item.getString("name"));
                    View line = plus_item.findViewById(R.id.activity_article_nav_more_item_line);
                    if(j==menus.size()-1){
                        line.setVisibility(View.GONE);
                    }
                    plus_item.setTag(more_item.getDouble("id"));
                    bindMenuItemClick(plus_item);
                    nav_more_container.addView(plus_item);
                }
            }
        }else{
            mRNCustomLayout.removeAllViews();
            mRNCustomLayout.setVisibility(View.GONE);
            mMenu.setVisibility(View.GONE);
        }
    }

    /**
     * On tap, the Double tag is cut to an int (3.0 becomes 3) and sent with EVENT_MENU_CLICK to
     * the module chosen by the last EVENT_CUSTOM_NAV; no event is sent when that module is empty,
     * and an open popup is always dismissed.
     */
    private void bindMenuItemClick(View item){
        if(item != null) {
            try {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() != null) {
                            double menuObj = (Double)v.getTag();
                            Bundle bundle = new Bundle();
                            int menuId = (int)menuObj;
                            bundle.putInt("id",menuId);
                            if (!TextUtils.isEmpty(targetModuleForNavMenu)) {
                                AHRNEventManger.getInstance().sendMessage(EVENT_MENU_CLICK, targetModuleForNavMenu, bundle);
                                LogUtil.d(EVENT_MENU_CLICK," menu click of  module " + targetModuleForNavMenu + " , menu id "+menuId);
                            }
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private View nav_more;
    private AHCompatPopupWindow popupWindow;
    /**
     * Does nothing until updateMenu has built nav_more with more than two items. The popup is
     * created once, then placed at the top right, inset by the pad side space and lowered by the
     * status bar height plus 40dp.
     */
    private void showPlusNavView(){
        if (nav_more != null) {
            if (popupWindow == null) {
                popupWindow = new AHCompatPopupWindow(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            popupWindow.setContentView(nav_more);
            popupWindow.setAnimationStyle(R.style.home_nav_more_style);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setClippingEnabled(true);
            Activity activity = getActivity();
            if(activity != null) {
                int xOff = AHPadAdaptUtil.getWhiteSpaceWidth(activity);
                popupWindow.showAtLocation(mMenu, Gravity.TOP | Gravity.RIGHT,
                        xOff, ScreenUtils.getStatusBarHeight(activity) + ScreenUtils.dpToPxInt(activity, 40));
            }
        }
    }
    /**
     * True only while the first-run hint is to be shown; it changes what the back button does and
     * whether onResume shows the hint.
     */
    private AtomicBoolean mHintFirstShow = new AtomicBoolean(false);
    @Override
    public void onStart() {
        super.onStart();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            int curIndex = mTabBar.getCurIndex();
            int maxIndex = mTabBar.getMaxIndex();
            // First run means the hint was never shown, start and max steps are unset or 0, the
            // tab bar is still on index 0 or -1, and the host is MainActivity; then the hint icon
            // is hidden and disabled until the guide has run.
            if (MainSPHelper.getInt(MainActivity.SP_KEY_HINT_STATE, MainActivity.HINT_STATE_NOT_SHOW) == MainActivity.HINT_STATE_NOT_SHOW) {
                if ((mInitCurStep == 0 || mInitCurStep == -1) && (mInitMaxStep == 0 || mInitMaxStep == -1) && (curIndex == 0 || curIndex == -1) && (maxIndex == 0 || maxIndex == -1) && activity instanceof MainActivity) {
                    ImageView imageView = mNavBar.getHintIconView();
                    imageView.setEnabled(false);
                    imageView.setVisibility(View.INVISIBLE);
                    mHintFirstShow.set(true);
                } else {
                    mHintFirstShow.set(false);
                }
            } else {
                mHintFirstShow.set(false);
            }
            if (!mHintFirstShow.get()) {
                mNavBar.getHintIconView().setEnabled(true);
                mNavBar.getHintIconView().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Waits 500 ms before showing the hint; the MainActivity cast relies on onStart setting
        // the flag only for that host.
        mTabBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                // A first run opens the guide.
                if (activity != null && mHintFirstShow.get() && !((MainActivity) activity).isHintShowing()) {
                    ((MainActivity) activity).showHint();
                }
            }
        }, 500);
    }

    /**
     * Forwards lifecycle calls only to the step on the tab bar's current index.
     */
    public void notifyOnResume(){
        AHCommRNFragment fragment = mRNFragments.get(mTabBar.getCurIndex());
        if (fragment != null) {
            fragment.onResume();
        }
    }
    public void notifyOnPause(){
        AHCommRNFragment fragment = mRNFragments.get(mTabBar.getCurIndex());
        if (fragment != null) {
            fragment.onPause();
        }
    }

    /**
     * Builds one step fragment per scheme and registers it in mRNFragments and mRNModules. At the
     * first scheme whose url or host is empty it stops and returns null, keeping the fragments
     * made so far; initView ignores the return value.
     */
    private List<AHCommRNFragment> createRNFragments() {
        List<AHCommRNFragment> result = null;
        for (String scheme : TAB_ITEM_SCHEMES) {
            final AHCommRNFragment rnFragment = new AHCommRNFragment();
            Bundle args = new Bundle();
            String rnUrl = "";
            String module = "";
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
            args.putString("rnUrl", rnUrl);
            rnFragment.setArguments(args);
            mRNFragments.add(rnFragment);
            mRNModules.put(rnFragment, module);
            // Each step's listener drops its view entry when its view goes away, and updates the
            // current-page flags when it resumes or when its React Native side becomes ready.
            rnFragment.setLifeCycleChangedListener(new AHCommRNFragment.LifeCycleChangedListener() {
                @Override
                public void onDestroyView() {
                    super.onDestroyView();
                    if(mCustomViews.containsKey(rnFragment)) {
                        View v = mCustomViews.get(rnFragment);
                        mCustomViews.remove(rnFragment);
                        v.setTag(null);
                        mRNCustomLayout.removeAllViews();
                    }
                }

                @Override
                public void onResume() {
                    super.onResume();
                    setCurrentPage();
                }

                @Override
                public void onRNReady() {
                    super.onRNReady();
                    setCurrentPage();
                }
            });
        }
        return mRNFragments;
    }

    /**
     * Flags only the fragment at the tab bar's current index as the current page and clears the
     * flag on every other one.
     */
    private void setCurrentPage() {
        int size = mRNFragments.size();
        for (int index = 0; index < size; index++) {
            int curIndex = mTabBar.getCurIndex();
            if (index == curIndex) {
                mRNFragments.get(index).setIsCurrentPage(true);
            } else {
                mRNFragments.get(index).setIsCurrentPage(false);
            }
        }
    }

    public void setOnHintClickListener(OnHintIconClickListener listener) {
        mOnHintIconClickListener = listener;
    }

    public void setOnShareClickListener(View.OnClickListener listener) {
        mOnShareIconClickListener = listener;
    }

    public static interface OnHintIconClickListener {
        public void onHintIconClick();
    }

    public MainNavBar getNavBar() {
        return mNavBar;
    }

    public MainTabBar getTabBar() {
        return mTabBar;
    }

    public MainTabView getTab() {
        return mTab;
    }

    /**
     * -1 means no step blocks exit; any other value is the index of the step that must release a
     * parked task.
     */
    public int getBlockExitIndex() {
        return mBlockExitIndex;
    }

    public void setBlockExitIndex(int blockExitIndex) {
        this.mBlockExitIndex = blockExitIndex;
    }

    private int mBlockExitIndex = -1;

    public Runnable getBlockTask() {
        return mBlockTask;
    }

    public void setBlockTask(Runnable blockTask) {
        this.mBlockTask = blockTask;
    }

    /**
     * The exit or switch waiting on the blocking step; set only while mBlockExitIndex is not -1
     * and cleared by each completed switch.
     */
    private Runnable mBlockTask = null;

    /**
     * Module that receives menu click events; set from EVENT_CUSTOM_NAV and emptied when its step
     * is invalid.
     */
    private String targetModuleForNavMenu = "";
    /**
     * Events may arrive off the UI thread, so step and menu changes are posted with runOnUiThread,
     * and released block tasks run through mTabBar.post.
     */
    @Override
    public void onReceiveEvent(String eventType, final Bundle bundle) {
        if (!TextUtils.isEmpty(eventType)) {

            FragmentActivity activity = getActivity();
            switch (eventType) {
                case EVENT_NEXT_STEP:
                    if (activity != null) {
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                // The target defaults to the next index; a KEY_NEXT_STEP value
                                // replaces it. If parsing fails, the default stays and the spec id
                                // is not read, because the exception skips that line.
                                int currIndex = mTabBar.getCurIndex();
                                int nextIndex = currIndex + 1;
                                if (bundle != null) {
                                    try {
                                        nextIndex = Integer.parseInt(bundle.getString(KEY_NEXT_STEP, String.valueOf(nextIndex)));
                                        mSpecid = (int) bundle.getDouble(KEY_SPECID, 0);
                                    } catch (Exception e) {
                                    }
                                }
                                // Stored before the notify call so this switch bundle already
                                // carries the index it started from; animated true marks it as
                                // TYPE_REACT.
                                mLastAnimIndex = currIndex;
                                notifyNextTabItemBeforeSwitch(currIndex, nextIndex, true, bundle);
                                mBlockExitIndex = -1;
                                mBlockTask = null;
                                mTabBar.setCurIndex(nextIndex);
                                mTab.scroll2Index(nextIndex);
                            }
                        };
                        activity.runOnUiThread(task);
                    }
                    break;
                case EVENT_CUSTOM_NAV:
                    LogUtil.i("custom_nav","EVENT_CUSTOM_NAV");
                    if (activity != null && bundle != null) {
                        int step = -1;
                        try {
                            // A missing or non-numeric step leaves -1, which the range check below
                            // turns into an empty target module and ends this case.
                            step = Integer.parseInt(bundle.getString(KEY_STEP, "-1"));
                        } catch (Exception e) {
                            //missing step param
                            targetModuleForNavMenu = "";
                        }
                        LogUtil.i("custom_nav","step:"+step);
                        if (step < 0 || step > TAB_ITEM_SCHEMES.size()) {
                            //invalid step param
                            targetModuleForNavMenu = "";
                            break;
                        } else {
                            // Steps 0 to 7 are accepted: 0 maps to "index" and n to the module of
                            // step n, for example 2 to SevenStepsBuyCar_Step2.
                            if (step < moduleNameList.size()) {
                                targetModuleForNavMenu = moduleNameList.get(step);
                            }
                        }
                        ArrayList<Bundle> toMenus = null;
                        try {
                            toMenus=bundle.getParcelableArrayList("menus");
                        }catch (Exception e){
                            
                        }
                        
                        final ArrayList<Bundle> menus = toMenus;
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                updateMenu(menus);
                            }
                        };
                        activity.runOnUiThread(task);

                    }
                    break;
                case EVENT_BLOCK_EXIT:
                    LogUtil.i("block_exit","EVENT_BLOCK_EXIT");

                    if (activity != null && bundle != null) {
                        int event = -1;
                        try {
                            event = Integer.parseInt(bundle.getString("event", "-1"));
                        } catch (Exception e) {
                        }
                        LogUtil.i("block_exit","event:"+event);

                        // The step index is 0-based here; anything outside 0 to 6, including the
                        // -1 default, falls back to the current tab index.
                        int index = mTabBar.getCurIndex();
                        try {
                            index = Integer.parseInt(bundle.getString(KEY_STEP, "-1"));
                        } catch (Exception e) {
                        }
                        if (index < 0 || index > TAB_ITEM_SCHEMES.size() - 1) {
                            index = mTabBar.getCurIndex();
                        }
                        LogUtil.i("block_exit","index:"+index);

                        // Code 0 marks this index as blocking, 1 is ignored, and 2 runs the parked
                        // task only when sent by the step that is blocking.
                        switch (event) {
                            case 0:
                                mBlockExitIndex = index;
                                break;
                            case 1:
                                break;
                            case 2:
                                if (index == mBlockExitIndex) {
                                    if (mBlockTask != null) {
                                        mTabBar.post(mBlockTask);
                                        mBlockTask = null;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case EVENT_MIASSISTANT:
                    // Any isshow value other than empty or "0" means show; an empty value means
                    // hide.
                    String isShow= bundle.getString("isshow");
                    String seriesid= bundle.getString("seriesid");

                    boolean isShowXiaoMi = false;
                    if(!TextUtils.isEmpty(isShow)) {
                        isShowXiaoMi = !isShow.equals("0");
                    }
                    
                    LogUtil.d("onReceiveEvent"," rn_seven_steps_buy_car_Open_XiaoMi : isshow "+isShowXiaoMi);
                    Intent intent=new Intent("Assistant_Action_AI_Float_State");
                    intent.putExtra("isshow",isShowXiaoMi);
                    intent.putExtra("fromtype",16);
                    intent.putExtra("seriesid",seriesid);
                    if(getActivity()!=null&&!getActivity().isFinishing()) {
                        getActivity().sendBroadcast(intent);
                    }
                    break;
                case EVENT_SHARE:
                    // Share data goes to MainActivity.doShare; failures, including a host of
                    // another type, are caught and printed.
                    try {
                        String title = bundle.getString("title");
                        String contentUrl = bundle.getString("contentUrl");
                        String thumbImg = bundle.getString("thumbImg");
                        if(getActivity()!=null&&!getActivity().isFinishing()) {
                            MainActivity mainActivity = (MainActivity) getActivity();
                            mainActivity.doShare(title, contentUrl, thumbImg);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    
                    break;
                default:
                    break;
            }
        }
        
    }

    /**
     * Builds the switch bundle for the step at nextIndex: last native index, type native or react,
     * last animated index, and nested params with spec id and start step. Nothing is sent when
     * there are no steps or nextIndex is past the end.
     */
    private void notifyNextTabItemBeforeSwitch(int lastIndex, int nextIndex, boolean animated, Bundle extParams) {
        if (mRNFragments.size() == 0 || nextIndex >= mRNFragments.size()) {
            return;
        }
        AHCommRNFragment fragment = mRNFragments.get(nextIndex);
        if (fragment != null) {
            if (extParams == null) {
                extParams = new Bundle();
            }
            // The start state goes only with the first switch after it is set, because it is reset
            // to -1 here.
            if (mInitCurState != -1) {
                extParams.putString("current_step_state", String.valueOf(mInitCurState));
                mInitCurState = -1;
            }
            Bundle bundle = new Bundle();
            bundle.putString(KEY_LAST_NATIVE_STEP, String.valueOf(lastIndex));
            if (!animated) {
                bundle.putString(KEY_TYPE, TYPE_NATIVE);
            } else {
                bundle.putString(KEY_TYPE, TYPE_REACT);
            }
            bundle.putString(KEY_LAST_REACT_STEP, String.valueOf(mLastAnimIndex));
            extParams.putInt(KEY_SPECID, mSpecid);
            extParams.putInt(KEY_STEP, mInitCurStep);
            bundle.putBundle(KEY_LAST_REACT_STEP_PARAM, extParams);

            LogUtil.i(TAG, "notify next step next step:" + fragment.getArguments() + " next args:" + bundle);
            // A step whose React Native side is not ready gets the bundle, spec id, start step and
            // screen config as launch options; a ready step gets it as an event sent to its
            // module.
            if (!fragment.isRNReady()) {
                Bundle outBundle = new Bundle();
                outBundle.putBundle(EVENT_SWITCH_STEP, bundle);
                fragment.addExtLuanchIntParam(KEY_SPECID, mSpecid);
                fragment.addExtLuanchIntParam(KEY_STEP, mInitCurStep);
                Bundle options=new Bundle();
                options.putBundle("screenConfig",AHRNWindowModule.ScreenConfigHelper.getScreenConfigBundle(getActivity()));
                fragment.addMoreLaunchOptions(options);
                fragment.addMoreLaunchOptions(outBundle);
            } else {
                String module = mRNModules.get(fragment);
                AHRNEventManger.getInstance().sendMessage(EVENT_SWITCH_STEP, module, bundle);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors initData: each of the five beans is unregistered under the event it was
        // registered with.
        if (mNextStepEventBean != null) {
            AHRNEventManger.getInstance().unRegisterMessage(EVENT_NEXT_STEP, mNextStepEventBean);
        }
        if (mCustomNavEventBean != null) {
            AHRNEventManger.getInstance().unRegisterMessage(EVENT_CUSTOM_NAV, mCustomNavEventBean);
        }
        if (mBlockExitEventBean != null) {
            AHRNEventManger.getInstance().unRegisterMessage(EVENT_BLOCK_EXIT, mBlockExitEventBean);
        }
        if (mMiAssistantEventBean != null) {
            AHRNEventManger.getInstance().unRegisterMessage(EVENT_MIASSISTANT, mMiAssistantEventBean);
        }
        if (mShareEventBean != null) {
            AHRNEventManger.getInstance().unRegisterMessage(EVENT_SHARE, mShareEventBean);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the step on the current tab receives the result.
        mRNFragments.get(mTabBar.getCurIndex()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setOnTabChangedListener(OnTabChangedListener listener) {
        mOnTabChangedListener = listener;
    }

    /**
     * Sends the user id to the current step, as a launch option if not ready or as an event if
     * ready; a null entity or an empty step list sends nothing.
     */
    public void notifyBindUserState(BindUserEntity entity) {
        if (entity != null) {
            if (mRNFragments.size() == 0) {
                return;
            }
            AHCommRNFragment fragment = mRNFragments.get(mTabBar.getCurIndex());
            if (fragment != null) {
                Bundle bundle = new Bundle();
                bundle.putString(KEY_USER_ID, entity.getUserId());
                LogUtil.i(TAG, "notify bind user state next step:" + fragment.getArguments() + " next args:" + bundle);
                if (!fragment.isRNReady()) {
                    Bundle outBundle = new Bundle();
                    outBundle.putBundle(EVENT_BIND_USER, bundle);
                    fragment.addMoreLaunchOptions(outBundle);
                } else {
                    String module = mRNModules.get(fragment);
                    AHRNEventManger.getInstance().sendMessage(EVENT_BIND_USER, module, bundle);
                }
            }
        }
    }

    /**
     * Tells the blocking step that an exit (type 0) or a switch (type 1) was attempted, as event
     * code "1"; callers only use it while mBlockExitIndex is set.
     */
    public void notifyExitOrSwitch(int type) {
        AHCommRNFragment fragment = mRNFragments.get(mBlockExitIndex);
        if (fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putString("event", "1");
            bundle.putString(KEY_TYPE, String.valueOf(type));
            if (!fragment.isRNReady()) {
                Bundle outBundle = new Bundle();
                outBundle.putBundle(EVENT_BLOCK_EXIT, bundle);
                fragment.addMoreLaunchOptions(outBundle);
            } else {
                String module = mRNModules.get(fragment);
                AHRNEventManger.getInstance().sendMessage(EVENT_BLOCK_EXIT, module, bundle);
            }
        }
    }

    public interface OnTabChangedListener {
        void onTabChanged(int curStep, int maxStep);
    }

    @Override
    public void onSkinChangedFragment() {
    }

    /**
     * Converts dp to pixels with the display density; for example 108dp at density 2.0 gives 216
     * pixels.
     */
    private static float dp2px(Context context, float dp) {
        return android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
