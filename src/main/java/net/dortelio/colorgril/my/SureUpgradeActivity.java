/*
 * Confirms an upgrade to one membership level and opens payment for it. initToolbar registers this
 * activity as ResultActivity's upgrade listener and reads the level id and seller id from the
 * intent. initData then fetches all levels, picks the one with that id and shows its name, price
 * and privilege. The pay button passes that level to PayOrdersActivity, upgradeSuccess returns
 * RESULT_OK to the caller, and onDestroy clears the listener.
 */
package net.dortelio.colorgril.my;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.ResultActivity;
import net.dortelio.colorgril.adapter.radapter.RvCommonAdapter;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.LinkProduct;
import net.dortelio.colorgril.bean.UserLevel;
import net.dortelio.colorgril.order.PayOrdersActivity;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 确认升级
 */

public class SureUpgradeActivity extends BaseActivity implements ResultActivity.UpgradeSuccessListen {
    private Intent mIntent;
    private TextView mTvLevelName, mTvPrice, mTvprivilege;
    private RecyclerView mRvMealContent;

    private RvCommonAdapter mAdapter;
    private List<LinkProduct> mProducts;
    private long mProductId = -1;
    private long mSellerId;
    private int mLevelId;

    private String mIntentData;
    private UserLevel mUserLevel;
    private LinkProduct mSelectProduct;//选中的商品

    @Override
    public void initToolbar() {
        // The listener is registered before the view is built; onDestroy passes null to the same
        // setter when this activity goes away.
        ResultActivity.setUpgradeSuccessListen(this);
        mSellerId = getIntent().getLongExtra("data", -1);
        mLevelId = getIntent().getIntExtra("module", -1);
        InitToolbar(R.string.title_sure_upgrade, true, true, false, 0, false, 0, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_sure_upgrade;
    }

    @Override
    public void initSuccessView() {

        mTvLevelName = (TextView) findViewById(R.id.tv_upgrade_level);
        mTvPrice = (TextView) findViewById(R.id.tv_sure_upgrade_price);
        mTvprivilege = (TextView) findViewById(R.id.tv_privilege);


        findViewById(R.id.tv_upgrade_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mUserLevel stays null until the level list loads and contains mLevelId, so
                // paying is refused until then.
                if (mUserLevel == null) {
                    WWToast.showShort("数据加载失败，请重新进入该页面~");
                    return;
                }
                // Module 125, the level serialised to JSON and the seller id go to
                // PayOrdersActivity under the keys set in intentForResult.
                intentForResult(SureUpgradeActivity.this, PayOrdersActivity.class, 995, 125, JSONObject.toJSONString(mUserLevel), mSellerId);
            }
        });
        initData();
    }

    private void intentForResult(Context context, Class t, int requestCode, int mode, String data, long id) {
        // The intent object is reused, so extras from an earlier call remain unless overwritten.
        mIntent = mIntent == null ? new Intent() : mIntent;
        mIntent.putExtra("data", data);
        mIntent.putExtra("sellerId", id);
        mIntent.putExtra("module", mode);
        mIntent.setClass(context, t);
        startActivityForResult(mIntent, requestCode);
    }




    @Override
    public void initData() {
       doUerLevels();
    }

    @Override
    public void upgradeSuccess() {
        // MyUpgradeActivity starts this screen for a result and reloads user info when it receives
        // RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ResultActivity.setUpgradeSuccessListen(null);
    }
    public void doUerLevels() {
        showWaitDialog();
        RequestParams params = new RequestParams(ApiUser.UserLevels());
        x.http().get(params, new WWXCallBack("UserLevels") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // The level list is parsed from the Data field of the response.
                InitLevelSuccess(JSONObject.parseArray(data.getString("Data"), UserLevel.class));
            }

            @Override
            public void onAfterFinished() {
                dismissWaitDialog();
            }
        });
    }

    /**
     * Takes the first level whose LevelId equals mLevelId; if none matches, mUserLevel keeps its
     * previous value.
     */
    public void InitLevelSuccess(List<UserLevel> userLevels) {
        if (userLevels != null) {
            for (UserLevel userLevel : userLevels) {
                if (mLevelId == userLevel.LevelId) {
                    mUserLevel = userLevel;
                    break;
                }
            }
            showUi();
        }
    }

    private void showUi() {
        if (mUserLevel != null) {
            mTvLevelName.setText(mUserLevel.LevelName);
            mTvPrice.setText(MyViewUtils.numberFormatPrice(mUserLevel.Price));
            mTvprivilege.setText(mUserLevel.Privilege);
        }
    }
}
