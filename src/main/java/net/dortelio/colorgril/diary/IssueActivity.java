/*
 * Lets the user write a diary entry, add photos one at a time and link a product, then publishes
 * through the IIssueP presenter. Photo paths and the product id collect in fields from
 * onActivityResult. The toolbar's right text button hands them to doIssue, and the presenter calls
 * InitIssueSuccess back, which returns RESULT_OK and closes.
 */
package net.dortelio.colorgril.diary;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.diary.presenter.IssueP;
import net.dortelio.colorgril.diary.presenter.ipresenter.IIssueP;
import net.dortelio.colorgril.diary.view.IIssueV;
import net.dortelio.colorgril.utils.FileUtils;
import net.dortelio.colorgril.weight.ChoosePhotoPop;
import net.dortelio.colorgril.weight.NoScrollGridView;

/**
 * 发布日记：文字、本地图片（逐张压缩上传）和可选的关联商品，发布成功后返回RESULT_OK
 */
public class IssueActivity extends BaseActivity implements IIssueV {

    /**
     * Request codes that send onActivityResult to the photo branch or the product branch.
     */
    private final int REQUEST_PHOTO = 113, REQUEST_PRODUCT = 114;

    private EditText mEtContent;
    private CommonAdapter<String> mAdapter;
    /**
     * 选中图片的本地路径
     */
    private List<String> mPaths = new ArrayList<>();
    private TextView mTvLinkProduct;
    private ChoosePhotoPop mChoosePhotoPop;
    private IIssueP mIssueP;
    /**
     * 关联的商品，-1为没有
     */
    private long mProductId = -1;

    @Override
    public void initToolbar() {
        InitToolbar(R.string.title_my_diary, true, true, false, 0, true, R.string.issue, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_issue;
    }

    @Override
    public void initSuccessView() {
        mEtContent = (EditText) findViewById(R.id.et_issue);
        mTvLinkProduct = (TextView) findViewById(R.id.tv_issue_link_product);
        mTvLinkProduct.setOnClickListener(this);
        findViewById(R.id.tv_issue_add_photo).setOnClickListener(this);
        mAdapter = new CommonAdapter<String>(this, mPaths, R.layout.diary_img_item) {
            @Override
            public void convert(ViewHolder holder, String path) {
                ImageView iv = holder.getView(R.id.imageView);
                // Each bind decodes a compressed bitmap from the file path again; nothing is
                // cached here.
                iv.setImageBitmap(FileUtils.getCompressedImageBitmap(path, 200, 200));
            }
        };
        ((NoScrollGridView) findViewById(R.id.gv_issue_images)).setAdapter(mAdapter);
        // initData runs from here, so the presenter exists once the views are set up.
        initData();
    }

    @Override
    public void initData() {
        mIssueP = new IssueP(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_issue_add_photo:
                if (mChoosePhotoPop == null) {
                    // Created once and reused, with REQUEST_PHOTO, the code onActivityResult
                    // handles for added photos.
                    mChoosePhotoPop = new ChoosePhotoPop(this, R.layout.activity_issue, REQUEST_PHOTO);
                }
                mChoosePhotoPop.showChooseWindow();
                break;
            case R.id.tv_issue_link_product:
                // Passes the current product id, -1 when none; the choice comes back under
                // REQUEST_PRODUCT.
                intentForResult(this, LinkProductActivity.class, REQUEST_PRODUCT, mProductId);
                break;
        }
    }

    @Override
    public void rightTvOnClick() {
        // The content is trimmed; empty text, an empty path list or -1 go to the presenter
        // unchecked from here.
        mIssueP.doIssue(mEtContent.getText().toString().trim(), mProductId, mPaths);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and empty results change nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PHOTO) {
            // Each result adds one path, and the same path picked twice is added twice.
            mPaths.add(data.getStringExtra("data"));
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_PRODUCT) {
            // A missing extra reads as -1, the value for no product.
            mProductId = data.getLongExtra("data", -1);
            mTvLinkProduct.setText(R.string.linked_product);
        }
    }

    @Override
    public void InitIssueSuccess() {
        // RESULT_OK tells the caller that a diary was published.
        setResult(RESULT_OK);
        finish();
    }
}
