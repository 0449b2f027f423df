/*
 * Shows the car-viewing notes for one car spec as a grid that scrolls sideways: a fixed column of
 * six row labels on the left, then one header cell and one content column per dealer note (at most
 * nine), then a trailing column whose header holds the add button. onResume fetches the notes.
 * setTopNavigationData then builds the header, and measureContentSize lays the text out once so
 * the model, gift and remark heights can be read after layout. When all three height lists are
 * full, layoutContent rebuilds every column with each of those rows set to its tallest measured
 * height (at least 55 dp) and resizes the matching left labels, so rows line up across dealers.
 * The header cells delete a note (dropped from the screen at once) or open the edit page, the add
 * cell opens the add page, and each content column can call the dealer or open its comment page.
 * The fetch and delete requests held in fields are cancelled before each is replaced and again on
 * pause and destroy.
 */
package com.calbedor.plugin.sevenstepsbuycar.step5.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Setting;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.permission.rationales.RuntimeRationale;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.sevenstepsbuycar.R;
import com.calbedor.plugin.sevenstepsbuycar.constant.StepBuyCarUmsParam;
import com.calbedor.plugin.sevenstepsbuycar.constant.UMSContant;
import com.calbedor.plugin.sevenstepsbuycar.step5.adapter.Step5LeftAdapter;
import com.calbedor.plugin.sevenstepsbuycar.step5.bean.Step5LeftNavigationBean;
import com.calbedor.plugin.sevenstepsbuycar.step5.bean.Step5NoteBean;
import com.calbedor.plugin.sevenstepsbuycar.step5.servant.Step5DeleteNoteServant;
import com.calbedor.plugin.sevenstepsbuycar.step5.servant.Step5GetAllNoteDataServant;
import com.calbedor.plugin.sevenstepsbuycar.step5.view.SyncHorizontalScrollView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the fetched notes in mStep5NoteBeans and the measured text heights in three lists. The
 * measuring flags let only the last of the many layout callbacks trigger the final layout.
 */
public class Step5NoteListActivity extends BaseFragmentActivity {
    private static final String NODE_ADD_SUCCESS_EVENT = "rn_step5_node_add_success";
    private LayoutInflater mLayoutInflater;
    public static final String PRICE = "报价";
    public static final String TIME = "提车时间";
    public static final String MODEL = "车型";
    public static final String GIFT = "赠品";
    public static final String REMARK = "备注";
    public static final String COMMENT = "点评";
    private static int LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT;//左侧导航项默认高度(<=最大高度)
    private static int TOP_NAVIGATION_MAX_ITEM_NUMBER = 9;//筛选最多的数据
    /**
     * The list capped by buildRealNotes, so at most nine notes. Each layout listener compares its
     * height list's size with this list's size to know when its row has been measured for every
     * note.
     */
    private List<Step5NoteBean> mMeasureBeans;//需要测量的数据
    private boolean mIsMeasureModel;//车型数据是否测量结束
    private boolean mIsMeasureGift;//赠品数据是否测量结束
    private boolean mIsMeasureRemark;//备注数据是否测量结束
    private boolean mIsLayoutedContent;//是否已经填充数据(车型、赠品、备注)

    /**
     * Holds one entry per measured note, appended in layout-callback order, not note order. Only
     * the maximum is ever read, so that order does not matter. The list is cleared at the start of
     * every measuring pass.
     */
    private List<Integer> mModelHeights;//车型高度
    private List<Integer> mGiftHeights;//赠品高度
    private List<Integer> mRemarkHeights;//备注高度

    //获取数据接口
    private Step5GetAllNoteDataServant mStep5GetAllNoteDataServant;
    //删除记录接口
    private Step5DeleteNoteServant mStep5DeleteNoteServant;
    private ListView mLeftNavigationContainer;//左侧导航容器
    private LinearLayout mMiddleContainer;//中间内容容器
    private LinearLayout mTopNavigationContainer;//顶部导航容器
    private SyncHorizontalScrollView mTopNavigationScrollView;//顶部导航滚动视图
    private SyncHorizontalScrollView mMiddleScrollView;//中间滚动视图
    private View mDataContainer;
    private AHErrorLayout mErrorView;
    //左侧导航列表
    private List<Step5LeftNavigationBean> mStep5LeftNavigationBeans;
    //请求车型返回的数据类
    private List<Step5NoteBean> mStep5NoteBeans;
    //左侧导航列表Adpater
    private Step5LeftAdapter mStep5LeftAdapter;

    private boolean mIsShowMoreDataTip;//是否已经显示过多数据提示

    private String mSpecId;//车型id
    private String mSpecName;//车型name
    private String mSeriesId;//车系id
    private String mSeriesName;//车系name
    private String mBrandId;//品牌id


    /**
     * The height lists and the note list are created here, before onCreate, so the first measuring
     * pass can clear them and the first fetch can fill the note list.
     */
    public Step5NoteListActivity() {
        mStep5NoteBeans = new LinkedList<>();
        mModelHeights = new LinkedList<>();
        mGiftHeights = new LinkedList<>();
        mRemarkHeights = new LinkedList<>();
    }

    public void onSkinChangedFragmentActivity() {

    }

    /**
     * Order matters here. The default row height must be set before initLeftNavigationData copies
     * it into the six label beans. initView must run before onResume, because getNoteList uses
     * mErrorView and measuring writes into the containers found there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.step_5_add_note_activity);
        mLayoutInflater = LayoutInflater.from(this);
        // The static default row height is 55 dp converted to pixels for this screen. Every height
        // comparison in the class uses it as the lower bound.
        LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT = ScreenUtils.dpToPxInt(this, 55);
        getIntentData();
        initView();
        mStep5LeftAdapter = new Step5LeftAdapter(this);
        initLeftNavigationData();
        mStep5LeftAdapter.addData(mStep5LeftNavigationBeans);
        mLeftNavigationContainer.setAdapter(mStep5LeftAdapter);
    }

    /**
     * Pins the font scale to 1 on every call, writing the configuration back only when it differs.
     * Text therefore keeps the same size whatever the system font setting is.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            if (configuration != null) {
                if (configuration.fontScale != 1) {
                    configuration.fontScale = 1;
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                }
            }
        }
        return resources;
    }

    /**
     * Reads the spec, series and brand values from the query of the launch Uri. These values go
     * into the fetch request, the add/edit link and every analytics event.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                mSpecId = data.getQueryParameter("specid");
                mSpecName = data.getQueryParameter("specname");
                mSeriesId = data.getQueryParameter("seriesid");
                mSeriesName = data.getQueryParameter("seriesname");
                mBrandId = data.getQueryParameter("brandid");
            } else {
                // With no Intent or no data Uri, only the spec id gets this fixed value, and the
                // other four fields stay null. addOrEditNote turns null values into empty strings.
                mSpecId = "32004";
            }
        } else {
            mSpecId = "32004";
        }
    }

    /**
     * The list is reloaded every time the screen comes back, so a note added or edited on the page
     * opened by addOrEditNote shows up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        getNoteList();
    }

    /**
     * Builds the six left-hand labels in the order price, time, model, gift, remark, comment, all
     * at the default height. updateLeftNavigation later finds the model, gift and remark rows by
     * comparing these names.
     */
    private void initLeftNavigationData() {
        mStep5LeftNavigationBeans = new ArrayList<>();
        Step5LeftNavigationBean leftNavigationItem0 = new Step5LeftNavigationBean();
        leftNavigationItem0.setNavigationHeight(LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT);
        leftNavigationItem0.setNavigationName(PRICE);
        mStep5LeftNavigationBeans.add(leftNavigationItem0);
        Step5LeftNavigationBean leftNavigationItem1 = new Step5LeftNavigationBean();
        leftNavigationItem1.setNavigationHeight(LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT);
        leftNavigationItem1.setNavigationName(TIME);
        mStep5LeftNavigationBeans.add(leftNavigationItem1);
        Step5LeftNavigationBean leftNavigationItem2 = new Step5LeftNavigationBean();
        leftNavigationItem2.setNavigationHeight(LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT);
        leftNavigationItem2.setNavigationName(MODEL);
        mStep5LeftNavigationBeans.add(leftNavigationItem2);
        Step5LeftNavigationBean leftNavigationItem3 = new Step5LeftNavigationBean();
        leftNavigationItem3.setNavigationHeight(LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT);
        leftNavigationItem3.setNavigationName(GIFT);
        mStep5LeftNavigationBeans.add(leftNavigationItem3);
        Step5LeftNavigationBean leftNavigationItem4 = new Step5LeftNavigationBean();
        leftNavigationItem4.setNavigationHeight(LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT);
        leftNavigationItem4.setNavigationName(REMARK);
        mStep5LeftNavigationBeans.add(leftNavigationItem4);
        Step5LeftNavigationBean leftNavigationItem5 = new Step5LeftNavigationBean();
        leftNavigationItem5.setNavigationHeight(LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT);
        leftNavigationItem5.setNavigationName(COMMENT);
        mStep5LeftNavigationBeans.add(leftNavigationItem5);
    }

    /**
     * Looks up the views, styles the title bar and wires the back button and the error overlay. It
     * also hands the top header scroll view and the middle scroll view to each other through
     * setScrollView.
     */
    private void initView() {
        AHCommonNavigationBar mStep5NavigationBar = findViewById(R.id.step_5_navigation_bar);
        mStep5NavigationBar.setTitleText("看车笔记");
        mStep5NavigationBar.setTitleTextSize(ScreenUtils.sp2px(this, 17));
        mStep5NavigationBar.setTitleTextColor(getResources().getColor(R.color.ahlib_color_b2));
        mStep5NavigationBar.setLeftIcon(getResources().getDrawable(R.mipmap.icon_back));
        // Back closes the screen and then sends click type "3".
        mStep5NavigationBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                createClickPv(mSeriesId, mSpecId, "3");
            }
        });
        mDataContainer = findViewById(R.id.step_5_data_container);
        mLeftNavigationContainer = findViewById(R.id.step_5_left_container);
        mMiddleContainer = findViewById(R.id.step_5_middle_container);
        mTopNavigationContainer = findViewById(R.id.step_5_top_navigation_container);
        mTopNavigationScrollView = findViewById(R.id.step_5_top_navigation_scrollview);
        mMiddleScrollView = findViewById(R.id.step_5_middle_scrollview);
        mTopNavigationScrollView.setScrollView(mMiddleScrollView);
        mMiddleScrollView.setScrollView(mTopNavigationScrollView);
        mTopNavigationScrollView.fling(0);
        mMiddleScrollView.fling(0);
        mErrorView = findViewById(R.id.step_5_error_view);
        // Both the failure action and the no-data action of the overlay simply fetch again.
        mErrorView.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View v) {
                getNoteList();
            }

            @Override
            public void onNoDataStatusAction(View v) {
                getNoteList();
            }
        });
    }

    /**
     * Builds three sample notes with index-suffixed dealer names, prices and times. The first two
     * get long model, gift and remark texts of different lengths. Only the third gets a phone
     * number.
     */
    private List<Step5NoteBean> initTestData() {
        List<Step5NoteBean> step5NoteBeans = new LinkedList<>();
        for (int i = 0; i < 3; i++) {
            Step5NoteBean step5NoteBean = new Step5NoteBean();
            step5NoteBean.setDealerName("北京博瑞宝马4S".concat(String.valueOf(i + 1)).concat("销售中心"));
            step5NoteBean.setCarGift("脚垫" + i);
            step5NoteBean.setCarMsg("时尚型" + i);
            step5NoteBean.setPrice("3" + i + "万起");
            if (i == 0) {
                step5NoteBean.setRemark("备注大家啊看风景啊龙卷风备注大家啊看风景啊龙卷风链接打开备注大家啊看风景啊龙卷风链接打开备注大家啊看风景啊龙卷风链接打开链接打开");
                step5NoteBean.setCarMsg("备注大家啊看风景啊龙卷风备注大家啊看风景啊龙卷风链接");
                step5NoteBean.setCarGift("备注大家啊看风景啊龙卷风备注大家啊看风景啊龙卷风链大的放大法");
            } else if (i == 1) {
                step5NoteBean.setRemark("备注大家啊看风景啊龙卷风备注大家啊看风景啊龙卷风链接打开备注大家啊看风景啊龙卷风链接打开备注大家啊看风景啊龙卷风链接打备注大家啊看风景啊龙卷风备注大家啊看风景啊龙卷风链接打开备注大家啊看风景啊龙卷风链接打开备注大家啊看风景啊龙卷风链接打开链接打开备注大家啊看风景啊龙卷风备注大家啊看风景啊龙卷风链接打开备注大家啊看风景啊龙卷风链接打开备注大家啊看风景啊龙卷风链接打开链接打开备注大家啊看风景啊龙卷风备注大家啊看风景啊龙卷风链接打开备注大家啊看风景啊龙卷风链接打开备注大家啊看风景啊龙卷风链接打开链接打开备注大家啊看风景啊龙卷风备注大家啊看风景啊龙卷风链接打开备注大家啊看风景啊龙卷风链接打开备注大家啊看风景啊龙卷风链接打开链接打开开链接打开");
                step5NoteBean.setCarMsg("备注大家啊看风景啊龙卷风备注大家啊看风景啊龙卷风链接备注大家啊看风景啊龙卷风备注大家啊看风景啊龙卷风链接");
                step5NoteBean.setCarGift("备注大家啊看风景啊龙卷风备注大家啊看风景啊龙卷风链大的放大法备注大家啊看风景啊龙卷风备注大家啊看风景啊龙卷风链大的放大法");
            } else {
                step5NoteBean.setRemark("备注大家啊看风景啊龙卷风链接打开");
                step5NoteBean.setPhone("12344555555");
            }
            step5NoteBean.setTimeStr("现车" + i);
            step5NoteBeans.add(step5NoteBean);
        }
        return step5NoteBeans;
    }

    /**
     * 设置顶部导航数据
     *
     * @param step5NoteBeans
     */
    private void setTopNavigationData(List<Step5NoteBean> step5NoteBeans, final LinearLayout parentLayout) {
        // Rebuilds the header from scratch: up to nine note cells, then the add cell, which is
        // appended even when the list is null or empty.
        if (parentLayout != null) {
            parentLayout.removeAllViews();
            if (step5NoteBeans != null && !step5NoteBeans.isEmpty()) {
                // Only the loop bound comes from the capped list. Since that list is the first
                // min(size, 9) entries, step5NoteBeans.get(i) below returns the same note as
                // realNotes.get(i).
                List<Step5NoteBean> realNotes = buildRealNotes(step5NoteBeans);
                for (int i = 0; i < realNotes.size(); i++) {
                    View headItemView = mLayoutInflater.inflate(R.layout.step_5_top_navigation_item_view, null);
                    ImageView close = headItemView.findViewById(R.id.step_5_top_navigation_item_close);
                    TextView name = headItemView.findViewById(R.id.step_5_top_navigation_item_name);
                    TextView edit = headItemView.findViewById(R.id.step_5_top_navigation_item_edit);
                    // A null note still adds a header cell, but with no name and no click
                    // handlers.
                    final Step5NoteBean bean = step5NoteBeans.get(i);
                    if (bean != null) {
                        name.setText(bean.getDealerName());
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Once the delete request is sent, the note is removed from the
                                // screen right away, without waiting for its answer. The header and
                                // the measured content are then both rebuilt from the shortened
                                // list. Offline nothing is sent and the note stays.
                                if (!ClickUtil.isFastDoubleClick()) {
                                    //删除该记录
                                    if (deleteNote(bean)) {
                                        mStep5NoteBeans.remove(bean);
                                        setTopNavigationData(mStep5NoteBeans, parentLayout);
                                        measureContentSize(mStep5NoteBeans, mMiddleContainer);
                                    }
                                }
                            }
                        });
                        // Edit opens the add/edit page with this note's id.
                        edit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!ClickUtil.isFastDoubleClick()) {
                                    addOrEditNote(false, String.valueOf(bean.getId()));
                                }
                            }
                        });
                    }
                    parentLayout.addView(headItemView);
                }
            }
            // The add cell always ends the header, so its column lines up with the empty column
            // that layoutContent appends to the grid.
            View headItemView = mLayoutInflater.inflate(R.layout.step_5_top_navigation_empty_item_view, null);
            ImageView add = headItemView.findViewById(R.id.step_5_top_navigation_empty_item_add);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The limit is checked against the full note list, not the capped one. With
                    // nine or more notes, the add cell shows a toast naming the limit instead of
                    // opening the add page.
                    if (!ClickUtil.isFastDoubleClick()) {
                        //添加记录
                        if (mStep5NoteBeans.size() >= TOP_NAVIGATION_MAX_ITEM_NUMBER) {
                            AHCustomToast.makeTextShow(Step5NoteListActivity.this, Toast.LENGTH_SHORT, "最多保存".concat(String.valueOf(TOP_NAVIGATION_MAX_ITEM_NUMBER)).concat("条记"));
                        } else {
                            addOrEditNote(true, "0");
                        }
                    }
                }
            });
            parentLayout.addView(headItemView);
        }
    }

    /**
     * 计算中间内容、导航栏的数据尺寸
     *
     * @param step5NoteBeans
     * @param parentLayout
     */
    private void measureContentSize(List<Step5NoteBean> step5NoteBeans, final LinearLayout parentLayout) {
        // First pass of a two-pass layout. Each capped note's model, gift and remark texts are
        // laid out at their natural size, and a one-shot global-layout listener on each TextView
        // records its height. For example, 3 notes give 9 callbacks. Whichever callback completes
        // the third list, while the other two flags are already true, calls layoutContent.
        // mIsLayoutedContent stops any later callback from calling it again.
        if (parentLayout != null) {
            mModelHeights.clear();
            mGiftHeights.clear();
            mRemarkHeights.clear();
            if (step5NoteBeans != null && !step5NoteBeans.isEmpty()) {
                // Old views are removed only when there is something to measure. In the empty
                // case, layoutContent clears the container itself.
                parentLayout.removeAllViews();
                mIsMeasureGift = false;
                mIsMeasureModel = false;
                mIsMeasureRemark = false;
                mIsLayoutedContent = false;
                // The counts below are compared with this capped list, so with twelve notes each
                // height list is complete at nine entries.
                mMeasureBeans = buildRealNotes(step5NoteBeans);
                for (int i = 0; i < mMeasureBeans.size(); i++) {
                    View view = mLayoutInflater.inflate(R.layout.step_5_middle_content_item_view, null);
                    final TextView model = view.findViewById(R.id.step_5_middle_content_item_model);
                    final TextView gift = view.findViewById(R.id.step_5_middle_content_item_gift);
                    final TextView remark = view.findViewById(R.id.step_5_middle_content_item_remark);
                    final Step5NoteBean bean = mMeasureBeans.get(i);
                    if (bean != null) {
                        model.setText(bean.getCarMsg());
                        gift.setText(bean.getCarGift());
                        remark.setText(bean.getRemark());
                        parentLayout.addView(view);
                        // Each listener removes itself after recording one height, so a later
                        // relayout cannot add a second entry for the same note.
                        model.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                mModelHeights.add(model.getHeight());
                                model.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                if (mModelHeights.size() == mMeasureBeans.size()) {
                                    mIsMeasureModel = true;
                                    if (mIsMeasureGift && mIsMeasureRemark && !mIsLayoutedContent) {
                                        layoutContent(mMeasureBeans, parentLayout, mModelHeights, mGiftHeights, mRemarkHeights);
                                    }
                                }
                            }
                        });
                        gift.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                mGiftHeights.add(gift.getHeight());
                                gift.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                if (mGiftHeights.size() == mMeasureBeans.size()) {
                                    mIsMeasureGift = true;
                                    if (mIsMeasureModel && mIsMeasureRemark && !mIsLayoutedContent) {
                                        layoutContent(mMeasureBeans, parentLayout, mModelHeights, mGiftHeights, mRemarkHeights);
                                    }
                                }
                            }
                        });
                        remark.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                mRemarkHeights.add(remark.getHeight());
                                remark.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                if (mRemarkHeights.size() == mMeasureBeans.size()) {
                                    mIsMeasureRemark = true;
                                    if (mIsMeasureModel && mIsMeasureGift && !mIsLayoutedContent) {
                                        layoutContent(mMeasureBeans, parentLayout, mModelHeights, mGiftHeights, mRemarkHeights);
                                    }
                                }
                            }
                        });
                    }
                }
            } else {
                // With no notes, the height lists were just cleared. layoutContent runs at once,
                // and every row and the empty column fall back to the default height.
                layoutContent(step5NoteBeans, parentLayout, mModelHeights, mGiftHeights, mRemarkHeights);
            }
        }
    }

    /**
     * 构建真实数据
     *
     * @param step5NoteBeans
     */
    private List<Step5NoteBean> buildRealNotes(List<Step5NoteBean> step5NoteBeans) {
        // Returns a new list of the first min(size, 9) notes, or an empty list for null input. For
        // example, 12 notes give the first 9, and 4 notes give all 4.
        List<Step5NoteBean> realNotes = new ArrayList<>();
        if (step5NoteBeans != null) {
            for (int i = 0; i < Math.min(step5NoteBeans.size(), TOP_NAVIGATION_MAX_ITEM_NUMBER); i++) {
                realNotes.add(step5NoteBeans.get(i));
            }
        }
        return realNotes;
    }

    /**
     * 填充中间内容数据
     *
     * @param step5NoteBeans
     * @param parentLayout
     */
    private void layoutContent(List<Step5NoteBean> step5NoteBeans, final LinearLayout parentLayout, List<Integer> modelHeights, List<Integer> giftHeights, List<Integer> remarkHeights) {
        // Set first, so a listener that fires while this runs cannot start a second layout.
        mIsLayoutedContent = true;
        // The left labels are resized from the same height lists as the grid cells, which keeps
        // each label as tall as its row.
        updateLeftNavigation(modelHeights, giftHeights, remarkHeights);
        parentLayout.removeAllViews();
        if (parentLayout != null) {
            if (step5NoteBeans != null && !step5NoteBeans.isEmpty()) {
                for (int i = 0; i < step5NoteBeans.size(); i++) {
                    View view = mLayoutInflater.inflate(R.layout.step_5_middle_content_item_view, null);
                    View priceLayout = view.findViewById(R.id.middle_item_price_container);
                    TextView price = view.findViewById(R.id.middle_item_price);
                    TextView askPrice = view.findViewById(R.id.middle_item_ask_price);
                    TextView time = view.findViewById(R.id.middle_item_time);
                    final TextView model = view.findViewById(R.id.step_5_middle_content_item_model);
                    final TextView gift = view.findViewById(R.id.step_5_middle_content_item_gift);
                    final TextView remark = view.findViewById(R.id.step_5_middle_content_item_remark);
                    TextView comment = view.findViewById(R.id.step_5_middle_content_item_comment);
                    // Every column gets the same height per row: the largest measured height,
                    // raised to the default if smaller. For example, if the default is 110 px and
                    // the model heights are 80, 150 and 96, every model cell becomes 150 px. If
                    // all are below 110, each becomes 110.
                    if (!modelHeights.isEmpty()) {
                        Integer max = Collections.max(modelHeights);
                        setTextViewHeight(model, max > LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT ? max : LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT);
                    }
                    if (!giftHeights.isEmpty()) {
                        Integer max = Collections.max(giftHeights);
                        setTextViewHeight(gift, max > LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT ? max : LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT);
                    }
                    if (!remarkHeights.isEmpty()) {
                        Integer max = Collections.max(remarkHeights);
                        setTextViewHeight(remark, max > LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT ? max : LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT);
                    }
                    final Step5NoteBean bean = step5NoteBeans.get(i);
                    if (bean != null) {
                        priceLayout.setVisibility(View.VISIBLE);
                        price.setText(bean.getPrice());
                        time.setText(bean.getTimeStr());
                        model.setText(bean.getCarMsg());
                        gift.setText(bean.getCarGift());
                        remark.setText(bean.getRemark());
                        // Only a value of 1 shows the commented state. Any other value shows the
                        // comment prompt with its own colours.
                        if (bean.getIsComment() == 1) {
                            comment.setText("已点评");
                            comment.setTextColor(getResources().getColor(R.color.ahlib_color_b3));
                            comment.setBackgroundColor(getResources().getColor(R.color.ahlib_color_b8));
                        } else {
                            comment.setText("点评经销商");
                            comment.setTextColor(Color.parseColor("#2873FF"));
                            comment.setBackgroundColor(Color.parseColor("#1A2873FF"));
                        }
                        // The click event "4" is sent on every tap. The browser page opens only
                        // when the note has a comment URL and the tap is not a fast repeat.
                        comment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                createClickPv(mSeriesId, mSpecId, "4");
                                if (!TextUtils.isEmpty(bean.getCommentUrl()) && !ClickUtil.isFastDoubleClick()) {
                                    Uri url = Uri.parse("autohome://insidebrowser").buildUpon()
                                            .appendQueryParameter("url", bean.getCommentUrl())
                                            .appendQueryParameter("shareurl", "")
                                            .appendQueryParameter("sharetitle", "")
                                            .build();
                                    Intent intent = new Intent(Intent.ACTION_VIEW, url);
                                    IntentHelper.startActivity(Step5NoteListActivity.this, intent);
                                }
                            }
                        });
                        // Without a phone number, the ask-price button gets a dimmed text colour
                        // and no click handler, so tapping it does nothing.
                        if (TextUtils.isEmpty(bean.getPhone())) {
                            askPrice.setBackgroundColor(Color.parseColor("#1A2873FF"));
                            askPrice.setTextColor(Color.parseColor("#802873FF"));
                            askPrice.setOnClickListener(null);
                        } else {
                            askPrice.setBackgroundColor(Color.parseColor("#1A2873FF"));
                            askPrice.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!ClickUtil.isFastDoubleClick()) {
                                        // With CALL_PHONE already granted, the call dialog opens
                                        // directly. Otherwise the runtime request is made, and the
                                        // dialog opens only from its granted callback.
                                        boolean isGranted = AHPermission.hasPermissions(Step5NoteListActivity.this, new String[]{Manifest.permission.CALL_PHONE});
                                        if (isGranted) {
                                            askPrice(bean);
                                        } else {
                                            AHPermission.with(Step5NoteListActivity.this)
                                                    .runtime()
                                                    .permission(new String[]{Manifest.permission.CALL_PHONE})
                                                    .rationale(new RuntimeRationale())
                                                    .onGranted(new Action<List<String>>() {
                                                        @Override
                                                        public void onAction(List<String> permissions) {
                                                            askPrice(bean);
                                                        }
                                                    })
                                                    .onDenied(new Action<List<String>>() {
                                                        @Override
                                                        public void onAction(@NonNull List<String> permissions) {
                                                            Toast.makeText(Step5NoteListActivity.this, "请开启电话权限", Toast.LENGTH_SHORT).show();
                                                            // On denial a toast asks for the permission. If the
                                                            // denial is permanent, the app's permission settings
                                                            // flow is also started through setPermission.
                                                            if (AHPermission.hasAlwaysDeniedPermission(Step5NoteListActivity.this, permissions)) {
                                                                setPermission(Step5NoteListActivity.this);
                                                            }
                                                        }
                                                    })
                                                    .start();
                                        }
                                        // The click event "2" is sent whether or not the
                                        // permission was already held.
                                        createClickPv(mSeriesId, mSpecId, "2");
                                    }
                                }
                            });
                        }
                        // The price colour depends on the note's flag: a value of 1 picks one
                        // colour, any other value the grey.
                        price.setTextColor(Color.parseColor(bean.getFlag() == 1 ? "#F9712C" : "#666666"));
                        parentLayout.addView(view);
                    }
                }
            }
            // Trailing column under the add cell. Its three rows follow the same max-or-default
            // rule, and use the default outright when a list is null or empty.
            View headItemView = mLayoutInflater.inflate(R.layout.step_5_middle_content_empty_item_view, null);
            TextView emptyModel = headItemView.findViewById(R.id.step_5_middle_content_empty_item_model);
            TextView emptyGift = headItemView.findViewById(R.id.step_5_middle_content_empty_item_gift);
            TextView emptyRemark = headItemView.findViewById(R.id.step_5_middle_content_empty_item_remark);
            parentLayout.addView(headItemView);
            if (modelHeights != null && !modelHeights.isEmpty()) {
                Integer max = Collections.max(modelHeights);
                setTextViewHeight(emptyModel, max > LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT ? max : LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT);
            } else {
                setTextViewHeight(emptyModel, LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT);
            }
            if (giftHeights != null && !giftHeights.isEmpty()) {
                Integer max = Collections.max(giftHeights);
                setTextViewHeight(emptyGift, max > LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT ? max : LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT);
            } else {
                setTextViewHeight(emptyGift, LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT);
            }
            if (remarkHeights != null && !remarkHeights.isEmpty()) {
                Integer max = Collections.max(remarkHeights);
                setTextViewHeight(emptyRemark, max > LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT ? max : LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT);
            } else {
                setTextViewHeight(emptyRemark, LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT);
            }
        }
        // The overlay is hidden only here, so it stays visible until a layout has finished.
        mErrorView.setVisibility(View.GONE);
        // The too-many-notes tip compares the full list, not the capped one, with nine. It shows
        // at most once per activity instance, because the flag is never reset.
        if (mStep5NoteBeans.size() > TOP_NAVIGATION_MAX_ITEM_NUMBER && !mIsShowMoreDataTip) {
            mIsShowMoreDataTip = true;
            AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, "记录过多,可删除不必要的经销商");
        }
    }

    /**
     * Starts AHPermission's settings flow. The comeback action is empty, so returning from it
     * triggers nothing here.
     */
    private static void setPermission(Context context) {
        AHPermission.with(context)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                    }
                })
                .start();
    }


    /**
     * 呼叫经销商电话
     *
     * @param bean
     */
    private void askPrice(final Step5NoteBean bean) {
        String callNumber = "tel://" + bean.getPhone();
        AHCustomDialog.showOKAndCancelDialog(Step5NoteListActivity.this, "", bean.getPhone(), "呼叫", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setData(Uri.parse(callNumber));
                    // The permission is checked again when the button is pressed. If it is
                    // missing, the call is silently skipped. Any exception from starting the call
                    // is only printed.
                    if (ActivityCompat.checkSelfPermission(Step5NoteListActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }


    /**
     * Replaces the view's layout params, with width fixed at 130 dp and the given height in
     * pixels, so every cell in a row has the same size.
     */
    private void setTextViewHeight(TextView textView, int height) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPxInt(this, 130), height);
        textView.setLayoutParams(layoutParams);
    }

    /**
     * 更新左侧导航高度
     *
     * @param modelHeights
     * @param giftHeights
     * @param remarkHeights
     */
    private void updateLeftNavigation(List<Integer> modelHeights, List<Integer> giftHeights, List<Integer> remarkHeights) {
        // Runs only after the label list and adapter exist, which onCreate ensures before any
        // fetch.
        if (mStep5LeftNavigationBeans != null && !mStep5LeftNavigationBeans.isEmpty() && mStep5LeftAdapter != null) {
            for (Step5LeftNavigationBean bean : mStep5LeftNavigationBeans) {
                // The model, gift and remark labels take the max-or-default height of their list.
                // All other labels, and any of these three whose list is empty, are reset to the
                // default.
                if (bean.getNavigationName().equalsIgnoreCase(MODEL) && modelHeights != null && !modelHeights.isEmpty()) {
                    Integer max = Collections.max(modelHeights);
                    bean.setNavigationHeight(max > LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT ? max : LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT);
                } else if (bean.getNavigationName().equalsIgnoreCase(GIFT) && giftHeights != null && !giftHeights.isEmpty()) {
                    Integer max = Collections.max(giftHeights);
                    bean.setNavigationHeight(max > LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT ? max : LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT);
                } else if (bean.getNavigationName().equalsIgnoreCase(REMARK) && remarkHeights != null && !remarkHeights.isEmpty()) {
                    Integer max = Collections.max(remarkHeights);
                    bean.setNavigationHeight(max > LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT ? max : LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT);
                } else {
                    bean.setNavigationHeight(LEFT_NAVIGATION_ITEM_DEFAULT_HEIGHT);
                }
            }
            // Redraws the left labels with the new heights.
            mStep5LeftAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 获取全部记录
     */
    private void getNoteList() {
        // The overlay is shown before every fetch and covers the grid until layoutContent hides
        // it.
        mErrorView.setVisibility(View.VISIBLE);
        // Offline, no request is made and the overlay stays with error type 1.
        if (!NetUtil.CheckNetState()) {
            mErrorView.setErrorType(1);
        } else {
            mErrorView.setErrorType(4);
            // Any earlier fetch still running is cancelled, so only the newest request's answer
            // updates the list.
            if (mStep5GetAllNoteDataServant != null) {
                mStep5GetAllNoteDataServant.cancel();
                mStep5GetAllNoteDataServant = null;
            }
            mStep5GetAllNoteDataServant = new Step5GetAllNoteDataServant();
            mStep5GetAllNoteDataServant.getAllNoteData(mSpecId, new ResponseListener<List<Step5NoteBean>>() {
                @Override
                public void onReceiveData(List<Step5NoteBean> step5NoteBeans, EDataFrom eDataFrom, Object o) {
                    // An empty response lays out the empty grid with only the add cell, which hides
                    // the overlay. A null response leaves the held list and drawn grid unchanged,
                    // and shows the no-data text on the overlay.
                    if (step5NoteBeans != null) {
                        mStep5NoteBeans.clear();
                        mStep5NoteBeans.addAll(step5NoteBeans);
                        setTopNavigationData(mStep5NoteBeans, mTopNavigationContainer);
                        measureContentSize(mStep5NoteBeans, mMiddleContainer);
                    } else {
                        mErrorView.setErrorType(3);
                        mErrorView.setNoDataContent("暂无看车笔记");
                    }
                    // Joins the dealer ids of the response into a comma list for the page-view
                    // event. For example, ids 11 and 12 build ",11,12", and the leading comma is
                    // cut to give "11,12". A null or empty response sends "".
                    StringBuilder builder = new StringBuilder();
                    if (step5NoteBeans != null) {
                        for (Step5NoteBean bean : step5NoteBeans) {
                            builder.append(",").append(bean.getDealerId());
                        }
                    }
                    String dlr = builder.toString();
                    if (!TextUtils.isEmpty(dlr) && dlr.length() > 1) {
                        createPvParams(mSeriesId, mSpecId, dlr.substring(1));
                    } else {
                        createPvParams(mSeriesId, mSpecId, "");
                    }
                    // createPvParams has just stored the new params in mBaseParams, which this
                    // call then uses.
                    endCurrentDataBeginPv(mBaseParams);
                }

                @Override
                public void onFailure(AHError reason, Object o) {
                    // A failed fetch sets error type 1 on the visible overlay and keeps any grid
                    // already drawn.
                    super.onFailure(reason, o);
                    mErrorView.setErrorType(1);
                }
            });
        }
    }

    /**
     * 删除记录
     *
     * @param bean
     */
    private boolean deleteNote(Step5NoteBean bean) {
        // Returns false only when offline, after a network-error toast. Otherwise it returns true,
        // and the caller removes the note from the screen.
        if (!NetUtil.CheckNetState()) {
            AHCustomToast.makeTextShow(Step5NoteListActivity.this, Toast.LENGTH_SHORT, getResources().getString(R.string.network_error));
            return false;
        } else {
            if (bean != null) {
                // Cancels an earlier delete request before starting a new one, so only one is held
                // at a time.
                if (mStep5DeleteNoteServant != null) {
                    mStep5DeleteNoteServant.cancel();
                    mStep5DeleteNoteServant = null;
                }
                mStep5DeleteNoteServant = new Step5DeleteNoteServant();
                // Sends the note id and this device's id. The listener is null, so the result is
                // never read here.
                mStep5DeleteNoteServant.deleteNote(String.valueOf(bean.getId()), AHDeviceUtils.getDeviceId(Step5NoteListActivity.this), null);
            }
        }
        // Also reached for a null note, in which case no request is sent.
        return true;
    }

    /**
     * 添加或编辑经销商
     *
     * @param isAdd
     * @param id
     */
    private void addOrEditNote(boolean isAdd, String id) {
        // Sends click type "0" for add or "1" for edit before opening the page.
        createClickPv(mSeriesId, mSpecId, isAdd ? "0" : "1");
        // Adding always uses id "0", whatever id was passed in.
        id = isAdd ? "0" : id;
        String url = "rn://SevenStepsBuyCar_Step5/Step5NoteAdd?id=";
        try {
            // Builds the page link with the note id and the five launch values, using "" for each
            // null or empty one. The spec and series names are URL-encoded here, and then the
            // whole link is encoded again. For example, id 5 with spec id 1 starts
            // "rn%3A%2F%2F…%3Fid%3D5%26specid%3D1…".
            url = URLEncoder.encode(url.concat(id).concat("&specid=").concat(TextUtils.isEmpty(mSpecId) ? "" : mSpecId).concat("&specname=").concat(TextUtils.isEmpty(mSpecName) ? "" : URLEncoder.encode(mSpecName, "utf-8")).concat("&seriesid=").concat(TextUtils.isEmpty(mSeriesId) ? "" : mSeriesId).concat("&seriesname=").concat(TextUtils.isEmpty(mSeriesName) ? "" : URLEncoder.encode(mSeriesName, "utf-8")).concat("&brandid=").concat(TextUtils.isEmpty(mBrandId) ? "" : mBrandId), "utf-8");
            // The encoded link becomes the url parameter of the outer in-app scheme. The only
            // failure caught is an unsupported encoding, which is printed and opens nothing.
            String uri = "autohome://rninsidebrowser?url=";
            uri += url;
            Intent intent = new Intent();
            intent.setData(Uri.parse(uri));
            IntentHelper.startActivity(Step5NoteListActivity.this, intent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen cancels and drops both requests. onResume starts a fresh fetch on
        // return.
        if (mStep5GetAllNoteDataServant != null) {
            mStep5GetAllNoteDataServant.cancel();
            mStep5GetAllNoteDataServant = null;
        }
        if (mStep5DeleteNoteServant != null) {
            mStep5DeleteNoteServant.cancel();
            mStep5DeleteNoteServant = null;
        }
    }

    /**
     * Repeats the cancellation in case the requests still exist when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mStep5GetAllNoteDataServant != null) {
            mStep5GetAllNoteDataServant.cancel();
            mStep5GetAllNoteDataServant = null;
        }
        if (mStep5DeleteNoteServant != null) {
            mStep5DeleteNoteServant.cancel();
            mStep5DeleteNoteServant = null;
        }
    }

    /**
     * Builds the page-view params in order: series id, spec id, dealer list. It sets the page
     * label and stores the params in mBaseParams for endCurrentDataBeginPv.
     */
    private void createPvParams(String seriesId, String specId, String dlr) {
        StepBuyCarUmsParam baseParams = new StepBuyCarUmsParam();
        baseParams.put(UMSContant.SERIES_ID, seriesId, 1);
        baseParams.put(UMSContant.SPEC_ID, specId, 2);
        baseParams.put(UMSContant.DLR, dlr, 3);
        setPvLabel(UMSContant.SEVEN_POEM_STORE_CAR_NOTE);
        mBaseParams = baseParams;
    }

    /**
     * @param seriesId
     * @param specId
     * @param typeId   0：增加  1：编辑 2:咨询经销商  3:返回  4：点评经销商
     */
    public static void createClickPv(String seriesId, String specId, String typeId) {
        // Posts one click event with the series id, spec id and click type, in that order. It is
        // static, so it uses only its arguments and no activity state.
        StepBuyCarUmsParam baseParams = new StepBuyCarUmsParam();
        baseParams.put(UMSContant.SERIES_ID, seriesId, 1);
        baseParams.put(UMSContant.SPEC_ID, specId, 2);
        baseParams.put(UMSContant.TYPE_ID, typeId, 3);
        UmsAnalytics.postEventWithParams(UMSContant.SEVEN_POEM_STORE_NOTE_MODULE, baseParams);
    }
}
