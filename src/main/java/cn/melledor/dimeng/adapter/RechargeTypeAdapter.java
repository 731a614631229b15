/*
 * Lists recharge options from CreditScoreEneity records and highlights the chosen one. Each row
 * shows 充值<name>元 and, when the record's type text is non-empty, that text as a note. A tap stores
 * the row's position as the only entry in mSelectArray, redraws every row so the chosen one gets
 * the highlight, then passes the position to the OnRechargeClickListener. getmSelectArray exposes
 * that same array to callers.
 */
package cn.melledor.dimeng.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.eneity.CreditScoreEneity;
import cn.melledor.dimeng.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RechargeTypeAdapter extends BaseAdapter {
    private List<CreditScoreEneity> mList =new ArrayList<>();
    /**
     * Maps position to a selected flag. It is keyed by position, not by record, and replace and
     * removeAll leave it alone, so after a list change the old index stays highlighted.
     */
    private SparseBooleanArray mSelectArray;
    private Context mContext;
    private LayoutInflater mInflater;

    public RechargeTypeAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mSelectArray=new SparseBooleanArray();
    }

    private boolean isItemChecked(int position) {
        // get without a default returns false for positions never stored.
        return mSelectArray.get(position);
    }
    private void setItemChecked(int position, boolean isChecked) {
        // Clearing before put keeps a single selection: choosing 3 after 1 leaves only 3. Passing
        // false leaves no position reading as selected.
        mSelectArray.clear();
        mSelectArray.put(position, isChecked);
    }
    /**
     * 替换当前元素
     * @param itemList
     */
    public void replace(List<CreditScoreEneity> itemList) {
        mList.clear();
        // An empty list just clears the rows. A null list throws here after mList has already been
        // cleared.
        if (itemList.size() > 0) {
            mList.addAll(itemList);
        }
        notifyDataSetChanged();
    }

    /**
     * 移除全部,刷新页面
     */
    public void removeAll() {
        mList.clear();
        notifyDataSetChanged();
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
        // The position doubles as the id, which is also the key used in mSelectArray.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //利用ButterKnife精简布局中控件的声明
        ViewHolder hodler = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_recharge_type, null);
            hodler = new ViewHolder(convertView);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHolder) convertView.getTag();
        }
        // The record name holds the amount. For example, name 50 shows 充值50元.
        hodler.mTvMoney.setText("充值"+mList.get(position).getmName()+"元");
        // An empty type hides the note with GONE, so it takes no space; otherwise the type text
        // itself becomes the note. Visibility is set in both branches because a recycled row may
        // carry either state.
        if (StringUtils.isEmpty(mList.get(position).getmType())){
            hodler.mTvMome.setVisibility(View.GONE);
        }else {
            hodler.mTvMome.setVisibility(View.VISIBLE);
            hodler.mTvMome.setText(mList.get(position).getmType());
        }

        // Positions absent from the array default to false and get the grey background.
        if (mSelectArray.get(position, false)) {
            hodler.mRelayoutAll.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_pay_money_shape));
        } else {
            hodler.mRelayoutAll.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.text_grey_shape));
        }
        hodler.mRelayoutAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection only changes when a listener is set. It is stored and redrawn before
                // the callback, so getmSelectArray() already shows the new choice inside
                // onRechargeClick.
                if (OnRechargeClickListener != null) {
                    setItemChecked(position, true);
                    notifyDataSetChanged();
                    OnRechargeClickListener.onRechargeClick(position);
                }
            }
        });
        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.tv_money)
        TextView mTvMoney;
        @BindView(R.id.tv_mome)
        TextView mTvMome;
        @BindView(R.id.relayout_all)
        RelativeLayout mRelayoutAll;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Each adapter keeps the listener set on it, so it holds its screen no longer than itself.
     */
    public OnRechargeClickListener OnRechargeClickListener;

    /**
     * Replaces any earlier listener.
     */
    public void setOnRechargeClickListener(OnRechargeClickListener onRechargeClickListener) {
        OnRechargeClickListener = onRechargeClickListener;
    }

    public interface OnRechargeClickListener {
        void onRechargeClick(int position);
    }

    /**
     * Returns the adapter's own array, not a copy, so a caller's changes to it affect the next
     * redraw.
     */
    public SparseBooleanArray getmSelectArray() {
        return mSelectArray;
    }
}
