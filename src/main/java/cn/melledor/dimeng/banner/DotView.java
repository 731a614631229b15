/*
 * Draws a centred row of page dots for the banner, sized from the dot count, with the selected
 * index drawn opaque.
 */
package cn.melledor.dimeng.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图的页码圆点：当前页为白色，其余为半透明白色
 */
public class DotView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private int mNum;
    private int mSelected;

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Radius 3dp and gap 8dp converted to pixels; at density 2 that is 6px and 16px.
        mRadius = 3 * density;
        mGap = 8 * density;
    }

    /**
     * 圆点个数
     */
    public void setNum(int num) {
        mNum = num;
        requestLayout();
        invalidate();
    }

    /**
     * 当前页
     */
    public void setSelected(int position) {
        mSelected = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is num diameters plus num-1 gaps: 4 dots at density 2 give 4*12+3*16 = 96px and
        // height 12px, while 0 dots give width 0. resolveSize then applies the parent's limits.
        int width = (int) Math.ceil(mNum * 2 * mRadius + Math.max(mNum - 1, 0) * mGap);
        int height = (int) Math.ceil(2 * mRadius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = mNum * 2 * mRadius + Math.max(mNum - 1, 0) * mGap;
        // Starts at the first dot's centre so the row stays centred when the view is wider than
        // measured. A selected index outside 0..num-1 leaves every dot dim.
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mNum; i++) {
            mPaint.setColor(i == mSelected ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mGap;
        }
    }
}
