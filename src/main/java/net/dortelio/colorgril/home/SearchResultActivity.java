/*
 * Runs a combined search for products and diary posts and shows each kind in its own non-scrolling
 * list inside one pull scroll view. The keyword comes from the launching intent, is shown in the
 * search box, and follows the user's edits in mKeyWord. search() resets both page counters and
 * asks the presenter for page 0 of both lists. The presenter answers through separate product and
 * diary callbacks: each advances its own counter, replaces its list on the first page and appends
 * on later ones. Pulling up at the end requests the next pages, and onLoadFinish ends the pull
 * state after a load.
 */
package net.dortelio.colorgril.home;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ObservableScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.radapter.CommonViewHolder;
import net.dortelio.colorgril.adapter.radapter.RvCommonAdapter;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.FriendCircleInfo;
import net.dortelio.colorgril.bean.ShopProduct;
import net.dortelio.colorgril.diary.CommentActivity;
import net.dortelio.colorgril.home.presenter.SearchResultP;
import net.dortelio.colorgril.home.presenter.ipresenter.ISearchResultP;
import net.dortelio.colorgril.home.view.ISearchResultV;
import net.dortelio.colorgril.mj.ProductDetailActivity;
import net.dortelio.colorgril.pull.PullScrollView;
import net.dortelio.colorgril.utils.MyViewUtils;

/**
 * 搜索结果界面
 *
 * @project ColorGril
 * @package net.dortelio.colorgril.home
 */

public class SearchResultActivity extends BaseActivity implements ISearchResultV {

    @Override
    public void initToolbar() {
        // The keyword arrives as the "data" string extra and is read before setText below. That
        // setText fires onTextChanged, which stores the same text back in mKeyWord and zeroes the
        // page counters.
        mKeyWord = getIntent().getStringExtra("data");
        InitToolbar(0, false, true, false
                , 0, true, R.string.search_sure, false, true);
        mEtSearch.addTextChangedListener(this);
        mEtSearch.setText(mKeyWord);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_search_result;
    }

    private RvCommonAdapter mDiaryAdapter;
    private RvCommonAdapter mProductAdapter;
    private RecyclerView mRvDiary;
    private RecyclerView mRvProduct;
    private ISearchResultP mSearchP;
    private String mKeyWord;
    private PullToRefreshListView mPrProducts;

    private boolean isScroll = true;
    private PullScrollView mPsvSearch;

    private List<FriendCircleInfo> mInfos;
    private List<ShopProduct> mProducts;
    private int mTotalCount;
    /**
     * Both counters start at 0 and equal the number of pages received for the current keyword,
     * which is also the zero-based index of the next page to request.
     */
    private int mCurrentPageProduct;//产品当前页数
    private int mCurrentPageDiary;//日记当前页数
    private boolean mHasMoreProduct;
    private boolean mHasMoreDiary;
    private LinearLayout mLlDiary;//日记区域
    private LinearLayout mLlProduct;//商品区域

    @Override
    public void initSuccessView() {
        mEmptyView = findViewById(R.id.ll_empty);
        mLlDiary = (LinearLayout) findViewById(R.id.ll_search_diary);
        mLlProduct = (LinearLayout) findViewById(R.id.ll_search_product);
        mPsvSearch = (PullScrollView) findViewById(R.id.psv_search);
        // Only pulling from the end is enabled, so the gesture loads further pages and never
        // refreshes from the top.
        mPsvSearch.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPsvSearch.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                // Asks for the next pages using the counters as they stand. After the first
                // results both are 1, so the pull requests page 1 of each list; the callbacks then
                // raise the counters to 2 and append.
                mSearchP.doSearch(mKeyWord, mCurrentPageProduct, mCurrentPageDiary);
            }
        });
        mPsvSearch.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Moving a finger over the results hides the keyboard. Returning false lets the
                // scroll view still get the move and scroll.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        //隐藏输入法
                        hideInput();
                        break;
                }
                return false;
            }
        });
        mRvProduct = (RecyclerView) findViewById(R.id.rv_search_product);
        // With vertical scrolling turned off in both list managers, scrolling is left to the outer
        // pull scroll view, so products and diaries move as one page.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvProduct.setLayoutManager(linearLayoutManager);
        // The adapter is built over this list, but the callbacks may swap mProducts for the
        // presenter's list. That is why they always hand the current list back with setDatas.
        mProducts = new ArrayList<>();
        mProductAdapter = new RvCommonAdapter<ShopProduct>(this, mProducts, R.layout.search_product_item) {

            @Override
            public void convert(CommonViewHolder holder, ShopProduct shopProduct) {
                holder.setText(R.id.tv_search_product_name, shopProduct.ProductName);
                holder.setText(R.id.tv_search_product_price, MyViewUtils.numberFormatPrice(shopProduct.SalePrice));
                holder.setIamgeUrl(R.id.iv_search_product, shopProduct.ImageUrl);
            }
        };
        mProductAdapter.setOnItemClickListener(new RvCommonAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the current mProducts, the same list last given to the adapter,
                // so it matches the tapped row.
                intent(SearchResultActivity.this, ProductDetailActivity.class, mProducts.get(position).ProductId);
            }
        });
        mRvProduct.setAdapter(mProductAdapter);
        mRvDiary = (RecyclerView) findViewById(R.id.rv_search_diary);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvDiary.setLayoutManager(linearLayoutManager2);
        mInfos = new ArrayList<>();
        mDiaryAdapter = new RvCommonAdapter<FriendCircleInfo>(this, mInfos, R.layout.search_diary_item) {

            @Override
            public void convert(CommonViewHolder holder, FriendCircleInfo info) {
                holder.setText(R.id.tv_search_diary_name, info.UserName);
                holder.setText(R.id.tv_search_diary_content, info.Context);
                holder.setCircleIamgeUrl(R.id.iv_search_diary, info.HeadUrl);
            }
        };
        mDiaryAdapter.setOnItemClickListener(new RvCommonAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A diary row opens CommentActivity with that post's FlowId.
                intent(SearchResultActivity.this, CommentActivity.class, mInfos.get(position).FlowId);
            }
        });
        mRvDiary.setAdapter(mDiaryAdapter);
        mEtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                return false;
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Same key-down filter as the search screen: enter or send searches once, and a
                // null event starts nothing.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (actionId == EditorInfo.IME_ACTION_SEND || event!=null&&event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        search();
                        flag = true;
                    }
                }
                return flag;
            }
        });
        initData();
    }

    @Override
    public void initData() {
        search();
    }

    @Override
    public void rightTvOnClick() {
        super.rightTvOnClick();
        search();
    }

    /**
     * 搜索
     */
    void search() {
        // Both counters go back to 0, so the next callbacks treat their results as page one and
        // replace the old lists instead of appending.
        mCurrentPageProduct = 0;
        mCurrentPageDiary = 0;
        // The presenter is created on the first search, which initData triggers from
        // initSuccessView. The pull listener and later searches reuse it.
        mSearchP = mSearchP == null ? new SearchResultP(this) : mSearchP;
        mSearchP.doSearch(mKeyWord, mCurrentPageProduct, mCurrentPageDiary);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        mKeyWord = mEtSearch.getText().toString();
        // A new keyword starts again from the first page, so its results replace the old ones.
        mCurrentPageProduct = 0;
        mCurrentPageDiary = 0;
    }

    @Override
    public void EmpyData() {
        // With no results at all, the empty view replaces the whole scroll area. A later non-empty
        // callback shows the scroll view again.
        showView(mEmptyView);
        hideView(mPsvSearch);
    }

    @Override
    public void SearchProductSuccess(List<ShopProduct> products, int totalCount) {
        // The counter is raised before the check. A first page brings it from 0 to 1 and replaces
        // the list; any later page brings it to 2 or more and appends.
        mCurrentPageProduct++;
        if (mCurrentPageProduct > 1) {//大于第一页说明需要添加
            if (products != null) mProducts.addAll(products);
        } else {
            mProducts.clear();
            // On the first page a null result keeps the cleared list; otherwise mProducts becomes
            // the returned list object itself.
            mProducts = products == null ? mProducts : products;
        }
        mProductAdapter.setDatas(mProducts);
        mProductAdapter.notifyDataSetChanged();
        // An empty product list hides only the product section, and the empty view stays hidden
        // here whatever the diary results are.
        if (mProducts != null && mProducts.size() > 0) {
            showView(mLlProduct);
            showView(mPsvSearch);
            hideView(mEmptyView);
        } else {
            hideView(mEmptyView);
            hideView(mLlProduct);
        }

        // Each result callback records whether its list has more pages, and reset() is false
        // only when neither list has more.
        mHasMoreProduct = mCurrentPageProduct < totalCount;
        if (!mHasMoreProduct && !mHasMoreDiary) {
            mPsvSearch.reset(false);
        } else {
            mPsvSearch.reset(true);
        }
    }

    @Override
    public void SearchDiarySuccess(List<FriendCircleInfo> infos, int totalCount) {
        // Mirrors the product callback for diary posts: page 1 replaces mInfos, later pages
        // append, and a null first page keeps the cleared list.
        mCurrentPageDiary++;
        if (mCurrentPageDiary > 1) {
            if (infos != null) mInfos.addAll(infos);
        } else {
            mInfos.clear();
            mInfos = infos == null ? mInfos : infos;
        }
        mDiaryAdapter.setDatas(mInfos);
        mDiaryAdapter.notifyDataSetChanged();
        if (mInfos != null && mInfos.size() > 0) {
            showView(mLlDiary);
            showView(mPsvSearch);
            hideView(mEmptyView);
        } else {
            hideView(mEmptyView);
            hideView(mLlDiary);
        }
        // Because reset reads both flags, whichever of the two callbacks arrives second decides
        // the final pull state.
        mHasMoreDiary = mCurrentPageDiary < totalCount;
        if (!mHasMoreProduct && !mHasMoreDiary) {
            mPsvSearch.reset(false);
        } else {
            mPsvSearch.reset(true);
        }
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        // Runs after a load to end the pull view's refreshing state started in onRefresh, then
        // hides the keyboard.
        mPsvSearch.onRefreshComplete();

        hideInput();
    }

}
