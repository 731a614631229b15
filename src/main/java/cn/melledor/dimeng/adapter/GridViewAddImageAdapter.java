/*
 * Backs a picture grid from a list of PicEntity bitmaps and adds a trailing placeholder cell while
 * room remains. getCount decides how many cells exist. getView fills each cell either with a
 * stored bitmap and a visible delete button, or with the camera placeholder and no button. A tap
 * on a delete button reports that cell's position to the listener given to setOnDeletePicListener.
 * The list passed to the constructor is kept by reference, so changes made to it show up the next
 * time the grid asks for counts and views.
 */
package cn.melledor.dimeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.eneity.PicEntity;
import cn.melledor.dimeng.view.SmartImageView;

import java.util.ArrayList;
import java.util.List;

public class GridViewAddImageAdapter extends BaseAdapter {
    private List<PicEntity> mList = new ArrayList<>();

    private Context mContext;

    /**
     * getView inflates cells through mContext, which only the two-argument constructor sets.
     */
    public GridViewAddImageAdapter() {
    }

    public GridViewAddImageAdapter(Context context, List<PicEntity> list) {
        mContext = context;
        mList = list;
    }


    @Override
    public int getCount() {
        // With exactly 9 pictures there are 9 cells and no placeholder. With fewer than 4 there is
        // one extra placeholder cell, so 0 gives 1 and 3 gives 4. Any other size gives one cell
        // per picture, so 5 gives 5.
        return mList.size() != 9 ? mList == null ? 1 : (mList.size()<4? mList.size()+1:mList.size()) : 9;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_picture, null);
            hodler = new ViewHolder(convertView);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHolder) convertView.getTag();
        }

        // With 9 pictures, every position from getCount is a picture, so no placeholder branch is
        // needed.
        if (mList.size() == 9) {
            hodler.mImgPicture.setImageBitmap(mList.get(position).getBitmap());
            hodler.mImgDeletePic.setVisibility(View.VISIBLE);
        } else {
            // Positions at or past the list size show the placeholder icon and hide the delete
            // button. For example, 2 pictures give 3 cells, and position 2 is the placeholder.
            if (mList != null && position < mList.size()) {
                hodler.mImgPicture.setImageBitmap(mList.get(position).getBitmap());
                hodler.mImgDeletePic.setVisibility(View.VISIBLE);
            } else {
                hodler.mImgPicture.setImageResource(R.mipmap.repair_icon_photograph);
                hodler.mImgDeletePic.setVisibility(View.GONE);
            }
        }
        // A new listener is attached on every bind so that a recycled cell reports its current
        // position, not the one it was first built for.
        hodler.mImgDeletePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeletePicListener != null) {
                    onDeletePicListener.delete(position);
                }
            }
        });
        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.img_picture)
        SmartImageView mImgPicture;
        @BindView(R.id.img_delete_pic)
        ImageView mImgDeletePic;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // Set once per inflated cell, because the holder is created only when a new cell is
            // inflated.
            mImgPicture.setRatio(1.0F);
        }
    }

    /**
     * Null until set; delete taps are ignored meanwhile.
     */
    private OnDeletePicListener onDeletePicListener;

    public void setOnDeletePicListener(OnDeletePicListener mOnDeletePicListener) {
        onDeletePicListener = mOnDeletePicListener;
    }

    public interface OnDeletePicListener {

        public void delete(int position);

    }
}
