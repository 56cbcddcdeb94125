/*
 * Shows the image paths from "extra_photos" full screen in a ViewPager, one ImageView per page,
 * starting at "extra_current_item". Each page change updates the "n of total" text through
 * showIndex, and tapping any image closes the activity. A missing list is treated as empty, so the
 * pager shows no pages.
 */
package net.dortelio.colorgril.image;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.utils.ImageUtils;

/**
 * 全屏查看图片：PreviewPhotoIntent的extra_photos，从extra_current_item开始左右滑动，点击关闭
 */
public class PreviewPhotoActivity extends AppCompatActivity {

    private ArrayList<String> mPhotos;
    private TextView mTvIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_photo);
        // Without this fallback getCount and showIndex would fail on a missing extra.
        mPhotos = getIntent().getStringArrayListExtra("extra_photos");
        if (mPhotos == null) {
            mPhotos = new ArrayList<>();
        }
        mTvIndex = (TextView) findViewById(R.id.tv_preview_index);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_preview_photo);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPhotos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its ImageView itself, so identity is enough to match view
                // and page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new view is built per page and removed in destroyItem when the pager lets it
                // go; no views are reused.
                ImageView iv = new ImageView(PreviewPhotoActivity.this);
                ImageUtils.setCommonImageNo2(PreviewPhotoActivity.this, mPhotos.get(position), iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // The index is read back from the pager rather than taken from current. It is also set
        // directly, because the listener only fires when the page changes, and it does not fire
        // when the start item is 0.
        int current = getIntent().getIntExtra("extra_current_item", 0);
        pager.setCurrentItem(current);
        showIndex(pager.getCurrentItem());
    }

    private void showIndex(int position) {
        // position is zero-based; e.g. position 2 of 5 photos passes 3 and 5 to the preview_index
        // format.
        mTvIndex.setText(getString(R.string.preview_index, position + 1, mPhotos.size()));
    }
}
