/*
 * An ImageView that clips its normal drawing to the largest circle centered in the view, so a
 * 200x100 view shows a circle of radius 50.
 */
package cn.melledor.dimeng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形 ImageView：图片裁在内切圆里显示
 */
public class CircleImageView extends ImageView {
    /**
     * Reused and reset on every draw, so onDraw builds no new Path.
     */
    private final Path mPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mPath.reset();
        mPath.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
        // save and restore keep the circular clip limited to the image drawing done by
        // super.onDraw.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
