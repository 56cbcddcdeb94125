/*
 * Shows the signed-in user's personal center: profile, balance, unread message count, order-state
 * badges, seller status and shortcuts to many other screens. initSuccessView binds the views and
 * click handlers. initData, called from lazyFetchData and from pull-to-refresh, asks a PersonalP
 * presenter to load everything, but only when isLogin is true. The presenter reports each result
 * through a separate IPersonalV callback, which fills a view or caches a value. onClick later
 * reads the cached mUser, mUserReal and mCurrentSellerStatu to decide where a tap leads, so a tap
 * that comes before its data has loaded may do nothing.
 */
package net.dortelio.colorgril.main;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ObservableScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.EmptyActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.WebViewActivity;
import net.dortelio.colorgril.agency.AgencyActivity;
import net.dortelio.colorgril.base.BaseFragment;
import net.dortelio.colorgril.bean.AccountInfo;
import net.dortelio.colorgril.bean.User;
import net.dortelio.colorgril.bean.UserLevel;
import net.dortelio.colorgril.bean.UserReal;
import net.dortelio.colorgril.main.IView.IPersonalV;
import net.dortelio.colorgril.main.presenter.PersonalP;
import net.dortelio.colorgril.main.presenter.ipresenter.IPersonalP;
import net.dortelio.colorgril.my.BalanceActivity;
import net.dortelio.colorgril.my.BeautyRecordActivity;
import net.dortelio.colorgril.my.InteractionActivity;
import net.dortelio.colorgril.my.MyAttentionActivity;
import net.dortelio.colorgril.my.MyDiaryActivity;
import net.dortelio.colorgril.my.MyItemActivity;
import net.dortelio.colorgril.my.MyTeamActivity;
import net.dortelio.colorgril.my.MyUpgradeActivity;
import net.dortelio.colorgril.my.ShareActivity;
import net.dortelio.colorgril.order.DisOrderActivity;
import net.dortelio.colorgril.order.MerOrderActivity;
import net.dortelio.colorgril.order.ShopOrderActivity;
import net.dortelio.colorgril.personal.BaseInfoInfoActivity;
import net.dortelio.colorgril.personal.CheckActivity;
import net.dortelio.colorgril.personal.IdentifyAuthActivity;
import net.dortelio.colorgril.personal.IdentifyResultActivity;
import net.dortelio.colorgril.personal.MyDataActivity;
import net.dortelio.colorgril.personal.SettingActivity;
import net.dortelio.colorgril.personal.WithDrawActivity;
import net.dortelio.colorgril.utils.BViewUtil;
import net.dortelio.colorgril.utils.DialogUtils;
import net.dortelio.colorgril.utils.ImageUtils;
import net.dortelio.colorgril.weight.CommonDialog;

/**
 * 个人中心页面
 */
public class PersonalFragment extends BaseFragment implements IPersonalV {
    /**
     * Filled by UerInfoSuccess and null until then; the withdraw and team taps do nothing while it
     * is null, and InitLevelSuccess needs it to find the level icon.
     */
    private User mUser;
    /**
     * Real-name record cached by RealGetSuccess; it may stay null, which the withdraw dialog
     * treats the same as status 0.
     */
    private UserReal mUserReal;
    /**
     * Read again in getSuccessViewLayoutId and lazyFetchData; initData requests data only while it
     * is true.
     */
    private boolean isLogin = false;
    private boolean isRefresh = false;
    private PullToRefreshScrollView scrollView;
    private ImageView mIvPortrait;
    private ImageView mIvLevel;
    private TextView mTvNickname;
    private TextView mTvBalance;
    private TextView mTvNewsCount, mTvShopWaitPayCount, mTvShopWaitSendCount, mTvShopReceiveCount, mTvShopFinishCount;
    private TextView mTvMerWaitPayCount, mTvMerWaitSendCount, mTvMerReceiveCount;
    private LinearLayout mLlAgency;
    private LinearLayout mLlUpload;
    private LinearLayout mLlDisOrder;

    private IPersonalP mPersonalP;
    private View mBgView;
    private TextView mTvSellerStatu;
    /**
     * -1 means no seller status has arrived yet; the upload tap ignores clicks until
     * InitSellerStatusSuccess stores a real value.
     */
    private long mCurrentSellerStatu = -1;

    @Override
    public void initToolbar() {
        InitToolbar(0, false, false, true, R.drawable.user_setting_icon);
    }

    @Override
    public Integer getSuccessViewLayoutId() {
        // Captures the login state when the layout is first requested, so the first initData knows
        // whether to load.
        isLogin = BeautyApplication.getInstance().isLogin();
        return R.layout.fragment_personal;
    }

    @Override
    public void initSuccessView() {
        mBgView = mSuccessView.findViewById(R.id.personal_view);
        // Stretches the background view to the visible height below the status bar and toolbar,
        // e.g. display 1920 minus status bar 72 minus toolbar 168 gives 1680 px.
        mBgView.getLayoutParams().height = BViewUtil.getDisplayHeight(getActivity()) - BViewUtil.getStatusBarHeight(getActivity())
                - mToolbarHeight;
        scrollView = (PullToRefreshScrollView) mSuccessView.findViewById(R.id.pr_personal);
        // A pull reruns initData, which reloads every section through the presenter; onLoadFinish
        // then ends the refresh indicator.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                initData();
            }
        });
        Log.i("PersonalFragment", "initSuccessView()");
        mIvLevel = (ImageView) mSuccessView.findViewById(R.id.iv_my_level);
        mTvNickname = (TextView) mSuccessView.findViewById(R.id.tv_my_nickname);
        mTvBalance = (TextView) mSuccessView.findViewById(R.id.tv_my_balance);
        mTvNewsCount = (TextView) mSuccessView.findViewById(R.id.tv_news_count);
        mTvShopWaitPayCount = (TextView) mSuccessView.findViewById(R.id.tv_self_wait_pay_tips_num);
        mTvShopWaitSendCount = (TextView) mSuccessView.findViewById(R.id.tv_self_wait_post_tips_num);
        mTvShopReceiveCount = (TextView) mSuccessView.findViewById(R.id.tv_self_wait_receive_tips_num);
        mTvShopFinishCount = (TextView) mSuccessView.findViewById(R.id.tv_self_finish_tips_num);
        mTvMerWaitPayCount = (TextView) mSuccessView.findViewById(R.id.tv_ey_wait_pay_tips_num);
        mTvMerWaitSendCount = (TextView) mSuccessView.findViewById(R.id.tv_ey_wait_post_tips_num);
        mTvMerReceiveCount = (TextView) mSuccessView.findViewById(R.id.tv_ey_wait_receive_tips_num);

        mIvPortrait = (ImageView) mSuccessView.findViewById(R.id.my_head_portrait);
        mIvPortrait.setOnClickListener(this);
        mSuccessView.findViewById(R.id.ll_my_balance_detail).setOnClickListener(this);
        mSuccessView.findViewById(R.id.ll_my_discount_coupon).setOnClickListener(this);
        mSuccessView.findViewById(R.id.my_diary).setOnClickListener(this);
        mSuccessView.findViewById(R.id.my_news).setOnClickListener(this);
        mSuccessView.findViewById(R.id.my_attention).setOnClickListener(this);
        mSuccessView.findViewById(R.id.my_team).setOnClickListener(this);
        mSuccessView.findViewById(R.id.my_upgrade).setOnClickListener(this);
        mSuccessView.findViewById(R.id.my_about).setOnClickListener(this);
        mSuccessView.findViewById(R.id.my_beauty_record).setOnClickListener(this);
        mSuccessView.findViewById(R.id.my_share_qr).setOnClickListener(this);
        mSuccessView.findViewById(R.id.my_service).setOnClickListener(this);
        mSuccessView.findViewById(R.id.ll_shop_wait_pay).setOnClickListener(this);
        mSuccessView.findViewById(R.id.ll_shop_wait_send).setOnClickListener(this);
        mSuccessView.findViewById(R.id.ll_shop_wait_goods).setOnClickListener(this);
        mSuccessView.findViewById(R.id.ll_shop_finished).setOnClickListener(this);
        mSuccessView.findViewById(R.id.ll_merchant_wait_pay).setOnClickListener(this);
        mSuccessView.findViewById(R.id.ll_merchant_wait_send).setOnClickListener(this);
        mSuccessView.findViewById(R.id.ll_merchant_wait_goods).setOnClickListener(this);
        mSuccessView.findViewById(R.id.ll_merchant_all).setOnClickListener(this);
        mSuccessView.findViewById(R.id.ll_balance).setOnClickListener(this);
        // Kept in a field so UerInfoSuccess can show or hide this entry by user level.
        mLlDisOrder = (LinearLayout) mSuccessView.findViewById(R.id.ll_dis_order);
        mSuccessView.findViewById(R.id.ll_dis_order).setOnClickListener(this);
        mSuccessView.findViewById(R.id.ll_mer_order).setOnClickListener(this);
        mSuccessView.findViewById(R.id.ll_shop_order).setOnClickListener(this);
        // Kept in a field as well; its tap branches on mCurrentSellerStatu.
        mLlUpload = (LinearLayout) mSuccessView.findViewById(R.id.my_beauty_data_upload);
        mLlUpload.setOnClickListener(this);
        // Its visibility follows mUser.IsAgent in UerInfoSuccess.
        mLlAgency = (LinearLayout) mSuccessView.findViewById(R.id.my_agency);
        mLlAgency.setOnClickListener(this);

        mTvSellerStatu = (TextView) mSuccessView.findViewById(R.id.tv_seller_statu);
    }

    @Override
    public void initData() {
        // The presenter is created once, with this fragment as its view, and reused on every
        // refresh, so callbacks always land on this instance.
        mPersonalP = mPersonalP == null ? new PersonalP(this) : mPersonalP;
        if (isLogin)
            mPersonalP.InitData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Withdrawal opens directly only for a real-name-verified user; otherwise the dialog
            // text comes from the cached mUserReal status, and a status such as 2 shows no dialog
            // at all.
            case R.id.ll_balance://提现
                if (mUser != null) {
                    if (mUser.IsReal) {
                        intent(getActivity(), WithDrawActivity.class, WithDrawActivity.PERSON_WITHDRAW);
                    } else {
                        // 实名认证状态：0 未认证，1 进行中，3 失败
                        if (mUserReal == null || mUserReal.Status == 0) {
                            showIdentityDialog("还未进行实名认证", "去认证");
                        } else if (mUserReal.Status == 1) {
                            showIdentityDialog("实名认证进行中，查看进度？", "去查看");
                        } else if (mUserReal.Status == 3) {
                            showIdentityDialog("实名认证失败，查看结果？", "去查看");
                        }
                    }
                }
                break;
            case R.id.ll_my_balance_detail:
                intent(getActivity(), BalanceActivity.class);
                break;
            case R.id.ll_my_discount_coupon:
                intent(getActivity(), EmptyActivity.class, 0);
                break;
            case R.id.my_head_portrait:
                intent(getActivity(), MyDataActivity.class);
                break;
            case R.id.ll_shop_order:
                intent(getActivity(), ShopOrderActivity.class);
                break;
            case R.id.ll_mer_order:
                intent(getActivity(), MerOrderActivity.class);
                break;
            case R.id.ll_dis_order:
                intent(getActivity(), DisOrderActivity.class);
                break;
            // 我的日记
            case R.id.my_diary:
                intent(getActivity(), MyDiaryActivity.class);
                break;
            // 我的消息
            case R.id.my_news:
                intent(getActivity(), InteractionActivity.class);
                break;
            // 我的关注
            case R.id.my_attention:
                intent(getActivity(), MyAttentionActivity.class);
                break;
            // 我的团队
            case R.id.my_team:
                if (mUser != null) {
                    // The team screen gets the user's InviterNo as its extra.
                    intent(getActivity(), MyTeamActivity.class, mUser.InviterNo);
                }
                break;
            // 我的服务
            case R.id.my_service:
                intent(getActivity(), MyItemActivity.class);
                break;
            // 我要升级
            case R.id.my_upgrade:
                intent(getActivity(), MyUpgradeActivity.class);
                break;
            // 关于
            case R.id.my_about:
                // This does not navigate right away: the presenter fetches the URL, and
                // InitAboutUsSuccess opens the web view.
                mPersonalP.getAboutUsUrl();
                break;
            // 美颜记录
            case R.id.my_beauty_record:
                intent(getActivity(), BeautyRecordActivity.class);
                break;
            // 分享二维码
            case R.id.my_share_qr:
                intent(getActivity(), ShareActivity.class);
                break;
            // 我要成为代理商
            case R.id.my_agency:
                // The whole cached user is passed on as a fastjson JSON string.
                intent(getActivity(), AgencyActivity.class, JSONObject.toJSONString(mUser));
                break;
            // 我要上传美颜数据
            case R.id.my_beauty_data_upload:
                // Status 0 to 3 each select one screen or CheckActivity mode; -1 (not loaded) and
                // any value outside 0 to 3 make the tap do nothing.
                if (mCurrentSellerStatu != -1) {
                    if (mCurrentSellerStatu == 0) intent(getActivity(), CheckActivity.class, CheckActivity.MODE_PASS);
                    if (mCurrentSellerStatu == 1) intent(getActivity(), BaseInfoInfoActivity.class);
                    if (mCurrentSellerStatu == 2) intent(getActivity(), CheckActivity.class, CheckActivity.MODE_CHECK);
                    if (mCurrentSellerStatu == 3) intent(getActivity(), CheckActivity.class, CheckActivity.MODE_UNPASS);
                }
                break;
            // 消费区订单
            case R.id.ll_shop_wait_pay:
                // The four consumer-order shortcuts open ShopOrderActivity with 0, 1, 2 or 3 for
                // the tapped state.
                intent(getActivity(), ShopOrderActivity.class, 0);
                break;
            case R.id.ll_shop_wait_send:
                intent(getActivity(), ShopOrderActivity.class, 1);
                break;
            case R.id.ll_shop_wait_goods:
                intent(getActivity(), ShopOrderActivity.class, 2);
                break;
            case R.id.ll_shop_finished:
                intent(getActivity(), ShopOrderActivity.class, 3);
                break;
            // The merchant shortcuts do the same with MerOrderActivity, the last one passing 3.
            case R.id.ll_merchant_wait_pay:
                intent(getActivity(), MerOrderActivity.class, 0);
                break;
            case R.id.ll_merchant_wait_send:
                intent(getActivity(), MerOrderActivity.class, 1);
                break;
            case R.id.ll_merchant_wait_goods:
                intent(getActivity(), MerOrderActivity.class, 2);
                break;
            case R.id.ll_merchant_all:
                intent(getActivity(), MerOrderActivity.class, 3);
                break;
            default:
                break;
        }
    }

    @Override
    public void rightOnClick() {
        super.rightOnClick();
        intent(getActivity(), SettingActivity.class);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void UerInfoSuccess(User user) {
        // A null user is ignored, so the previously shown name, portrait and entries stay as they
        // were.
        if (user != null) {
            mUser = user;
            mTvNickname.setText(user.UserName);
            ImageUtils.setCircleHeaderImage(getActivity(), user.HeadUrl, mIvPortrait);
            if (mUser.IsAgent) {
                showView(mLlAgency);
            } else {
                hideView2(mLlAgency);
            }
            // 等级为 4 时显示 DisOrder 订单入口
            if (mUser.LevelId == 4) showView(mLlDisOrder);
            else hideView(mLlDisOrder);
        }
    }

    @Override
    public void AccountGetSuccess(AccountInfo info) {
        // The balance is shown after a yuan sign, e.g. Balance 12.5 shows "¥12.5".
        if (info != null) mTvBalance.setText("¥" + info.Balance);
    }

    @Override
    public void MessageInfoSuccess(int count) {
        // Zero removes the badge with GONE; larger counts are capped in the text, e.g. 7 shows "7"
        // and 150 shows "99".
        if (count != 0) {
            mTvNewsCount.setVisibility(View.VISIBLE);
            mTvNewsCount.setText(count < 100 ? "" + count : "99");
        } else {
            mTvNewsCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void InitSellerStatusSuccess(long statu) {//卖家状态
        // The status is stored before any text is set, so a value outside 0 to 3 still drives the
        // upload tap but leaves the label unchanged.
        mCurrentSellerStatu = statu;
        if (mCurrentSellerStatu == 0) {
            mTvSellerStatu.setText(getString(R.string.seller_statu_0));
        }
        if (mCurrentSellerStatu == 1) {
            mTvSellerStatu.setText(getString(R.string.seller_statu_1));
        }
        if (mCurrentSellerStatu == 2) {
            mTvSellerStatu.setText(getString(R.string.seller_statu_2));
        }
        if (mCurrentSellerStatu == 3) {
            mTvSellerStatu.setText(getString(R.string.seller_statu_3));
        }
    }

    @Override
    public void InitLevelSuccess(List<UserLevel> userLevels) {
        // If the level list arrives before the user info, no icon is set until a later load.
        // Otherwise the first level whose LevelId matches the user's supplies the icon URL.
        if (mUser != null) {
            for (UserLevel level : userLevels) {
                if (mUser.LevelId == level.LevelId) {
                    ImageUtils.setCommonImage(getActivity(), level.IcoUrl, mIvLevel, R.drawable.lv2);
                    break;
                }
            }
        }
    }

    @Override
    public void InitMerOrderStatusCountSuccess(List<Long> longs) {
        // The list is read by position: 0 waiting for payment, 1 waiting to ship, 2 waiting to be
        // received. If the list has fewer than three entries, get throws and the catch leaves the
        // remaining badges as they were.
        if (longs != null) {
            try {
                showOrHideCountTip(mTvMerWaitPayCount, longs.get(0));
                showOrHideCountTip(mTvMerWaitSendCount, longs.get(1));
                showOrHideCountTip(mTvMerReceiveCount, longs.get(2));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void InitShopOrderStatusCountSuccess(List<Long> longs) {
        // Same positional layout for consumer orders. The finished badge is not set here.
        if (longs != null) {
            try {
                showOrHideCountTip(mTvShopWaitPayCount, longs.get(0));
                showOrHideCountTip(mTvShopWaitSendCount, longs.get(1));
                showOrHideCountTip(mTvShopReceiveCount, longs.get(2));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Zero uses INVISIBLE rather than GONE, so the badge keeps its space. Non-zero counts are
     * capped in the text, e.g. 42 shows "42" and 250 shows "99".
     */
    private void showOrHideCountTip(TextView tv, long count) {
        if (count == 0) tv.setVisibility(View.INVISIBLE);
        else {
            tv.setText(count < 100 ? "" + count : "99");
            tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void InitAboutUsSuccess(String url) {
        // The web view receives the URL as "data", the about string resource id (an int) as
        // "title", and 1 as "module".
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("data", url);
        intent.putExtra("title", R.string.my_about);
        intent.putExtra("module", 1);
        startActivity(intent);
    }

    @Override
    public void RealGetSuccess(UserReal user) {
        // Only cached here; the withdraw tap and its dialog read it later.
        mUserReal = user;
    }

    private void showIdentityDialog(String tipsStr, String confirmRight) {
        // Builds a two-button confirm dialog. Only the right button gets a handler here, and it
        // dismisses the dialog after navigating.
        CommonDialog commonDialog = DialogUtils.getCommonDialogTwiceConfirm(getActivity(), tipsStr, true);
        commonDialog.getButtonRight(confirmRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mUserReal is read again at tap time, so the destination follows the latest
                // cached status, not the one that chose the dialog text.
                if (mUserReal == null || mUserReal.Status == 0) {
                    //跳转到实名认证页面
                    intent(getActivity(), IdentifyAuthActivity.class);
                } else {
                    if (mUserReal.Status == 1) {
                        intent(false, null);
                    } else if (mUserReal.Status == 3) {
                        intent(true, mUserReal.Explain);
                    }
                }
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    /**
     * Overload of intent told apart by its boolean first parameter; it opens the verification
     * result screen with the failure flag as the boolean "module" extra.
     */
    void intent(boolean isFail, String message) {
        Intent intent = new Intent(getActivity(), IdentifyResultActivity.class);
        intent.putExtra("module", isFail);
        // The failure reason from UserReal.Explain is attached only when isFail is true; an
        // in-progress result carries no "data" extra.
        if (isFail)
            intent.putExtra("data", message);
        startActivity(intent);
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        // Stops the pull-to-refresh indicator once loading ends, whether the load started from a
        // pull or from lazyFetchData.
        scrollView.onRefreshComplete();
    }

    @Override
    protected void lazyFetchData() {
        // Login state is re-read on every lazy fetch, so signing in between visits makes the next
        // fetch load data.
        isLogin = BeautyApplication.getInstance().isLogin();
        initData();
    }

}
