/*
 * Lists repair categories from the names of CreditScoreEneity records as single-choice text cells.
 * getView writes the name, resets the text colour and picks a highlighted or grey background from
 * mSelectArray. A tap on a cell, when an OnRepairClickListener is set, makes that position the
 * only selected one, redraws, then reports the position. The listener can therefore already read
 * the new choice through getmSelectArray.
 */
package cn.melledor.dimeng.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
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

public class RepairTypeAdapter extends BaseAdapter {
    private List<CreditScoreEneity> mList =new ArrayList<>();
    /**
     * The selection is held by position and is untouched by replace or removeAll, so an old choice
     * stays lit on whatever record now sits at that index.
     */
    private SparseBooleanArray mSelectArray;
    private Context mContext;
    private LayoutInflater mInflater;

    public RepairTypeAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mSelectArray =new SparseBooleanArray();
    }
    private boolean isItemChecked(int position) {
        return mSelectArray.get(position);
    }
    private void setItemChecked(int position, boolean isChecked) {
        // Clearing first allows only one selected position: picking 2 after 0 leaves just 2.
        mSelectArray.clear();
        mSelectArray.put(position, isChecked);
    }
    /**
     * 替换当前元素
     * @param itemList
     */
    public void replace(List<CreditScoreEneity> itemList) {
        mList.clear();
        // An empty argument leaves no rows, and a null one throws after mList is already cleared.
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //利用ButterKnife精简布局中控件的声明
        ViewHolder hodler = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_repair_type, null);
            hodler = new ViewHolder(convertView);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHolder) convertView.getTag();
        }
        hodler.mTvType.setText(mList.get(position).getmName());
        // The colour is set on every bind, so new and recycled cells both start from main_black.
        hodler.mTvType.setTextColor(mContext.getResources().getColor(R.color.main_black));
       // Positions never stored read as false and get the grey shape.
       if (mSelectArray.get(position, false)) {
            hodler.mTvType.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tv_deposit_bg_shape));
        }else{
            hodler.mTvType.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.text_grey_shape));
        }
        // The selection is stored before notifyDataSetChanged so the redraw lights the new cell
        // and greys the old one. Nothing changes when no listener is set.
        hodler.mTvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnRepairClickListener != null) {
                    setItemChecked(position, true);
                    notifyDataSetChanged();
                    OnRepairClickListener.onRepairClick(position);
                }
            }
        });
        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.tv_type)
        TextView mTvType;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Each adapter keeps its own listener, which goes with its screen.
     */
    public OnRepairClickListener OnRepairClickListener;

    /**
     * A later call replaces the earlier listener; passing null stops both selection and callbacks.
     */
    public void setOnRepairClickListener(OnRepairClickListener onRepairClickListener) {
        OnRepairClickListener = onRepairClickListener;
    }

    public interface OnRepairClickListener {
        void onRepairClick(int position);
    }

    /**
     * Hands out the live array, not a copy, so a caller's edits show on the next redraw.
     */
    public SparseBooleanArray getmSelectArray() {
        return mSelectArray;
    }
}
