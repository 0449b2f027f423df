/*
 * Supplies rows for a list-style view from a list of navigation beans. addData replaces the whole
 * list and asks the view to refresh. getView then inflates a new row or reuses an old one, sizes
 * the row's text view to the bean's height and shows the bean's name. Rows are recycled through a
 * holder stored in each view's tag, so the tag of every row must hold that holder.
 */
package com.calbedor.plugin.sevenstepsbuycar.step5.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.plugin.sevenstepsbuycar.R;
import com.calbedor.plugin.sevenstepsbuycar.step5.bean.Step5LeftNavigationBean;

import java.util.ArrayList;
import java.util.List;

public class Step5LeftAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mInflater;

    private List<Step5LeftNavigationBean> mDatas;

    public Step5LeftAdapter(Context context) {
        mContext = context;
        mDatas = new ArrayList<>();
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Clears before adding, so each call replaces the contents rather than appending; a null list
     * leaves the adapter empty.
     */
    public void addData(List<Step5LeftNavigationBean> datas) {
        mDatas.clear();
        if (null != datas) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Step5LeftNavigationBean getItem(int position) {
        // Positions outside 0..size-1 return null instead of throwing; with three items, position
        // 3 yields null.
        if (null != mDatas && position >= 0 && position <= mDatas.size() - 1) {
            return mDatas.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A null convertView means there is no row to reuse, so one is inflated and its text view
        // cached in the tag; otherwise the cached holder is read back, which skips the
        // findViewById lookup.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.step_5_left_navigation_item_view, null);
            viewHolder.name = convertView.findViewById(R.id.step_5_left_navigation_item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Step5LeftNavigationBean data = getItem(position);
        if (null != data) {
            // The text view's height comes from each bean, so rows can differ in height, and a
            // reused row never keeps the height of the bean it showed before.
            ViewGroup.LayoutParams layoutParams = viewHolder.name.getLayoutParams();
            layoutParams.height = data.getNavigationHeight();
            viewHolder.name.setLayoutParams(layoutParams);
        }
        viewHolder.name.setText(data.getNavigationName());
        return convertView;
    }

    static class ViewHolder {
        TextView name;
    }
}
