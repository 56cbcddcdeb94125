/*
 * Shows a seller's images in a three-column grid and opens a photo preview at the tapped position.
 * The seller id comes from the fragment arguments in onCreate. When the view is created, the grid
 * and its adapter are built over the shared mUrls list. The lazy fetch then requests the image
 * URLs over HTTP and swaps them into mUrls and the adapter, and the grid's empty view shows while
 * no URLs are loaded.
 */
package net.dortelio.colorgril.merchant;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.api.ApiSeller;
import net.dortelio.colorgril.base.BaseFragment2;
import net.dortelio.colorgril.image.PreviewPhotoIntent;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MerImgsFragment extends BaseFragment2 {

    private View mView;
    private GridView         mGv;
    private View             mEmptyView;
    private CommonAdapter<String> mAdapter;
    private long             mSellerId; //商户ID
    /**
     * Image URLs shared by the adapter and the click handler; the whole list is replaced when a
     * fetch returns a non-empty result.
     */
    private List<String> mUrls;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set; a missing "data" key gives 0.
        mSellerId = getArguments().getLong("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_mer_imgs, container, false);
        initView();
        return mView;
    }

    private void initView() {
        mEmptyView = mView.findViewById(R.id.ll_empty);
        mGv = (GridView) mView.findViewById(R.id.gv_images);
        mGv.setNumColumns(3);
        mUrls = new ArrayList<>();
        mGv.setEmptyView(mEmptyView);
        mAdapter = new CommonAdapter<String>(getActivity(), mUrls, R.layout.diary_img_item) {

            @Override
            public void convert(ViewHolder holder, String s) {
                // Each cell is a square a third of the padded screen width: for example, 1080 px
                // with 12 px padding on each side gives (1080 - 24) / 3 = 352 px.
                int w = mContext.getResources().getDisplayMetrics().widthPixels;
                w = w - mGv.getPaddingLeft() - mGv.getPaddingRight();
                int ivWidth = w / mGv.getNumColumns();
                holder.setIamgeUrl(R.id.imageView, s, ivWidth, ivWidth);
            }
        };
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PreviewPhotoIntent intent = new PreviewPhotoIntent(getActivity());
                intent.setCurrentItem(i);
                // Passes the same list the grid shows, so the preview index i matches the tapped
                // cell.
                intent.setPhotoPaths((ArrayList<String>) mUrls);
                startActivity(intent);
            }
        });
        mGv.setAdapter(mAdapter);
    }

    @Override
    protected void lazyFetchData() {
        super.lazyFetchData();
        doImagesGet(mSellerId);
        // Marked as soon as the request is issued, before the asynchronous response arrives.
        hasFetchData = true;
    }

    public void doImagesGet(long sellerId) {
        showWaitDialog();
        RequestParams params = new RequestParams(ApiSeller.ImagesGet());
        params.addBodyParameter("sellerId", "" + sellerId);
        x.http().get(params, new WWXCallBack("ImagesGet") {
            @Override
            public void onAfterSuccessOk(JSONObject jo) {
                List<String> list = JSONObject.parseArray(jo.getString("Data"), String.class);
                // An empty or missing Data array leaves the previous list in place, so on a first
                // load the empty view stays visible.
                if (list != null && list.size() != 0) {
                    mUrls = list;
                    mAdapter.setDatas(mUrls);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }

            @Override
            public void onAfterFinished() {
                // Hides the dialog shown at the start of doImagesGet once the request ends.
                dismissWaitDialog();
            }
        });
    }
}
