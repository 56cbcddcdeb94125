/*
 * Runs real-name identity verification: it loads any details already on the server, lets the user
 * capture both sides of an ID card, and submits the form. An IdentifyAuthP presenter does the
 * network work and calls back into the IIdentifyAuthV methods here. A picked image is uploaded
 * through UpImage, tagged with its request code, and UpImageSuccess uses that tag to store the
 * uploaded URL for the front or the back. CheckFrontSuccess and CheckBackSuccess fill the text
 * fields from what the presenter reads off each side. commit checks the fields in a fixed order
 * and sends a UserReal; success moves on to IdentifyResultActivity in its pending state.
 */
package net.dortelio.colorgril.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.UserReal;
import net.dortelio.colorgril.personal.IView.IIdentifyAuthV;
import net.dortelio.colorgril.personal.presenter.IdentifyAuthP;
import net.dortelio.colorgril.personal.presenter.ipresenter.IIdentifyAuthP;
import net.dortelio.colorgril.utils.DensityUtil;
import net.dortelio.colorgril.utils.FileUtils;
import net.dortelio.colorgril.utils.ImageUtils;
import net.dortelio.colorgril.utils.PublicWay;
import net.dortelio.colorgril.utils.RegexUtil;
import net.dortelio.colorgril.utils.WWToast;

/**
 * 身份认证
 */
public class IdentifyAuthActivity extends BaseActivity implements IIdentifyAuthV {
    /**
     * Request codes for the image picker; they are also passed to UpImage to mark which side an
     * upload belongs to.
     */
    private static final int SELECTPHOTPO_BACK = 888;
    private static final int SELECTPHOTPO_FRONT = 999;
    private ImageView mIvFront;
    private ImageView mIvBack;
    private EditText mEdCardname;
    private EditText mEdCardNumder;
    private IIdentifyAuthP mIdentifyAuthP;
    private EditText mEtIdCardDate;
    private EditText mEtQianFaJiGou;

    private UserReal mUserReal;//需要传递到服务器的结果
    /**
     * URLs of the uploaded card images, not local paths; commit refuses to submit while either one
     * is empty.
     */
    private String mFrontStr;
    private String mBackStr;
    private Intent mIntent;

    @Override
    public void initToolbar() {
        InitToolbar(R.string.my_real_auth, true, true, false, 0, false, 0, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_identify_auth;
    }

    @Override
    public void initSuccessView() {
        mIvFront = (ImageView) findViewById(R.id.iv_front);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mEdCardname = (EditText) findViewById(R.id.ed_cardname);
        mEdCardNumder = (EditText) findViewById(R.id.ed_cardnumder);
        mEtIdCardDate = (EditText) findViewById(R.id.idcard_date);
        mEtQianFaJiGou = (EditText) findViewById(R.id.et_qianfajigou);
        findViewById(R.id.tv_back_card_choose).setOnClickListener(this);
        findViewById(R.id.tv_back_card).setOnClickListener(this);
        findViewById(R.id.tv_front_card).setOnClickListener(this);
        findViewById(R.id.tv_front_card_choose).setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
        // The presenter is created here and the saved details are requested right away, so the
        // form fills in once the server answers.
        initData();
    }

    @Override
    public void initData() {
        mIdentifyAuthP = new IdentifyAuthP(this);
        mIdentifyAuthP.RealGet();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_commit:
                commit();
                break;
            case R.id.tv_front_card:
                // Both buttons for a side open the picker with the same request code and differ
                // only in the last argument passed to PublicWay.
                PublicWay.startImageSelectActivity(IdentifyAuthActivity.this, SELECTPHOTPO_FRONT,
                        true, false, true, 0);
                break;
            case R.id.tv_front_card_choose:
                PublicWay.startImageSelectActivity(IdentifyAuthActivity.this, SELECTPHOTPO_FRONT,
                        true, false, true, 1);
                break;
            case R.id.tv_back_card:
                PublicWay.startImageSelectActivity(IdentifyAuthActivity.this, SELECTPHOTPO_BACK,
                        true, false, true, 0);

                break;
            case R.id.tv_back_card_choose:
                PublicWay.startImageSelectActivity(IdentifyAuthActivity.this, SELECTPHOTPO_BACK,
                        true, false, true, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data is ignored, and the previous image and URL
        // stay as they were.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case SELECTPHOTPO_FRONT://身份证正面框选
                    // The picker returns the image path in the "data" extra.
                    mIdentifyAuthP.UpImage(data.getStringExtra("data"), SELECTPHOTPO_FRONT);
                    break;
                case SELECTPHOTPO_BACK://身份证背面框选
                    mIdentifyAuthP.UpImage(data.getStringExtra("data"), SELECTPHOTPO_BACK);
                    break;
            }
        }
    }

    @Override
    public void commit() {

        String cardname = mEdCardname.getText().toString().trim();
        String numder = mEdCardNumder.getText().toString().trim();
        String idcardDate = mEtIdCardDate.getText().toString().trim();
        String qianfajigou = mEtQianFaJiGou.getText().toString().trim();
        // Checks run in this order and only the first failure is shown, so a form with no front
        // image and an empty name reports only the missing front image.
        if (TextUtils.isEmpty(mFrontStr)) {
            WWToast.showShort(R.string.identity_front_img_upload_tips);
        } else if (TextUtils.isEmpty(mBackStr)) {
            WWToast.showShort(R.string.identity_back_img_upload_tips);
        } else if (TextUtils.isEmpty(cardname)) {
            WWToast.showShort(R.string.identity_cardname_input);
        } else if (RegexUtil.checkHasSpecial(cardname)) {
            WWToast.showShort(R.string.name_cannot_contain_special_symbol);
        } else if (RegexUtil.checkHasNum(cardname)) {
            WWToast.showShort(R.string.name_cannot_contain_number);
        } else if (TextUtils.isEmpty(numder)) {
            WWToast.showShort(R.string.identity_number_input);
        } else if (RegexUtil.checkHasSpecial(numder)) {
            WWToast.showShort(R.string.id_card_cannot_contain_special_symbol);
        } else if (TextUtils.isEmpty(qianfajigou)) {
            WWToast.showShort(R.string.identity_qianfajigou_input);
        } else if (TextUtils.isEmpty(idcardDate)) {
            WWToast.showShort(R.string.identity_time_input);
        } else {
            //最终会通过接口提交到服务器
            mUserReal = new UserReal();
            mUserReal.BackPicture = mBackStr;
            mUserReal.CredName = cardname;
            mUserReal.CredNo = numder;
            mUserReal.ValidityTime = idcardDate;
            mUserReal.IssuingAuthority = qianfajigou;
            mUserReal.FrontPicture = mFrontStr;
            // The credential type is always sent as this fixed string.
            mUserReal.CredType = "身份证";
            mIdentifyAuthP.RealCommit(mUserReal);
        }
    }

    @Override
    public void RealGetSuccess(UserReal userReal) {
        if (userReal != null) {
            // Both thumbnails are loaded only when the front picture URL is present, but the URL
            // fields below are copied even when it is absent.
            if (!TextUtils.isEmpty(userReal.FrontPicture)) {
                ImageUtils.setCommonImage(this, getRightImgScreen(userReal.FrontPicture, DensityUtil.dip2px(this, 180), DensityUtil.dip2px(this, 120)), mIvFront);
                ImageUtils.setCommonImage(this, getRightImgScreen(userReal.BackPicture, DensityUtil.dip2px(this, 180), DensityUtil.dip2px(this, 120)), mIvBack);

            }
            // Copying the saved URLs lets a user who already uploaded both images resubmit without
            // uploading them again.
            mBackStr = userReal.BackPicture;
            mFrontStr = userReal.FrontPicture;
            mEdCardname.setText(userReal.CredName);
            mEdCardNumder.setText(userReal.CredNo);
            mEtIdCardDate.setText(userReal.ValidityTime);
            mEtQianFaJiGou.setText(userReal.IssuingAuthority);
        }
    }

    @Override
    public void RealSubmitSuccess() {
        // A single Intent is created once and kept; the extra is put on it each time before it is
        // started.
        mIntent = mIntent == null ? new Intent(this, IdentifyResultActivity.class) : mIntent;
        // false makes IdentifyResultActivity show its pending panel.
        mIntent.putExtra("module", false);//false 代表认证中，true 代表认证失败
        startActivity(mIntent);
        finish();
    }

    @Override
    public void CheckFrontSuccess(String name, String cardNumber) {
        mEdCardname.setText(name);
        mEdCardNumder.setText(cardNumber);

    }

    @Override
    public void CheckBackSuccess(String qianFaJiGou, String limitDate) {
        mEtQianFaJiGou.setText(qianFaJiGou);
        mEtIdCardDate.setText(limitDate);
    }

    @Override
    public void UpImageSuccess(String localUrl, String upUrl, int frontOrBack) {
        // Any tag other than SELECTPHOTPO_FRONT is treated as the back side.
        if (frontOrBack == SELECTPHOTPO_FRONT) {
            mFrontStr = upUrl;
            // The preview is decoded from the local file, while the uploaded URL is what gets
            // submitted.
            Bitmap b = FileUtils.getCompressedImageBitmap(localUrl, 0, 0);
            mIvFront.setImageBitmap(b);
        } else {
            mBackStr = upUrl;
            Bitmap b = FileUtils.getCompressedImageBitmap(localUrl, 0, 0);
            mIvBack.setImageBitmap(b);
        }
    }

    /**
     * Turns a stored URL into a sized variant by replacing every "__" with the pixel size; with
     * width 360 and height 240, "a/card__.jpg" becomes "a/card_360x240.jpg".
     */
    private String getRightImgScreen(String picUrl, int width, int height) {
        return picUrl.replace("__", "_" + width + "x" + height);
    }
}
