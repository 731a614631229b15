/*
 * An ImageView whose height follows its width times mRatio; setRatio stores the ratio and requests
 * a new layout so the change takes effect.
 */
package cn.melledor.dimeng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按比例定高的 ImageView：高 = 宽 * ratio（ratio 为 0 时按普通 ImageView 测量）
 */
public class SmartImageView extends ImageView {
    private float mRatio;

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Uses the width spec's size whatever its mode and ignores the height spec; width 300
            // with ratio 0.5 gives 300x150.
            setMeasuredDimension(width, (int) (width * mRatio));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
