/*
 * Shows one seller's goods split by category, with a cart bar that totals quantity and price and
 * opens a cart dialog or an order preview. Server work goes through the GoodsP presenter, which
 * reports back through the IGoodsV Init* callbacks. Loading the categories auto-selects the first
 * one, which then pages in its goods. Add and subtract requests from the list, the goods dialog
 * and the cart dialog share one isClicked flag, so only one runs at a time. The host
 * MerchantActivity pushes its cart changes in through MerShopCarListener, and the static mListener
 * receives the totals after each successful add or subtract.
 */
package net.dortelio.colorgril.merchant;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.GoodsAdapter;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.base.BaseFragment2;
import net.dortelio.colorgril.bean.CartSum;
import net.dortelio.colorgril.bean.Goods;
import net.dortelio.colorgril.bean.GoodsKind;
import net.dortelio.colorgril.dialog.GoodsDialog;
import net.dortelio.colorgril.dialog.ShopCarDialog;
import net.dortelio.colorgril.merchant.presenter.GoodsP;
import net.dortelio.colorgril.merchant.presenter.IGoodsP;
import net.dortelio.colorgril.merchant.view.IGoodsV;
import net.dortelio.colorgril.pull.PullListView;
import net.dortelio.colorgril.utils.DialogUtils;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.utils.PublicWay;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.weight.CommonDialog;
import net.dortelio.colorgril.weight.MerShopCarPop;

public class GoodsFragment extends BaseFragment2 implements AdapterView.OnItemClickListener, IGoodsV, GoodsAdapter.OnCarClick, View.OnClickListener, MerchantActivity.MerShopCarListener {

    /**
     * Request code passed to the order confirmation screen started from OrderPreviewSuccess.
     */
    public static final int REQUEST_CODE = 10086;
    private long mSellerId;
    private ListView mListView;
    private List<GoodsKind> mGoodsKinds;
    private CommonAdapter mCateAdapter;
    private PullListView mPrGoods;
    private IGoodsP mGoodsP;
    /**
     * Category whose goods are shown; set from the clicked category and reused by both pull
     * directions.
     */
    private int mClassId;
    /**
     * Pages loaded for the current category, and also the next zero-based page index to request;
     * reset to 0 on a category change or a refresh.
     */
    private int mCurrentPage = 0;
    private int mTotalCount = 0;
    private List<Goods> mGoods;
    private GoodsAdapter mGoodsAdapter;
    private String mJson;
    private TextView mBuyNum;
    private TextView mMoney;
    /**
     * Last cart contents from the server; kept as they are when a reply is null.
     */
    private List<Goods> mCarGoods;
    private View mEmptyView;
    /**
     * Latest cart totals, handed to each new ShopCarDialog.
     */
    private CartSum mSum;
    private ShopCarDialog mShopCarDialog;
    private double sumPrice;
    /**
     * Cart quantity from the last totals; tv_pay needs it non-zero and rl_shop_car needs it
     * positive.
     */
    private int buyNum;
    private boolean isLogin;
    /**
     * Set in onStop and cleared in onResume, so data reloads only when the fragment comes back,
     * logged in, after being stopped.
     */
    private boolean isStop;
    /**
     * True while no add or subtract request is in flight; cleared before each request and set
     * again on its success or in onLoadFinish.
     */
    private boolean isClicked = true;
    private GoodsDialog mGoodsDialog;
    private MerShopCarPop mShopCarPop;
    /**
     * Static, so it outlives this instance and is shared by every GoodsFragment; the last
     * setListener call wins.
     */
    private static ShopCarListener mListener;
    /**
     * Root view kept across onCreateView calls so the lists and their state are reused when the
     * view is asked for again.
     */
    private View mView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLogin = BeautyApplication.getInstance().isLogin();
        Bundle bundle = getArguments();
        // The arguments must carry "data" (seller id); "json" is only passed on to the order
        // screen.
        mSellerId = bundle.getLong("data");
        mJson = bundle.getString("json");
        // The presenter reports back into this fragment's Init* methods. The cast that follows
        // requires the host to be a MerchantActivity, which then calls clearShopCar and
        // onMerAddSubSuccess.
        mGoodsP = new GoodsP(this);
        ((MerchantActivity) getActivity()).setListener(this);


    }

    @Override
    public void onResume() {
        super.onResume();
        isLogin = BeautyApplication.getInstance().isLogin();
        // The first resume does nothing because isStop is still false.
        if (isLogin && isStop) {
            isStop = false;
            lazyFetchData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so the kept view is detached from its old container
        // before being returned again; initView runs only on the first inflation.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            mView = inflater.inflate(R.layout.fragment_goods, container, false);
            initView();

        }
        return mView;
    }

    private void initView() {
        mEmptyView = mView.findViewById(R.id.ll_empty);
        mView.findViewById(R.id.rl_shop_car).setOnClickListener(this);
        mView.findViewById(R.id.tv_pay).setOnClickListener(this);
        mMoney = (TextView) mView.findViewById(R.id.tv_money);
        mBuyNum = (TextView) mView.findViewById(R.id.tv_buynum);
        mListView = (ListView) mView.findViewById(R.id.listview_categories);
        mListView.setOnItemClickListener(this);
        mPrGoods = (PullListView) mView.findViewById(R.id.plv_goods);
        mPrGoods.setMode(PullToRefreshBase.Mode.BOTH);
        mGoodsKinds = new ArrayList<>();
        mCateAdapter = new CommonAdapter<GoodsKind>(getActivity(), mGoodsKinds, R.layout.listview_category_item) {

            @Override
            public void convert(ViewHolder holder, GoodsKind goodsKind) {
                holder.setText(R.id.tv_name, goodsKind.ClassName);
            }
        };
        mListView.setAdapter(mCateAdapter);
        mGoods = new ArrayList<>();
        mGoodsAdapter = new GoodsAdapter(getActivity(), mGoods, R.layout.listview_goods_item);
        mGoodsAdapter.setOnCarClick(this);
        mPrGoods.setAdapter(mGoodsAdapter);
        mPrGoods.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurrentPage = 0;
                // Pull-down restarts the current category at page 0, so the reply replaces the
                // list.
                mGoodsP.doGoodsGet(mSellerId, mClassId, mCurrentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests mCurrentPage, which only advances on success, so a failed page
                // is asked for again.
                mGoodsP.doGoodsGet(mSellerId, mClassId, mCurrentPage);

            }
        });

        mPrGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows report id -1 and are skipped; otherwise the id is used as an index
                // into mGoods, so the adapter's item ids must equal list positions.
                if (id != -1) {
                    mGoodsDialog = new GoodsDialog(getActivity(), mGoods.get((int) id));
                    mGoodsDialog.setNumAndPriceListener(new GoodsDialog.NumAndPriceCallBack() {
                        @Override
                        public void addListener(Goods goods) {
                            if (isClicked) {
                                isClicked = false;
                                // The third argument is false here and true only for the cart
                                // dialog's buttons.
                                mGoodsP.doAddOrSubtract(goods, true, false);
                            } else {
                                WWToast.showShort(R.string.click_too_fast);
                            }
                        }

                        @Override
                        public void subListener(Goods goods) {
                            if (isClicked) {
                                isClicked = false;
                                mGoodsP.doAddOrSubtract(goods, false, false);
                            } else {
                                WWToast.showShort(R.string.click_too_fast);
                            }
                        }
                    });
                    mGoodsDialog.show();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Switching category restarts paging at 0 so the reply replaces the old goods.
        mClassId = mGoodsKinds.get(position).ClassId;
        mCurrentPage = 0;
        mGoodsP.doGoodsGet(mSellerId, mClassId, mCurrentPage);
    }

    @Override
    public void InitClassGetSuccess(List<GoodsKind> goodsKinds) {
        // A null reply keeps the previous categories.
        mGoodsKinds = goodsKinds == null ? mGoodsKinds : goodsKinds;
        mCateAdapter.setDatas(mGoodsKinds);
        mCateAdapter.notifyDataSetChanged();
        if (mGoodsKinds != null && mGoodsKinds.size() > 0) {
            // performItemClick calls this fragment's onItemClick with position 0, selecting the
            // first category and loading its goods.
            mListView.performItemClick(null, 0, 0);
        }

    }

    @Override
    public void InitGoodsGetSuccess(List<Goods> goods, int totalPage) {
        mCurrentPage++;
        mTotalCount = totalPage;
        if (mCurrentPage > 1) {
            if (goods != null) {
                mGoods.addAll(goods);
            }
        } else {
            mGoods.clear();
            // From here mGoods is the reply's list; clearShopCar and onMerAddSubSuccess change
            // CartNum on these objects.
            mGoods = goods == null ? mGoods : goods;
        }
        mGoodsAdapter.setDatas(mGoods);
        mGoodsAdapter.notifyDataSetChanged();
        mPrGoods.setEmptyView(mEmptyView);
        if (mCurrentPage >= totalPage) {
            mPrGoods.onLastItemVisible(false, mPrGoods.getHeight());
        }
    }

    @Override
    public void InitCartSumGetSuccess(CartSum sum) {
        // A null sum leaves the bar and the stored totals as they were.
        if (sum != null) {
            mSum = sum;
            sumPrice = sum.SumAmt;
            buyNum = sum.Quantity;
            // The count badge hides at zero or below; for example Quantity 3 shows "3" and
            // Quantity 0 hides it.
            if (buyNum <= 0) {
                mBuyNum.setVisibility(View.GONE);
            } else {
                if (mBuyNum.getVisibility() == View.GONE) {
                    mBuyNum.setVisibility(View.VISIBLE);
                }
                mBuyNum.setText("" + buyNum);
            }
            mMoney.setText(MyViewUtils.numberFormatPrice(sumPrice));
        }
    }

    @Override
    public void InitCartClearSuccess(CartSum sum) {
        // mShopCarDialog must already exist; doCartClear is only sent from inside it, so
        // InitCartGetSuccess has built it.
        mShopCarDialog.dismiss();
        Iterator<Goods> iterator = mGoods.iterator();
        while (iterator.hasNext()) {
            // Every loaded row goes back to zero in the cart, then the bar is refreshed from the
            // returned totals.
            iterator.next().CartNum = 0;
        }
        mGoodsAdapter.notifyDataSetChanged();
        InitCartSumGetSuccess(sum);
    }

    @Override
    public void InitCartGetSuccess(List<Goods> goods) {
        // A new dialog is built on every cart load with the current mSum; a null reply reuses the
        // previous cart list.
        mCarGoods = goods == null ? mCarGoods : goods;
        mShopCarDialog = new ShopCarDialog(getActivity(), mCarGoods, mSum) {
            @Override
            public void goPay() {

                mGoodsP.doOrderPreview(mSellerId);
            }
        };
        mShopCarDialog.setListener(new ShopCarDialog.ShopCarDialogListener() {
            @Override
            public void clearShopCar() {
                // Clearing asks for confirmation first; only the right button sends doCartClear.
                final CommonDialog commonDialog = DialogUtils.getCommonDialog(getActivity(), R.string.make_sure_clear_car);
                commonDialog.setRightButtonText(R.string.ok);
                commonDialog.setLeftButtonText(R.string.cancel);
                commonDialog.setRightButtonCilck(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mGoodsP.doCartClear(mSellerId);
                        commonDialog.dismiss();
                    }
                });
                commonDialog.setLeftButtonOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                });
                commonDialog.show();
            }

            @Override
            public void onShopCarAddClick(Goods goods) {
                if (isClicked) {
                    isClicked = false;
                    mGoodsP.doAddOrSubtract(goods, true, true);
                } else {
                    WWToast.showShort(R.string.click_too_fast);
                }
            }

            @Override
            public void onShopSubClick(Goods goods) {
                if (isClicked) {
                    isClicked = false;
                    mGoodsP.doAddOrSubtract(goods, false, true);
                } else {
                    WWToast.showShort(R.string.click_too_fast);
                }

            }
        });
        mShopCarDialog.show();
    }

    @Override
    public void InitAddSubtractSuccess(Goods goods, CartSum sum, boolean isShopCarEvent) {
        // Success re-enables add and subtract, redraws the goods list, sets the open detail
        // dialog's count to goods.CartNum, and passes the new totals to the static listener.
        isClicked = true;
        mGoodsAdapter.notifyDataSetChanged();
        if (mGoodsDialog != null && mGoodsDialog.isShowing()) {
            mGoodsDialog.setCount(goods.CartNum);
        }
        if (mListener != null) {
            mListener.onAddSubSuccess(sum);
        }
    }

    @Override
    public void OrderPreviewSuccess(String orderDetail) {
        // Paying from the bar runs without the cart dialog, so it is dismissed only if it exists
        // and is showing.
        if (mShopCarDialog != null && mShopCarDialog.isShowing()) {
            mShopCarDialog.dismiss();
        }
        PublicWay.startMerSureOrderActivity(getActivity(), mSellerId, REQUEST_CODE, mJson, orderDetail);
    }


    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        mPrGoods.onRefreshComplete();
        // Resetting isClicked here re-enables add and subtract whenever a load finishes, not only
        // after a successful change.
        isClicked = true;
    }

    @Override
    protected void lazyFetchData() {
        // Resets paging, reloads the categories (which then load the first category's goods), and
        // fetches cart totals only when logged in.
        mCurrentPage = 0;
        mGoodsP.doClassGet(mSellerId);
        if (BeautyApplication.getInstance().isLogin()) {
            mGoodsP.doCartSumGet(mSellerId);
        }
    }

    @Override
    public void onAddClick(Goods goods) {
        // Blocks adding past stock before any request; for example CartNum 5 with StockQty 5 shows
        // a toast and sends nothing.
        if (goods.CartNum >= goods.StockQty) {
            WWToast.showShort(R.string.buynum_dayu_kucun);
            return;
        }
        if (isClicked) {
            isClicked = false;
            mGoodsP.doAddOrSubtract(goods, true, false);
        } else {
            WWToast.showShort(R.string.click_too_fast);
        }
    }

    @Override
    public void onSubClick(Goods goods) {
        if (isClicked) {
            isClicked = false;
            mGoodsP.doAddOrSubtract(goods, false, false);
        } else {
            WWToast.showShort(R.string.click_too_fast);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay:
                // Order preview needs a non-zero cart count, while the cart icon opens the cart
                // only for a positive count.
                if (buyNum != 0) {
                    mGoodsP.doOrderPreview(mSellerId);
                } else {
                    WWToast.showShort(R.string.please_add_you_want_good);
                }
                break;
            case R.id.rl_shop_car:
                if (buyNum > 0) {
                    mGoodsP.doCartGet(mSellerId);
                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isStop = true;
    }
    //------菜场界面清空购物车功能-----
    @Override
    public void clearShopCar() {
        // Called by MerchantActivity when its cart is cleared; only CartNum on the loaded rows
        // changes, with no server call.
        for (Goods goods : mGoods) {
            goods.CartNum = 0;
        }
        mGoodsAdapter.notifyDataSetChanged();
    }
    //-----菜场界面购物车增加减少回调-----
    @Override
    public void onMerAddSubSuccess(Goods goods) {
        // Copies the activity's Quantity into CartNum of the first loaded row with the same
        // GoodsId; goods outside the loaded pages are left alone.
        for (Goods good : mGoods) {
            if (good.GoodsId == goods.GoodsId) {
                good.CartNum = goods.Quantity;
                break;
            }
        }
        mGoodsAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the single listener shared by all instances.
     */
    public static void setListener(ShopCarListener listener) {
        mListener = listener;
    }

    public interface ShopCarListener {
        void onAddSubSuccess(CartSum sum);
    }
}
