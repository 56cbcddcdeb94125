/*
 * Collects a merchant's legal-person name, ID number, company name, licence number and four
 * photos, then submits them for review. initSuccessView binds the views and calls initData, which
 * creates the presenter and asks it for any saved info. InitShowInfoSuccess fills the form and
 * sends saved photo URLs through InitImgSuccess. Tapping a photo opens a picker tagged with that
 * photo's request code, and onActivityResult uploads the chosen file under the same code.
 * InitImgSuccess stores the returned URL and shows it, and the commit button sends the trimmed
 * texts plus the four stored URLs before InitCommitSuccess moves on to the review screen.
 */
package net.dortelio.colorgril.personal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.RealInfo;
import net.dortelio.colorgril.personal.IView.ICommitInfoV;
import net.dortelio.colorgril.personal.presenter.CommitInfoP;
import net.dortelio.colorgril.personal.presenter.ipresenter.ICommitInfoP;
import net.dortelio.colorgril.utils.ImageUtils;
import net.dortelio.colorgril.weight.ChoosePhotoPop;
import net.dortelio.colorgril.weight.RegisterTimeLine;

/**
 * 商家入驻第二步：法人实名和营业执照。四张照片（身份证正反面、营业执照、店铺实拍）选好后即上传，
 * 提交成功后进入审核（CheckActivity 审核中）
 */
public class CommitInfoActivity extends BaseActivity implements ICommitInfoV {
    /**
     * 四张照片的RequestCode，也是上传回来时区分照片的标记
     */
    private static final int PIC_FRONT = 2, PIC_BACK = 3, PIC_LICENCE = 4, PIC_SHOP = 5;
    private EditText mEtName, mEtIdNum, mEtCompany, mEtLicenceNo;
    private ImageView mIvFront, mIvBack, mIvLicence, mIvShop;
    /**
     * 已上传照片的网址
     */
    private String mFrontUrl, mBackUrl, mLicenceUrl, mShopUrl;
    /**
     * Created in initData. onClick and onActivityResult use it without a null check, and
     * initSuccessView creates it in the same pass that registers the click listeners.
     */
    private ICommitInfoP mCommitInfoP;

    @Override
    public void initToolbar() {
        InitToolbar(R.string.my_real_auth, true, true, false, 0, false, 0, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_commit_info;
    }

    @Override
    public void initSuccessView() {
        ((RegisterTimeLine) findViewById(R.id.rt)).setStep(2);
        mEtName = (EditText) findViewById(R.id.et_legal_name);
        mEtIdNum = (EditText) findViewById(R.id.et_legal_no);
        mEtCompany = (EditText) findViewById(R.id.et_licence_name);
        mEtLicenceNo = (EditText) findViewById(R.id.et_licence_no);
        mIvFront = (ImageView) findViewById(R.id.iv_legal_front);
        mIvBack = (ImageView) findViewById(R.id.iv_legal_back);
        mIvLicence = (ImageView) findViewById(R.id.iv_licence);
        mIvShop = (ImageView) findViewById(R.id.iv_shop_picture);
        mIvFront.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvLicence.setOnClickListener(this);
        mIvShop.setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
        // Runs after every view is bound, because the presenter's callbacks write straight into
        // these fields.
        initData();
    }

    @Override
    public void initData() {
        mCommitInfoP = new CommitInfoP(this);
        mCommitInfoP.doShowInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_legal_front:
                new ChoosePhotoPop(this, R.layout.activity_commit_info, PIC_FRONT).showChooseWindow();
                break;
            case R.id.iv_legal_back:
                new ChoosePhotoPop(this, R.layout.activity_commit_info, PIC_BACK).showChooseWindow();
                break;
            case R.id.iv_licence:
                new ChoosePhotoPop(this, R.layout.activity_commit_info, PIC_LICENCE).showChooseWindow();
                break;
            case R.id.iv_shop_picture:
                new ChoosePhotoPop(this, R.layout.activity_commit_info, PIC_SHOP).showChooseWindow();
                break;
            case R.id.tv_commit:
                // A URL is still null for any picture that was neither prefilled nor uploaded, and
                // it is passed to the presenter as it is.
                mCommitInfoP.commitInfo(mEtName.getText().toString().trim(), mEtIdNum.getText().toString().trim(),
                        mEtCompany.getText().toString().trim(), mEtLicenceNo.getText().toString().trim(),
                        mFrontUrl, mBackUrl, mLicenceUrl, mShopUrl);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选好的照片路径在"data"里，选好即上传
        if (resultCode == RESULT_OK && data != null && requestCode >= PIC_FRONT && requestCode <= PIC_SHOP) {
            // The range check accepts exactly request codes 2 to 5, so a new photo code must stay
            // inside it or its result is dropped. The code goes along with the upload so that
            // InitImgSuccess knows which slot to fill.
            mCommitInfoP.upImg(data.getStringExtra("data"), requestCode);
        }
    }

    @Override
    public void InitShowInfoSuccess(RealInfo realInfo) {
        // A null result leaves the form empty and all four URLs null.
        if (realInfo == null) {
            return;
        }
        mEtName.setText(realInfo.LegalName);
        mEtIdNum.setText(realInfo.LegalNo);
        mEtCompany.setText(realInfo.LicenceName);
        mEtLicenceNo.setText(realInfo.LicenceNo);
        // Saved pictures go through the same path as fresh uploads. A prefilled URL is therefore
        // kept and submitted unchanged unless the user picks a new photo for that slot.
        InitImgSuccess(realInfo.LegalFrontPicture, PIC_FRONT);
        InitImgSuccess(realInfo.LegalBackPicture, PIC_BACK);
        InitImgSuccess(realInfo.LicencePicture, PIC_LICENCE);
        InitImgSuccess(realInfo.ShopPicture, PIC_SHOP);
    }

    @Override
    public void InitCommitSuccess() {
        intent(this, CheckActivity.class, CheckActivity.MODE_CHECK);
        // Finishing removes the filled form from the back stack, so Back from the review screen
        // does not return to it.
        finish();
    }

    @Override
    public void InitImgSuccess(String imgUrl, int flagNum) {
        // An empty or null URL is ignored, so the slot keeps its previous URL and image. For
        // example, saved info with no shop picture leaves mShopUrl null. Flag codes other than 2
        // to 5 fall to default and change nothing.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        switch (flagNum) {
            case PIC_FRONT:
                mFrontUrl = imgUrl;
                ImageUtils.setCommonImage(this, imgUrl, mIvFront);
                break;
            case PIC_BACK:
                mBackUrl = imgUrl;
                ImageUtils.setCommonImage(this, imgUrl, mIvBack);
                break;
            case PIC_LICENCE:
                mLicenceUrl = imgUrl;
                ImageUtils.setCommonImage(this, imgUrl, mIvLicence);
                break;
            case PIC_SHOP:
                mShopUrl = imgUrl;
                ImageUtils.setCommonImage(this, imgUrl, mIvShop);
                break;
            default:
                break;
        }
    }
}
