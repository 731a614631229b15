/*
 * Fills the ViewPager inside a SliderBanner with one Picasso-loaded ImageView per banner entry and
 * keeps the DotView in step with the current page. play rebuilds the views and adapter on each
 * call and first cancels any pending auto-advance, so repeated calls do not stack timers.
 * Auto-advance is a self-reposting Runnable on a Handler bound to the constructing thread's
 * looper, and it stops once the host activity is finishing.
 */
package cn.melledor.dimeng.banner;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.contants.Url;
import cn.melledor.dimeng.json.JsonData;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值页的轮播图：每页一张服务器的 banner 图片（image 字段），圆点跟随当前页
 */
public class PaySliderBanner {
    /** 自动翻页间隔 */
    private static final long INTERVAL = 3000;

    private final Context mContext;
    private final ViewPager mPager;
    private final DotView mDotView;
    /**
     * Shared with the adapter built in play, which returns these same views as its page keys.
     */
    private final List<ImageView> mViews = new ArrayList<>();
    private final Handler mHandler = new Handler();

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            // Stops once the screen is closing.
            if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                return;
            }
            // Wraps around with modulo: with 3 pages, page 2 moves to 0. play posts this only with
            // at least 2 views and cancels it before clearing them, so the size is not 0 here.
            mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mViews.size());
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public PaySliderBanner(SliderBanner banner, Context context) {
        mContext = context;
        mPager = (ViewPager) banner.findViewById(R.id.slider_banner_pager);
        mDotView = (DotView) banner.findViewById(R.id.slider_banner_indicator);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mDotView.setSelected(position);
            }
        });
    }

    /**
     * 显示 banner 列表；autoPlay 时每隔几秒翻到下一页
     */
    public void play(JsonData bannerList, boolean autoPlay) {
        mHandler.removeCallbacks(mNextPage);
        mViews.clear();
        for (int i = 0; i < bannerList.length(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each image URL is URL_IMAGE followed by the entry's image field; loading is
            // asynchronous, so a page can stay blank until its image arrives.
            Picasso.with(mContext).load(Url.URL_IMAGE + bannerList.optJson(i).optString("image")).into(imageView);
            mViews.add(imageView);
        }
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the key, so identity comparison is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each view is added on instantiate and removed on destroy, so it is never in the
                // container twice.
                container.addView(mViews.get(position));
                return mViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mDotView.setNum(mViews.size());
        // A fresh adapter starts at page 0, so the dots reset to match.
        mDotView.setSelected(0);
        if (autoPlay && mViews.size() > 1) {
            mHandler.postDelayed(mNextPage, INTERVAL);
        }
    }
}
