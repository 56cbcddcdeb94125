/*
 * Feeds a ViewPager with one ImageView per image address, built on demand and removed when the
 * pager discards the page. An optional banner list runs parallel to the images: when a banner
 * exists at a page's index, tapping that image opens a web page, product or merchant depending on
 * its OperType. New data is taken by setData and shown only after notifyDataSetChanged, which
 * rebuilds every page.
 */
package net.dortelio.colorgril.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.bean.Banner;
import net.dortelio.colorgril.utils.ImageUtils;
import net.dortelio.colorgril.utils.PublicWay;

/**
 * 轮播图：每页一张图片；有广告数据时点击按广告的OperType打开（1-网页，3-商品，4-商家）
 */
public class BannerPagerAdapter extends PagerAdapter {

    private Context mContext;
    private int mHeight;
    /**
     * Starts empty so getCount is 0 before any setData call.
     */
    private List<String> mImages = new ArrayList<>();
    /**
     * Same order as mImages; null means no image is clickable.
     */
    private List<Banner> mBanners;

    public BannerPagerAdapter(Context context) {
        this(context, 0);
    }

    /**
     * @param height 图片高度，0为填满ViewPager
     */
    public BannerPagerAdapter(Context context, int height) {
        mContext = context;
        mHeight = height;
    }

    /**
     * 不会刷新，之后需调用notifyDataSetChanged
     */
    public void setData(List<String> images) {
        setData(images, null);
    }

    public void setData(List<String> images, List<Banner> banners) {
        mImages = images;
        mBanners = banners;
    }

    @Override
    public int getCount() {
        return mImages == null ? 0 : mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView iv = new ImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageUtils.setCommonImage(mContext, mImages.get(position), iv);
        // A shorter banner list leaves the trailing images without a click handler, e.g. 3 images
        // and 2 banners make only pages 0 and 1 clickable.
        if (mBanners != null && position < mBanners.size()) {
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doBannerOper(mBanners.get(position));
                }
            });
        }
        // Width always fills the pager; height is the fixed pixel value when above 0, otherwise it
        // fills too.
        container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT,
                mHeight > 0 ? mHeight : ViewGroup.LayoutParams.MATCH_PARENT);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 数据变化后所有页面重新创建
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    private void doBannerOper(Banner banner) {
        // Other OperType values, such as 2, do nothing on tap. For 3 and 4, OperValue must hold a
        // whole number, as it is parsed with Long.parseLong.
        switch (banner.OperType) {
            //网页
            case 1:
                PublicWay.startWebViewActivity(mContext, banner.BannerName, banner.OperValue, 0);
                break;
            //商品
            case 3:
                PublicWay.stratProductDetailActivity(mContext, Long.parseLong(banner.OperValue));
                break;
            //商家
            case 4:
                PublicWay.startMerchantActivity(mContext, Long.parseLong(banner.OperValue));
                break;
        }
    }
}
