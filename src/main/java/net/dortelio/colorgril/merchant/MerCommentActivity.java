/*
 * Lets the user rate and review one order: the order id comes from the launching intent, and the
 * presenter loads the order summary into the header views. The rating bar and text box keep star
 * and mContent current, so either submit action can pass them to the presenter. A successful
 * submission closes the screen.
 */
package net.dortelio.colorgril.merchant;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.Order;
import net.dortelio.colorgril.merchant.presenter.IMerCommentP;
import net.dortelio.colorgril.merchant.presenter.MerCommentP;
import net.dortelio.colorgril.merchant.view.IMerCommentV;
import net.dortelio.colorgril.utils.ImageUtils;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.weight.RatingBar;

public class MerCommentActivity extends BaseActivity implements RatingBar.OnRatingChangeListener, IMerCommentV {

    private TextView shopName;
    private ImageView goodsPic;
    private TextView goodsName;
    private TextView buyNum;
    private TextView price;
    private RatingBar rb;
    /**
     * Last rating reported by the rating bar listener; only onRatingChange writes it.
     */
    private float star;
    private EditText commDetail;
    private CheckBox comm;
    /**
     * Trimmed review text; it stays null until the text box first changes.
     */
    private String mContent;
    private IMerCommentP mMerCommentP;
    private long mOrderId;


    @Override
    public void initToolbar() {
        // Read here so mOrderId is set before initData sends it to the presenter; it is -1 when
        // the extra is absent.
        mOrderId = this.getIntent().getLongExtra("data", -1);
        InitToolbar(R.string.mer_comment, true, true, false, 0, true, R.string.pass,
                false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_mer_comment;
    }

    @Override
    public void initSuccessView() {
        shopName = (TextView) findViewById(R.id.tv_shop_name);
        goodsName = (TextView) findViewById(R.id.tv_what);
        goodsPic = (ImageView) findViewById(R.id.iv_goods);
        buyNum = (TextView) findViewById(R.id.tv_num);
        price = (TextView) findViewById(R.id.tv_price);
        comm = (CheckBox) findViewById(R.id.cb_no_name_comm);
        findViewById(R.id.tv_commit_comm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bottom commit button passes false as the final flag, while the toolbar text
                // action passes true.
                mMerCommentP.doOrderJudge(mOrderId, star, mContent, comm.isChecked(),false);
            }
        });
        rb = (RatingBar) findViewById(R.id.rb);
        // Shows five stars at first; the star field itself changes only through onRatingChange.
        rb.setStar(5.0f);
        commDetail = (EditText) findViewById(R.id.ed_comm_detail);
        commDetail.addTextChangedListener(this);
        rb.setOnRatingChangeListener(this);
        // Creates the presenter and requests the order summary; this must run after all the views
        // above are bound, because the outline callback writes into them.
        initData();
    }

    @Override
    public void rightTvOnClick() {
        mMerCommentP.doOrderJudge(mOrderId, star, mContent, comm.isChecked(), true);
    }

    @Override
    public void initData() {
        mMerCommentP = new MerCommentP(this);
        mMerCommentP.doOrderOutline(mOrderId);
    }

    @Override
    public void onRatingChange(float RatingCount) {
        this.star = RatingCount;
    }


    @Override
    public void InitOrderOutlineSuccess(Order order) {
        shopName.setText(order.SellerName);
        ImageUtils.setCommonImage(this, order.GoodsImg, goodsPic);
        buyNum.setText("x" + order.Quantity);
        price.setText(MyViewUtils.numberFormatPrice(order.GoodsAmt));
        goodsName.setText(order.GoodsName);
    }

    @Override
    public void InitOrderJudgeSuccess() {
        // Closes the screen once the presenter reports that the review was saved.
        this.finish();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // Reads the whole box rather than s and trims it, so input made only of whitespace becomes
        // an empty string.
        this.mContent = commDetail.getText().toString().trim();
    }

}
