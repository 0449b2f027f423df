/*
 * Shows a seven-step progress bar in one of two layouts and keeps the current and furthest-reached
 * step indices stored under fixed keys. Construction reads both stored indices first. It then
 * builds plan A (MainTabBarItem children plus a shadow drawn in onDraw) or plan B (inflated item
 * views styled through a ViewHolder), depending on MainFragment.plan. Index changes go through
 * switch2Index or setMaxIndex, which store the value and call refreshItemsState to restyle every
 * step as current, read or unread and to rewire its click listener. A click only reports the
 * current and tapped indices to the OnTabIndexChangedListener; the bar itself moves only when an
 * index setter is called.
 */
package com.calbedor.plugin.sevenstepsbuycar.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.util.FontsUtil;
import com.calbedor.plugin.sevenstepsbuycar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * TabBar
 */
public class MainTabBar extends LinearLayout {
    /**
     * Receives the previous and the new step index. From switch2Index it gets the old index and
     * the requested one. From a tap it gets mCurIndex and the tapped index, which equals mCurIndex
     * when the selected tab is tapped.
     */
    public interface OnTabIndexChangedListener {
        void onTabIndexChanged(int oldIndex, int newIndex);
    }

    private static final String SP_KEY_CUR_INDEX = "SevenStepsBuyCar_CurIndex";
    private static final String SP_KEY_MAX_INDEX = "SevenStepsBuyCar_MaxIndex";
    /**
     * Plan B labels, in step order; its length also sizes itemViews and the plan B spacing.
     */
    private static final String[] names = new String[]{"意向", "初选", "精选", "贷款", "选店", "到店","提车"};

    /**
     * Plan A labels; entry i becomes a MainTabBarItem numbered i + 1, so the order here is the
     * step order.
     */
    private static List<String> TABBAR_ITEM_TEXTS = new ArrayList<>();
    static {
        TABBAR_ITEM_TEXTS.add("明确意向");
        TABBAR_ITEM_TEXTS.add("初选");
        TABBAR_ITEM_TEXTS.add("精选");
        TABBAR_ITEM_TEXTS.add("付款方案");
        TABBAR_ITEM_TEXTS.add("到店看车");
        TABBAR_ITEM_TEXTS.add("订车");
        TABBAR_ITEM_TEXTS.add("提车");
    }
    private int mCornerRadius;
    private int mDx;
    private int mDy;
    private int mShadowColor;
    private int mShadowRadius;
    private OnTabIndexChangedListener mListener;
    /**
     * Filled only by plan B; in plan A every slot stays null, and refreshItemsStatePlanB skips
     * null slots.
     */
    private View[] itemViews = new View[names.length];
    private int mCurIndex = 0;
    private int mMaxIndex = 0;

    /**
     * Upper bound that refreshItemsState forces on mMaxIndex, and the threshold at which
     * getReadState treats every step as read.
     */
    private static final int LIMIT_STEP = 2;


    private Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Plan A items in step order, so position i holds the item labelled i + 1; onDraw indexes it
     * with mCurIndex.
     */
    private List<MainTabBarItem> mItems = new ArrayList<>();

    public MainTabBar(final Context context) {
        super(context);
        initData();
        initView();
    }

    public MainTabBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initData();
        initView();
    }

    public MainTabBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initData();
        initView();
    }

    public int getCurIndex() {
        return mCurIndex;
    }
    /**
     * Same path as switch2Index, but the listener is not told.
     */
    public void setCurIndex(int index){
        switch2Index(index,false);
    }

    public int getMaxIndex() {
        return mMaxIndex;
    }
    /**
     * Stores the value even if it is below mCurIndex. The refresh then caps the field at
     * LIMIT_STEP, so setMaxIndex(5) stores 5 but leaves mMaxIndex at 2.
     */
    public void setMaxIndex(int index){
        this.mMaxIndex = saveMaxIndex(index);
        refreshItemsState();
    }

    private int readCurIndex() {
        return MainSPHelper.getInt(SP_KEY_CUR_INDEX, 0);
    }

    /**
     * Returns what is read back after the commit, so the field always mirrors the stored value
     * rather than the argument.
     */
    private int saveCurIndex(int index) {
        MainSPHelper.commitInt(SP_KEY_CUR_INDEX, index);

        return readCurIndex();
    }

    private int readMaxIndex() {
        return SpHelper.getInt(SP_KEY_MAX_INDEX, 0);
    }

    private int saveMaxIndex(int index) {
        SpHelper.commitInt(SP_KEY_MAX_INDEX, index);

        return readMaxIndex();
    }

    public void switch2Index(int index) {
        switch2Index(index, true);
    }
    /**
     * Does nothing when index already equals mCurIndex, so no listener call happens either. The
     * stored max only ever rises here. The listener gets the requested index, not the read-back
     * value.
     */
    public void switch2Index(int index,boolean isNotice) {
        if (mCurIndex != index) {
            int lastIndex = mCurIndex;

            mCurIndex = saveCurIndex(index);
            if (mMaxIndex < mCurIndex) {
                mMaxIndex = saveMaxIndex(mCurIndex);
            }

            refreshItemsState();

            if(isNotice && mListener != null)
                mListener.onTabIndexChanged(lastIndex, index);
        }
    }

    /**
     * Must run before initView, so the first refreshItemsState already styles the stored position.
     */
    private void initData() {
        mCurIndex = readCurIndex();
        mMaxIndex = readMaxIndex();

    }

    /**
     * Builds plan B only when MainFragment.plan is exactly "B"; any other value, including null,
     * builds plan A.
     */
    public void initView() {

        if("B".equals(MainFragment.plan)){
            initViewPlanB();
        }else {
            initViewPlanA();
        }


    }

    private void initViewPlanA(){
        // Android draws a Paint shadow layer on shapes other than text only under software
        // rendering, so this layer is needed for the onDraw shadow.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // The fill is transparent, so the rounded rectangle itself adds no colour and only its
        // shadow layer can show.
        mShadowPaint.setColor(Color.TRANSPARENT);
        mShadowRadius = (int) dp2px(getContext(), 8f);
        mDx = (int) dp2px(getContext(), 0f);
        mDy = (int) dp2px(getContext(), 2f);
        mShadowColor = Color.parseColor("#4D2873FF");
        mCornerRadius = (int) dp2px(getContext(), 2f);
        mShadowPaint.setShadowLayer(mShadowRadius, mDx, mDy, mShadowColor);


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp2px(80f));

        // The 15dp side paddings add up to the 30dp that initItems subtracts from the screen
        // width.
        setPadding(dp2px(15f), dp2px(10f), dp2px(15f), dp2px(10f));
        setLayoutParams(params);
        // A LinearLayout with no background skips onDraw, so setting even a transparent background
        // is what lets the shadow in onDraw be drawn.
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        initItems();

        refreshItemsState();
    }
    private void initViewPlanB(){
        LinearLayout rootView = (LinearLayout) View.inflate(getContext(), R.layout.main_tabbar_planb_bg, null);

        int itemW = (int) dp2px(getContext(),40f);
        int itemH = (int) dp2px(getContext(),56f);
        int screenW = ScreenUtils.getScreenWidth(getContext());
        int parentM = (int) dp2px(getContext(),40f);
        int parentW = screenW - parentM;
        int len = names.length;
        // Gap between items. For example, at density 3 on a 1080px screen: itemW 120, parentW 960,
        // (960 - 7 * 120) / 6 = 20px.
        int itemMargin = (parentW - (itemW * len))/(len-1);

        // Clears earlier children so that running initView again does not stack a second row.
        removeAllViews();
        addView(rootView,screenW,dp2px(64f));
        int[] itemMargins;
        View menuView;
        for (int i = 0; i < len; i++) {
            // The first item gets a fixed 20dp left margin instead of the gap, and the last item
            // gets a 20dp right margin.
            itemMargins = new int[]{i == 0 ? dp2px(20f) : itemMargin,
                    0,
                    0,
                    i == len - 1 ? dp2px(20f) : 0};
            // Zero-pads to two digits, giving "01" to "07" for the seven names.
            String num = i + 1 < 10 ? "0" + (i + 1) : i + 1 + "";
            menuView = initPlanBItem(itemW, itemH, itemMargins, names[i],num);
            rootView.addView(menuView);
            itemViews[i] = menuView;

        }

        refreshItemsState();

        // The selected item grows its content to 70dp inside a 56dp slot in a 64dp row. Turning
        // off clipping at both levels lets that overflow still be drawn.
        rootView.setClipChildren(false);
        setClipChildren(false);
    }
    private View initPlanBItem(int itemW,int itemH, int[] itemMargin,String name,String num){

        View menuView = View.inflate(getContext(), R.layout.main_tabbar_item_planb, null);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(itemW, itemH);
        param.setMargins(itemMargin[0], itemMargin[1], itemMargin[2], itemMargin[3]);
        menuView.setLayoutParams(param);
        // The holder is kept as the view's tag; setSelect and setUnSelect cast the tag back and
        // depend on it being there.
        ViewHolder holder = new ViewHolder(menuView);
        holder.nameTv.setText(name);
        holder.numTv.setText(num);

        menuView.setTag(holder);
        return menuView;
    }

    /**
     * Spaces the items evenly across the screen minus the 30dp padding. At density 3 on 1080px:
     * itemW 120, parentW 990, (990 - 840) / 6 = 25px before every item but the first. One or zero
     * labels gives a gap of 0, which avoids dividing by zero.
     */
    private void initItems() {
        int itemW = (int) dp2px(getContext(),40f);
        int itemH = (int) dp2px(getContext(),60f);
        int screenW = ScreenUtils.getScreenWidth(getContext());
        int parentM = (int) dp2px(getContext(),30f);
        int parentW = screenW - parentM;
        int len = TABBAR_ITEM_TEXTS.size();
        int itemMargin = (len==0||len==1)? 0: (parentW - (itemW * len))/(len-1);

        for (int i = 0; i < len; i++) {
            MainTabBarItem item = new MainTabBarItem(getContext(), String.valueOf(i + 1), TABBAR_ITEM_TEXTS.get(i));
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(itemW, itemH);
            if(i==0){
                itemLayoutParams.setMargins(0, 0, 0, 0);
            }else{
                itemLayoutParams.setMargins(itemMargin, 0, 0, 0);
            }

            item.setLayoutParams(itemLayoutParams);
            addView(item);

            mItems.add(item);
        }
    }

    /**
     * The cast requires numTv's parent to be a LinearLayout. Setting the params again is what
     * makes the new margin take effect on the next layout.
     */
    private void setTextTopMargin(TextView textView,int dpvalue){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)textView.getLayoutParams();
        params.topMargin = dp2px(dpvalue);
        textView.setLayoutParams(params);
    }

    /**
     * Enlarges the number, bolds the name, shows the line and shadow images and makes the content
     * 70dp tall. setUnSelect undoes each of these.
     */
    private void setSelect(View itemView){
        ViewHolder holder = (ViewHolder)itemView.getTag();
        holder.numTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,26f);
        setTextTopMargin(holder.numTv,0);

        holder.nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f);
        holder.nameTv.getPaint().setFakeBoldText(true);
        holder.lineIv.setVisibility(VISIBLE);
        holder.shadowIv.setVisibility(VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.rootContent.getLayoutParams();
        params.height = dp2px(70f);
        holder.rootContent.setLayoutParams(params);
        holder.rootContent.setBackgroundResource(R.drawable.planb_cur_bg_color);
    }
    /**
     * Shrinks the item back to 56dp with an indented 18sp number. isRead picks the low-alpha
     * background 0x20FFFFFF; unread steps get 0, which is fully transparent.
     */
    private void setUnSelect(View itemView,boolean isRead){
        ViewHolder holder = (ViewHolder)itemView.getTag();
        holder.numTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
        setTextTopMargin(holder.numTv,12);

        holder.nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,11f);
        holder.nameTv.getPaint().setFakeBoldText(false);
        holder.lineIv.setVisibility(GONE);
        holder.shadowIv.setVisibility(GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.rootContent.getLayoutParams();
        params.height = dp2px(56f);
        holder.rootContent.setLayoutParams(params);
        holder.rootContent.setBackgroundColor(isRead?0x20FFFFFF:0);
    }

    /**
     * Restyles every plan B item and replaces its click listener on each refresh. Current and read
     * items report a tap; unread items lose their listener, so tapping them does nothing.
     */
    private void refreshItemsStatePlanB(){
        for (int i = 0; i < itemViews.length; i++) {
            View view = itemViews[i];
            // The final copy lets each listener report its own position after the loop moves on.
            final int index = i;
            if (view != null) {
                if(i==mCurIndex){
                    setSelect(view);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onTabIndexChanged(mCurIndex, index);
                            }
                        }
                    });
                }else if(getReadState(i)){
                    setUnSelect(view,true);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onTabIndexChanged(mCurIndex, index);
                            }
                        }
                    });
                }else{
                    setUnSelect(view,false);
                    view.setOnClickListener(null);
                }
            }
        }
    }

    private boolean getReadState(int index){
        // At mMaxIndex 2 or more, every step counts as read. Otherwise a step is read only if it
        // is at or before mMaxIndex and mCurIndex is at most 2. For example, max 1 and current 0
        // mark steps 0 and 1 as read and 2 to 6 as unread.
        return mMaxIndex>=LIMIT_STEP?true:(index <= mMaxIndex)&&mCurIndex<=LIMIT_STEP;

    }
    private void refreshItemsState() {
        // The cap changes only the field, not the stored value, so a higher stored max is read
        // back on the next construction and capped again here.
        if(mMaxIndex > LIMIT_STEP){
            mMaxIndex = LIMIT_STEP;
        }
        if("B".equals(MainFragment.plan)){
            refreshItemsStatePlanB();
        }else {
            for (final MainTabBarItem item : mItems) {
                // Turns the item's 1-based label back into a zero-based step, so each item's index
                // must stay a numeric string.
                int index = Integer.parseInt(item.getIndex()) - 1;
                if (index == mCurIndex) {
                    item.setCurState(MainTabBarItem.TabBarItemState.STATE_CURRENT);
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onTabIndexChanged(mCurIndex, Integer.parseInt(item.getIndex()) - 1);
                            }
                        }
                    });
                } else if (getReadState(index)) {
                    item.setCurState(MainTabBarItem.TabBarItemState.STATE_HASREAD);
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onTabIndexChanged(mCurIndex, Integer.parseInt(item.getIndex()) - 1);
                            }
                        }
                    });
                } else {
                    item.setCurState(MainTabBarItem.TabBarItemState.STATE_NOTREAD);
                    item.setOnClickListener(null);
                }

            }
        }

    }

    public void setOnTabIndexChangedListener(OnTabIndexChangedListener listener) {
        mListener = listener;
    }


    /**
     * Returns unrounded pixels; callers cast to int, which truncates.
     */
    private static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Same conversion, using this view's own context, already truncated to int.
     */
    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Runs before the children are drawn, so the shadow ends up beneath the current item. Plan
        // A needs mCurIndex to be a valid position in mItems.
        super.onDraw(canvas);

        if(!"B".equals(MainFragment.plan)) {
            canvas.save();

            MainTabBarItem curItem = mItems.get(mCurIndex);
            if (null != curItem) {
                RectF curRectF = new RectF(curItem.getLeft(), curItem.getTop(), curItem.getRight(), curItem.getBottom());
                canvas.drawRoundRect(curRectF, mCornerRadius, mCornerRadius, mShadowPaint);
            }
            canvas.restore();
        }
    }

   /**
    * Caches the plan B item's child views; one holder is stored in each item's tag.
    */
   class ViewHolder {
        TextView numTv;
        TextView nameTv;
        ImageView lineIv;
       ImageView shadowIv;
        View rootContent;
        boolean isCurrent = false;

        public ViewHolder(View view) {
            numTv = view.findViewById(R.id.main_tab_num_tv);
            numTv.setTypeface(FontsUtil.getCondensedBoldFont());
            nameTv = view.findViewById(R.id.main_tab_name_tv);
            lineIv = view.findViewById(R.id.main_tab_iv);
            rootContent = view.findViewById(R.id.root_content);
            shadowIv = view.findViewById(R.id.shadow_iv);
        }
    }
}
