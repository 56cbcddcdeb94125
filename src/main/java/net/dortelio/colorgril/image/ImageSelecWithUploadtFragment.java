/*
 * Shows a row of at most max_number thumbnails and an add button, filled first from the
 * comma-separated existing URLs. The add button opens a picker for one image. The host forwards
 * its onActivityResult here, and the new image is then shown and uploaded. Each upload writes the
 * returned URL into the same UpImgItem kept in mImages, so getSelectImages reflects finished
 * uploads without further calls.
 */
package net.dortelio.colorgril.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.utils.DensityUtil;
import net.dortelio.colorgril.utils.ImageUtils;
import net.dortelio.colorgril.utils.PublicWay;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 选图并上传：参数max_number为最多几张，outMargin为左右边距(dp)，existing为已有图片的地址（逗号分隔）。
 * 每选一张就上传，getSelectImages返回已选的图片，上传成功的带有地址。
 * 选图结果回到宿主Activity，宿主要把onActivityResult转给本Fragment。
 */
public class ImageSelecWithUploadtFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches for picked images.
     */
    private static final int REQUEST_SELECT_IMAGE = 0x3f1;
    private int mMaxNumber;
    private final List<UpImgItem> mImages = new ArrayList<>();
    private LinearLayout mLlImages;
    private View mIvAdd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_upload, container, false);
        Bundle args = getArguments();
        // getArguments must be non-null; a missing max_number allows one image.
        mMaxNumber = args.getInt("max_number", 1);
        // Converts the dp margin to pixels and applies it left and right, keeping the top and
        // bottom padding.
        int margin = DensityUtil.dip2px(getActivity(), args.getInt("outMargin", 0));
        view.setPadding(margin, view.getPaddingTop(), margin, view.getPaddingBottom());
        mLlImages = (LinearLayout) view.findViewById(R.id.ll_images);
        mIvAdd = view.findViewById(R.id.iv_add_image);
        mIvAdd.setOnClickListener(this);
        // mImages outlives the view, so it is cleared to match the freshly inflated, empty row.
        mImages.clear();
        String existing = args.getString("existing");
        if (!TextUtils.isEmpty(existing)) {
            // Empty pieces, as in "a,,b", are skipped, and entries beyond mMaxNumber are dropped;
            // with max 2, "a,b,c" keeps a and b.
            for (String url : existing.split(",")) {
                if (!TextUtils.isEmpty(url) && mImages.size() < mMaxNumber) {
                    UpImgItem item = new UpImgItem();
                    item.url = url;
                    addImage(item);
                }
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Requests one image per click.
        PublicWay.startImageSelectActivity(getActivity(), REQUEST_SELECT_IMAGE, false, false, true, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored, so the host can forward every result.
        if (requestCode == REQUEST_SELECT_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            UpImgItem item = new UpImgItem();
            item.path = data.getStringExtra("data");
            addImage(item);
            // The thumbnail is listed from the local path first, and the upload starts after it.
            upload(item);
        }
    }

    private void addImage(UpImgItem item) {
        mImages.add(item);
        ImageView iv = new ImageView(getActivity());
        int size = DensityUtil.dip2px(getActivity(), 64);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.setMargins(4, 4, 4, 4);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mLlImages.addView(iv, lp);
        // Prefers the uploaded or existing URL and falls back to the local path.
        ImageUtils.setCommonImage(getActivity(), item.url != null ? item.url : item.path, iv);
        // Hides the add button once the count reaches mMaxNumber; with max 3 it hides on the third
        // image, and that hidden button is what stops more picks.
        mIvAdd.setVisibility(mImages.size() < mMaxNumber ? View.VISIBLE : View.GONE);
    }

    /**
     * 上传一张图片，成功后记下它的地址
     */
    private void upload(final UpImgItem item) {
        RequestParams params = new RequestParams(ApiUser.getUpImg());
        params.setMultipart(true);
        // Sends the file as a multipart part named file.
        params.addBodyParameter("file", new File(item.path));
        x.http().post(params, new WWXCallBack("UpImage") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // The server's Data field holds the URL; if the upload fails, url stays null, so
                // callers must skip or wait for items with a null url.
                item.url = result.getString("Data");
            }

            @Override
            public void onAfterFinished() {
            }
        });
    }

    public List<UpImgItem> getSelectImages() {
        // Returns the live list, not a copy; later uploads update its items, and callers can
        // change it.
        return mImages;
    }

    /**
     * 一张图片：path为本地路径（已有的图片没有），url为上传后的地址（上传完成前为null）
     */
    public static class UpImgItem {
        public String path;
        public String url;
    }
}
