/*
 * Binds a caller-owned list of CreditScoreEneity rows to the credit score item layout, recycling
 * row views through a ViewHolder kept as each view's tag.
 */
package cn.melledor.dimeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.eneity.CreditScoreEneity;

import java.util.List;

/**
 * 我的行程列表：每行显示开始时间、车牌号和费用。
 * 列表由调用方持有，改动后调用 notifyDataSetChanged。
 */
public class MyTripAdapter extends BaseAdapter {
    private List<CreditScoreEneity> mList;
    private LayoutInflater mInflater;

    public MyTripAdapter(Context context, List<CreditScoreEneity> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay attached to a row when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle: inflate with the parent for layout
        // params but without attaching, and keep the holder as the tag so later calls skip
        // findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_credit_score, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // MyTripActivity puts the price in name, the start time in time and the bike number in num.
        CreditScoreEneity item = mList.get(position);
        holder.mTvName.setText(item.getmTime());
        holder.mTvTime.setText("车牌号：" + item.getmNum());
        // Two fields get a prefix, "车牌号：" and "￥"; for example a price of 2.5 shows as ￥2.5.
        holder.mTvNum.setText("￥" + item.getmName());
        return convertView;
    }

    static class ViewHolder {
        TextView mTvName;
        TextView mTvTime;
        TextView mTvNum;

        ViewHolder(View view) {
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mTvNum = (TextView) view.findViewById(R.id.tv_num);
        }
    }
}
