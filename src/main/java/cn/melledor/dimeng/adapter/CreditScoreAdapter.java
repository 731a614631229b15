/*
 * Shows CreditScoreEneity records as rows in an adapter-backed list. replace and removeAll change
 * the adapter's own list and call notifyDataSetChanged, after which the widget asks getCount and
 * getView again. getView reuses a row's ViewHolder stored as the view tag and fills its three text
 * views. The type string given to the constructor picks one of two display layouts for the whole
 * adapter, and each record's own type picks the variant within it.
 */
package cn.melledor.dimeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.eneity.CreditScoreEneity;

import java.util.ArrayList;
import java.util.List;

public class CreditScoreAdapter extends BaseAdapter {
    /**
     * Owned by the adapter: replace copies elements in rather than keeping the caller's list, so
     * later edits to that list are not shown until replace is called again.
     */
    private List<CreditScoreEneity> mList =new ArrayList<>();

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Fixed at construction; getView calls equals on it for every row, so it must not be null.
     */
    private String mType;

    public CreditScoreAdapter(Context context,String type) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mType=type;
    }

    /**
     * 替换当前元素
     * @param itemList
     */
    public void replace(List<CreditScoreEneity> itemList) {
        // An empty argument leaves the list empty. A null argument throws at size() after the list
        // has already been cleared.
        mList.clear();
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
        // The position doubles as the id, so an id names a slot, not a record, and changes meaning
        // after replace.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //利用ButterKnife精简布局中控件的声明
        ViewHolder hodler = null;
        // Only rows with no recycled view are inflated. Storing the holder as the tag lets later
        // reuse skip the view lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_credit_score, null);
            hodler = new ViewHolder(convertView);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHolder) convertView.getTag();
        }
        // Mode "1": a record of type "1" shows its time in the name slot, its number after a plate
        // label, and a ￥ amount. For example, time T, number A1 and amount 50 give T, 车牌号：A1 and
        // ￥50.
        if (mType.equals("1")){
            String type =mList.get(position).getmType();
            // All three texts are blanked first so a recycled row never shows text left from its
            // previous record.
            hodler.mTvNum.setText("");
            hodler.mTvTime.setText("");
            hodler.mTvName.setText("");
            // Writing "1".equals(type) sends a null record type to the else branch instead of
            // throwing.
            if ("1".equals(type)){
                hodler.mTvName.setText(mList.get(position).getmTime());
                hodler.mTvTime.setText("车牌号："+mList.get(position).getmNumber());
                hodler.mTvNum.setText("￥"+mList.get(position).getmNum());
            }else {
                hodler.mTvName.setText(mList.get(position).getmName());
                hodler.mTvTime.setText(mList.get(position).getmTime());
                hodler.mTvNum.setText("￥"+mList.get(position).getmNum());
            }
        }else {
            // Any other mode prefixes the amount by record type: type "1" gets a plus, anything
            // else a minus. For example, amount 20 shows as +20 or -20.
            String type =mList.get(position).getmType();
            hodler.mTvNum.setText("");
            hodler.mTvTime.setText("");
            hodler.mTvName.setText("");
            if ("1".equals(type)){
                hodler.mTvName.setText(mList.get(position).getmName());
                hodler.mTvTime.setText(mList.get(position).getmTime());
                hodler.mTvNum.setText("+"+mList.get(position).getmNum());
            }else {
                hodler.mTvName.setText(mList.get(position).getmName());
                hodler.mTvTime.setText(mList.get(position).getmTime());
                hodler.mTvNum.setText("-"+mList.get(position).getmNum());
            }
        }


        return convertView;
    }


    /**
     * The constructor fills the annotated fields from the inflated row through ButterKnife, so the
     * holder must be built only on a row from item_credit_score.
     */
    static class ViewHolder {
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_time)
        TextView mTvTime;
        @BindView(R.id.tv_num)
        TextView mTvNum;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
