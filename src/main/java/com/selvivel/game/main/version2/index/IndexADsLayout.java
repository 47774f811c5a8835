/*
 * Builds the auto-rotating advertisement banner at the top of the index list. The constructor
 * inflates the layout and immediately requests the ads from NetService. When the request succeeds
 * with a non-empty list, it creates one ImageView per ad, connects them to a ViewPager adapter and
 * the circle indicator, and starts a main-thread timer that moves forward one page every
 * ROLL_DELAY ms. onShow and onHide, called from the owning fragment's lifecycle, resume or stop
 * that timer through the shared mPauseRoll flag and handler.
 */
package com.selvivel.game.main.version2.index;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import co.zhiliao.anynet.NetHandler;
import co.zhiliao.anynet.NetResult;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.selvivel.game.R;
import com.selvivel.game.common.CommonUtils;
import com.selvivel.game.entity.ADInfo;
import com.selvivel.game.entity.ADInfos;
import com.selvivel.game.image.ImageUtil;
import com.selvivel.game.main.MainActivity;
import com.selvivel.game.net.NetService;
import com.selvivel.game.utils.DisplayUtil;
import com.selvivel.game.utils.widget.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class IndexADsLayout extends FrameLayout {
    /**
     * Delay in milliseconds before the first automatic page change and between later ones.
     */
    private static final int ROLL_DELAY = 2000;


    private CirclePageIndicator indicator;
    private ViewPager viewPager;

    private ViewGroup root;

    private Runnable rollRunnable;
    private Handler handler;

    /**
     * Set by onHide. While it is true, the runnable neither turns the page nor reposts itself, so
     * the timer loop ends.
     */
    private boolean mPauseRoll = false;

    public IndexADsLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        root = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.index_layout_ad, this, true);
        viewPager = (ViewPager) root.findViewById(R.id.viewpager_ad);
        indicator = (CirclePageIndicator) root.findViewById(R.id.indicator_ad);
        requestAD();
    }

    private void requestAD() {
        NetService.getIndexAD(this, new NetHandler<ADInfos>() {
            @Override
            public void onSuccess(NetResult netResult, ADInfos adInfos, Object object) {
                // Drops the result if the banner no longer has a parent by the time the response
                // arrives.
                if (getParent() != null) {
                    if (adInfos != null && !CommonUtils.isColletionEmpty(adInfos.ads)) {
                        showADs(adInfos.ads);
                    }
                }
            }

            @Override
            public void onFailure(NetResult netResult, Object object) {
            }
        });
    }

    private void showADs(List<ADInfo> ads) {
        List<ImageView> ivs = new ArrayList<>();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        for (int i = 0; i < ads.size(); i++) {
            // Views are inflated without a parent; the adapter adds each one to the ViewPager
            // itself in instantiateItem.
            ivs.add((ImageView) layoutInflater.inflate(R.layout.index_ad_item, null));
        }

        ADPagerAdapter adapter = new ADPagerAdapter(ivs, ads);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        initAutoRollHandler(ads);
    }

    private void initAutoRollHandler(List<ADInfo> ads) {
        // Builds the handler and runnable on the first call only, so repeated calls do not start a
        // second timer loop.
        if (handler == null) {
            handler = new Handler();
            // len is captured once for wrap-around. With 3 ads, item 2 becomes 3, which exceeds
            // len-1 = 2, so it resets to 0.
            final int len = ads.size();
            rollRunnable = new Runnable() {
                @Override
                public void run() {//这个是运行在主线程中
                    if (!mPauseRoll) {
                        int currentItem = viewPager.getCurrentItem(); //获取当前的viewpager中的item位置
                        currentItem++; //将当前位置自增1
                        if (currentItem > len-1) {
                            currentItem = 0;//如果自增后的位置超过最后一个位置,将currentItem置为0
                        }
                        viewPager.setCurrentItem(currentItem, true);//设置viewpager的位置
                        // The runnable reposts only in the non-paused branch, so a paused pass
                        // ends the loop and onShow has to restart it.
                        handler.postDelayed(rollRunnable, ROLL_DELAY);//继续调用runnable自身实现定时器功能
                    }
                }
            };

            handler.postDelayed(rollRunnable, ROLL_DELAY);
        }
    }

    public void onShow() {
        mPauseRoll = false;
        if (handler != null) {
            // Removing pending callbacks first keeps onShow from stacking a second loop on one
            // already scheduled. If the ads have not loaded yet, the handler is null and the timer
            // starts later from initAutoRollHandler.
            handler.removeCallbacks(rollRunnable);
            handler.postDelayed(rollRunnable, ROLL_DELAY);
        }
    }

    public void onHide() {
        mPauseRoll = true;
        if (handler != null) {
            handler.removeCallbacks(rollRunnable);
        }
    }

    /**
     * Serves the pre-inflated ImageViews by position. isViewFromObject compares identity because
     * instantiateItem returns the view itself as the page key.
     */
    class ADPagerAdapter extends PagerAdapter {

        private List<ImageView> ivs;
        private List<ADInfo> ads;

        public ADPagerAdapter(List<ImageView> ivs, List<ADInfo> ads) {
            this.ivs = ivs;
            this.ads = ads;
        }

        @Override
        public int getCount() {
            return ivs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = ivs.get(position);
            container.addView(imageView, 0);
            final ADInfo adInfo = ads.get(position);

            // The image is loaded again and resized each time a page is instantiated, using the
            // same integer height arithmetic as IndexADItemFragment.
            ImageLoader.getInstance().displayImage(ImageUtil.getSmallImageUrl(adInfo.img), imageView, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    int deviceScreenWidth = DisplayUtil.getScreenSize().widthPixels;

                    int height = Math.round(deviceScreenWidth * loadedImage.getHeight() / loadedImage.getWidth());

                    view.getLayoutParams().width = deviceScreenWidth;
                    view.getLayoutParams().height = height;
                }

            });
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.start(getContext(), adInfo.url);
                }
            });
            return ivs.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the stored view for that position so the pager can add it again when it
            // recreates the page.
            container.removeView(ivs.get(position));
        }
    }
}
