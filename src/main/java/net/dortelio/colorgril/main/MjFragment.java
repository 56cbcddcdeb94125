/*
 * Shows the shop's product list with keyword search, a category popup and two sort tabs, and loads
 * it page by page through the IMjP presenter. Every query (Search, pull-up, category or sort
 * change) reads the shared fields mKeyWord, mClassId, mSortCol and mCurrentPage, and the presenter
 * answers through the IMjV callbacks InitProductSuccess, InitCategorySuccess, setCarNum and
 * onLoadFinish. The page counter only advances when a result arrives, so Search resets it to 0
 * before asking and InitProductSuccess increments it. The isReload flag lets lazyFetchData skip
 * one full reload after the user opens a product or the search screen.
 */
package net.dortelio.colorgril.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ProductAdapter;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.base.BaseFragment;
import net.dortelio.colorgril.bean.ShopClass;
import net.dortelio.colorgril.bean.ShopProduct;
import net.dortelio.colorgril.home.SearchActivity;
import net.dortelio.colorgril.mj.ProductDetailActivity;
import net.dortelio.colorgril.mj.ShopCarActivity;
import net.dortelio.colorgril.mj.iview.IMjV;
import net.dortelio.colorgril.mj.presenter.MjP;
import net.dortelio.colorgril.mj.presenter.ipresennter.IMjP;
import net.dortelio.colorgril.personal.LoginActivity;
import net.dortelio.colorgril.pull.PullListView;
import net.dortelio.colorgril.utils.DensityUtil;
import net.dortelio.colorgril.utils.MyViewUtils;

//商城Fragment
public class MjFragment extends BaseFragment implements IMjV, ProductAdapter.DouItemClick {

    private PullListView mPrMjs;
    private TextView mTvCarNum, mTvCategory, mTvSaleNumber, mTvSalePrice;
    private LinearLayout mLlHelp, mLlCategory;
    private ProductAdapter mAdapter;
    private List<ShopProduct> mProducts;
    private View mEmptyView;
    private Intent mIntent;


    /**
     * Query state sent with every getProducts call; mSortCol is null until a sort tab is tapped
     * and is cleared again when a category is picked.
     */
    private String mKeyWord, mClassId, mSortCol;

    private IMjP mMjP;
    private int mCarSum;

    /**
     * isClickCategory is set when the category tab is tapped before the class list has loaded, so
     * that InitCategorySuccess opens the popup once the list arrives.
     */
    private boolean isClickCategory, isLogin;

    /**
     * 三个点击的view
     */
    private View mViews[];
    /**
     * True means the next lazyFetchData clears the search text and reloads from page 0; it is set
     * to false just before leaving for a product or the search screen, so one return skips the
     * reload.
     */
    private boolean isReload = true;

    @Override
    public void onDouItemClick(long productId) {
        isReload = false;//设置为不刷新
        intent(productId);
    }

    @Override
    public void initToolbar() {
        InitToolbar(0, false, false, false, 0);
        showView(mRlSearch2);
        mEtSearch.addTextChangedListener(this);
    }

    @Override
    public Integer getSuccessViewLayoutId() {
        return R.layout.fragment_mj;
    }

    /**
     * mCurrentPage counts result pages already received and doubles as the page index for the next
     * request: after two results it is 2, and pull-up asks for page 2.
     */
    private int mCurrentPage = 0, mTotalCount = 0;

    @Override
    public void initSuccessView() {
        // Index order matters to deSelect: 0 is the category tab, 1 is sales and 2 is price; index
        // 0 starts selected, so the first category tap opens the popup without a search.
        mViews=new View[3];
        mEmptyView = mSuccessView.findViewById(R.id.ll_empty);
        mTvCarNum = (TextView) mSuccessView.findViewById(R.id.tv_shop_cart_count);
        mSuccessView.findViewById(R.id.iv_mj_shopcar).setOnClickListener(this);

        mLlHelp = (LinearLayout) mSuccessView.findViewById(R.id.ll_help7);
        mTvCategory = (TextView) mSuccessView.findViewById(R.id.tv_category);
        mLlCategory = (LinearLayout) mSuccessView.findViewById(R.id.ll_category);
        mLlCategory.setOnClickListener(this);
        mTvSaleNumber = (TextView) mSuccessView.findViewById(R.id.tv_sale_number);
        mTvSaleNumber.setOnClickListener(this);
        mTvSalePrice = (TextView) mSuccessView.findViewById(R.id.tv_mj_price);
        mTvSalePrice.setOnClickListener(this);

        mViews[0]=mLlCategory;
        mViews[1]=mTvSaleNumber;
        mViews[2]=mTvSalePrice;
        mViews[0].setSelected(true);


        mPrMjs = (PullListView) mSuccessView.findViewById(R.id.pr_mjs);
        //设置能上下拉
        mPrMjs.setMode(PullToRefreshBase.Mode.BOTH);


        // A list kept from an earlier view creation is reused, so rebuilding the view does not
        // lose loaded products.
        mProducts = mProducts == null ? new ArrayList<ShopProduct>() : mProducts;
        mAdapter = new ProductAdapter(getActivity(), mProducts, R.layout.mj_product_item);
        mAdapter.setDouItemClick(this);
        mPrMjs.setAdapter(mAdapter);
        // Pull-down restarts from page 0 through Search, while pull-up reuses the current filters
        // with mCurrentPage as the next page to fetch.
        mPrMjs.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Search();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mMjP.getProducts(false, mClassId, mKeyWord, mSortCol, mCurrentPage);
            }
        });

        mEtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches only on a key-down event that is either the IME send action or the
                // Enter key; a null event falls through and returns false, leaving the editor's
                // default handling.
                if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN)
                        && (actionId == EditorInfo.IME_ACTION_SEND
                        || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    Search();
                    hideInput();
                    return true;
                }
                return false;
            }
        });
    }
    protected void hideInput() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // Uses the decor view's window token, so the keyboard is hidden whichever view holds
            // focus.
            inputManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void initData() {
        // The presenter is created once and kept, then asked for the first load with the current
        // class id and page.
        mMjP = mMjP == null ? new MjP(this) : mMjP;
        mMjP.InitData(mClassId, mCurrentPage);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_title_search:
                isReload = false;
                intent(getActivity(), SearchActivity.class);
                break;
            case R.id.ll_category://分类
                deSelect(0);
                // With classes already loaded the popup opens at once; otherwise the class tree is
                // requested and the flag makes InitCategorySuccess open it.
                if (mShopClasses != null && mShopClasses.size() != 0) {
                    showCategory();
                } else {
                    mMjP.getClassTree();
                    isClickCategory = true;
                }
                break;
            case R.id.tv_sale_number:
                // The sort column is set before deSelect because the Search that deSelect may
                // trigger reads it; tapping the tab that is already selected does not search
                // again.
                mSortCol="sale";
                deSelect(1);

                break;
            case R.id.tv_mj_price:
                mSortCol="price,a";
                deSelect(2);
                break;
            case R.id.iv_mj_shopcar:
                if (BeautyApplication.getInstance().isLogin()) {
                    intent(getActivity(), ShopCarActivity.class);
                } else {
                    intent(getActivity(), LoginActivity.class);
                }

                break;
        }
    }
    /**
     * Selects mViews[idx], deselects the others and searches only when idx was not already
     * selected. Example: with sales (1) selected, tapping price gives 0 off, 1 off, 2 on and one
     * Search. If idx is already selected, the method returns at that index with nothing changed.
     */
    void deSelect(int idx){
        for (int i = 0; i < mViews.length; i++) {
            if(i==idx){
                if(mViews[i].isSelected())
                    return;
                mViews[i].setSelected(true);
                Search();
            }else mViews[i].setSelected(false);
        }
    }

    @Override
    protected void lazyFetchData() {
        // A reload clears the search text (which also resets mKeyWord through onTextChanged) and
        // restarts from page 0.
        if (isReload) {
            mEtSearch.setText("");
            mCurrentPage=0;
            initData();
        }
        isReload = true;//重新刷新一次
        // The cart count is fetched on every visible fetch, even a skipped reload, but only for a
        // logged-in user.
        if(!BeautyApplication.getInstance().isLogin())return;
        if (mMjP != null) mMjP.doCarSumGet();
    }

    @Override
    public void Search() {
        // Resetting the page makes InitProductSuccess see page 1 and replace the list instead of
        // appending.
        mCurrentPage = 0;
        mMjP.getProducts(false, mClassId, mKeyWord, mSortCol, mCurrentPage);
    }

    private PopupWindow mPopupWindow;


    @Override
    public void showCategory() {

        // The popup and its list adapter are built once and reused; InitCategorySuccess drops a
        // hidden popup so a new class list gets a new adapter.
        if (mPopupWindow == null) {
            View inflate = View.inflate(getActivity(), R.layout.layout_pop_listview, null);
            ListView lv_pop = (ListView) inflate.findViewById(R.id.lv_category_pop_list);

            inflate.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            // The category list is fixed at a quarter of the screen height.
            lv_pop.getLayoutParams().height = DensityUtil.getScreenHeight(getActivity()) / 4;
            lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The entry named "全部" is labelled "全部类目" on the tab; picking any entry sets
                    // its class id, clears the sort and searches from page 0.
                    if (mShopClasses.get(position).ClassName.equals("全部")) {
                        mTvCategory.setText("全部类目");
                    } else {
                        mTvCategory.setText(mShopClasses.get(position).ClassName);
                    }
                    mClassId = mShopClasses.get(position).ClassId;
                    mSortCol=null;//清空上一次的排序
                    // 切换分类时候重新搜索
                    Search();
                    mPopupWindow.dismiss();
                }
            });

            // The last argument makes the popup focusable, so it takes touches and key events
            // while open.
            mPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.gray_black_transparent2)));
            mPopupWindow.setOutsideTouchable(true);

            lv_pop.setAdapter(new CommonAdapter<ShopClass>(getActivity(), mShopClasses, R.layout.category_item) {
                @Override
                public void convert(ViewHolder holder, ShopClass shopClass) {
                    holder.setText(R.id.tv_category, shopClass.ClassName);
                }
            });
        }
        MyViewUtils.setPopInSDK7(mPopupWindow, mLlHelp);
    }

    @Override
    public void InitProductSuccess(List<ShopProduct> products, int totalCount) {
        // The counter is raised first, so a value of 1 marks a fresh search and higher values mark
        // later pages.
        mCurrentPage++;
        mTotalCount = totalCount;

        if (mCurrentPage > 1) {
            if (products != null) mProducts.addAll(products);
        } else {
            mProducts.clear();
            // A null first page leaves the cleared list in place, so the empty view shows.
            mProducts = products == null ? mProducts : products;
        }
        mAdapter.setDatas(mProducts);
        mAdapter.notifyDataSetChanged();
        mPrMjs.setEmptyView(mEmptyView);
        // totalCount is compared with the page counter: with totalCount 3, pages 1 and 2 pass true
        // and page 3 passes false, which the existing comment says hides the footer.
        if (mCurrentPage >= totalCount) {
            mPrMjs.onLastItemVisible(false, mPrMjs.getHeight());//false不显示
        } else {
            mPrMjs.onLastItemVisible(true, mPrMjs.getHeight());
        }

    }

    private List<ShopClass> mShopClasses;
    @Override
    public void InitCategorySuccess(List<ShopClass> list) {
        mShopClasses = list == null ? new ArrayList<ShopClass>() : list;
        // The popup's adapter holds the old list, so a popup not showing is built again with the
        // new one.
        if (mPopupWindow != null && !mPopupWindow.isShowing()) mPopupWindow = null;
        // Opens the popup only when the user's tap is what asked for the classes, then clears the
        // flag so later reloads stay silent.
        if (isClickCategory) {
            showCategory();
            isClickCategory = false;
        }
    }

    @Override
    public void setCarNum(int carNum) {
        mCarSum = carNum;
        // Zero or negative hides the badge; 5 shows "5" and 150 shows "99+".
        if (carNum > 0) {
            showView(mTvCarNum);
            if(carNum>99){
                mTvCarNum.setText("99+");
            }else mTvCarNum.setText("" + carNum);
        } else {
            hideView(mTvCarNum);
        }
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        showView(mPrMjs);
        mPrMjs.onRefreshComplete();
    }

    private void intent(long productId) {
        // One Intent is reused for every product, its "data" extra overwritten with the tapped id
        // each time.
        mIntent = mIntent == null ? new Intent() : mIntent;
        mIntent.putExtra("data", productId);
        mIntent.setClass(getActivity(), ProductDetailActivity.class);
        startActivity(mIntent);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // The keyword is stored without searching; the next Search or pull-up sends it.
        mKeyWord = mEtSearch.getText().toString();
        mCurrentPage = 0;
    }
}
