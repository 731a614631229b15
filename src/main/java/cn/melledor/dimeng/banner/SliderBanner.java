/*
 * RelativeLayout subclass with the three standard constructors so it can be inflated from XML; it
 * adds no behaviour and serves as the typed container that PaySliderBanner fills.
 */
package cn.melledor.dimeng.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 轮播图容器：布局里放 ViewPager（slider_banner_pager）和 DotView（slider_banner_indicator），
 * 由 PaySliderBanner 填充和播放
 */
public class SliderBanner extends RelativeLayout {

    public SliderBanner(Context context) {
        super(context);
    }

    public SliderBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SliderBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
