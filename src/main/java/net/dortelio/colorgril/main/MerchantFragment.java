/*
 * Lists sellers matching a search keyword in a paged pull-to-refresh list and opens a seller's
 * page on tap. The keyword comes from the toolbar search field and the location from a JSON string
 * in shared preferences, and both go with the page number to the presenter's doSearch. Typing only
 * records the keyword and resets the page. A search runs on pull-down, on the keyboard's send or
 * enter key, or on the first visible load. InitSearchSuccess replaces the list for the first page
 * and appends later ones, with mCurrentPage counting the received pages.
 */
package net.dortelio.colorgril.main;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.MerchantAdapter;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.base.BaseFragment;
import net.dortelio.colorgril.bean.Location;
import net.dortelio.colorgril.bean.Seller;
import net.dortelio.colorgril.main.IView.IMerchantV;
import net.dortelio.colorgril.main.presenter.MerchantP;
import net.dortelio.colorgril.main.presenter.ipresenter.IMerchantP;
import net.dortelio.colorgril.merchant.MerchantActivity;
import net.dortelio.colorgril.pull.PullListView;
import net.dortelio.colorgril.utils.SharedPreferenceUtils;

public class MerchantFragment extends BaseFragment implements IMerchantV {

    private PullListView mPrMerchants;
    private CommonAdapter mAdapter;
    private List<Seller> mSellers;
    private View mEmptyView;

    private IMerchantP mMerP;
    private Location mLocation;
    private String mKeyWord;

    private int mCurrentPage = 0;
    private int mTotalCount = 0;

    @Override
    public void initToolbar() {
        // The location is parsed again in lazyFetchData, so a value saved between creation and
        // first display is picked up.
        mLocation = JSON.parseObject(SharedPreferenceUtils.getInstance().getLocation(), Location.class);
        InitToolbar(0,false, false, false, 0);
        showView(mRlSearch2);
        // The fragment is itself the text watcher; its onTextChanged override records the keyword.
        mEtSearch.addTextChangedListener(this);

    }

    @Override
    public Integer getSuccessViewLayoutId() {
        return R.layout.fragment_merchant;
    }

    @Override
    public void initSuccessView() {
        mEmptyView = mSuccessView.findViewById(R.id.ll_empty);
        mPrMerchants = (PullListView) mSuccessView.findViewById(R.id.pr_merchant);
        mPrMerchants.setMode(PullToRefreshBase.Mode.BOTH);

        // An existing list is kept if the view is rebuilt, so the adapter starts with the sellers
        // already loaded.
        mSellers = mSellers == null ? new ArrayList<Seller>() : mSellers;
        mAdapter = new MerchantAdapter(getActivity(), mSellers, R.layout.layout_merchant_item);
        mPrMerchants.setAdapter(mAdapter);
        mPrMerchants.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down goes through Search, which resets to page 0 so the result replaces the
                // list.
                Search();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page with the current keyword and location; after one
                // response mCurrentPage is 1, so page 1 is requested.
                mMerP.doSearch(mKeyWord, mLocation, mCurrentPage);
            }
        });
        mPrMerchants.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows that report id -1 are ignored; any other id is used directly as an index
                // into mSellers.
                if (id != -1) {
                    intent(getActivity(), MerchantActivity.class, mSellers.get((int) id).SellerId);
                }
            }
        });
        mEtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false lets key events still reach the field and the editor action
                // listener.
                return false;
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only a key-down event counts, and event may be null for IME actions; in that
                // case nothing runs and the action is not consumed.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                        (actionId == EditorInfo.IME_ACTION_SEND || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    Search();
                    hideInput();
                    // Returning true consumes the action so the field does not handle it again.
                    flag = true;
                }
                return flag;
            }
        });
    }

    @Override
    public void initData() {
        mMerP = mMerP == null ? new MerchantP(this) : mMerP;
        mMerP.doSearch(mKeyWord, mLocation, mCurrentPage);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // Only the keyword and page are updated here; no request is sent until Search runs.
        mKeyWord = mEtSearch.getText().toString();
        mCurrentPage = 0;
    }

    @Override
    public void Search() {
        mCurrentPage = 0;
        mMerP.doSearch(mKeyWord, mLocation, mCurrentPage);
    }

    @Override
    public void InitSearchSuccess(List<Seller> sellers, int totalCount) {
        // Same paging rule as the diary feed: the first response after a reset (count 1) replaces
        // the list, later ones append, and a null page adds nothing.
        mCurrentPage++;
        mTotalCount = totalCount;
        if (mCurrentPage > 1) {
            if (sellers != null) {
                mSellers.addAll(sellers);
            }
        } else {
            mSellers.clear();
            mSellers = sellers == null ? mSellers : sellers;
        }
        mAdapter.setDatas(mSellers);
        mAdapter.notifyDataSetChanged();
        mPrMerchants.setEmptyView(mEmptyView);
        // Load-more stays enabled while the received page count is below totalCount; with
        // totalCount 2 it is turned off by the second response.
        if (mCurrentPage >= totalCount) {
            mPrMerchants.onLastItemVisible(false, mPrMerchants.getHeight());
        } else {
            mPrMerchants.onLastItemVisible(true, mPrMerchants.getHeight());
        }
    }

    /**
     * 隐藏软键盘
     */
    protected void hideInput() {
        // The keyboard is hidden using the activity window's token rather than the search field's.
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getActivity().getWindow()
                    .getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    protected void lazyFetchData() {
        // The first visit loads from the first page with a freshly read location; marked as
        // fetched so later visible hints don't start a second page-0 search that gets appended.
        mCurrentPage = 0;
        mLocation = JSON.parseObject(SharedPreferenceUtils.getInstance().getLocation(), Location.class);
        initData();
        hasFetchData = true;
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        // Stops the pull-to-refresh indicator once the base class reports a load as finished.
        mPrMerchants.onRefreshComplete();
    }
}
