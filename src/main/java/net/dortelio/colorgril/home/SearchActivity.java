/*
 * Shows hot search keywords and the user's search history as tappable tags, and opens the result
 * screen for a chosen keyword. The presenter created in initToolbar fills both tag areas through
 * InitHotSuccess and InitHistorySuccess. Hot terms load once when the view is built, while history
 * is requested again on every onResume, including on return from the result screen. Typing,
 * tapping a tag, the toolbar's right text, or the keyboard's enter or send key all set mKeyWord
 * and end in Search(), which forwards only a non-empty keyword.
 */
package net.dortelio.colorgril.home;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.HotSearchCategory;
import net.dortelio.colorgril.home.presenter.SearchP;
import net.dortelio.colorgril.home.presenter.ipresenter.ISearchP;
import net.dortelio.colorgril.home.view.ISearchV;
import net.dortelio.colorgril.weight.AutoRankView;

public class SearchActivity extends BaseActivity implements ISearchV {
    @Override
    public void initToolbar() {
        InitToolbar(0, false, true, false
                , 0, true, R.string.search_sure, false, true);
        // mSearchP must exist before initData and onResume use it, since both call the presenter
        // directly.
        mEtSearch.addTextChangedListener(this);
        mSearchP = new SearchP(this);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_search;
    }

    private AutoRankView mAv;
    private AutoRankView mAvHistory;

    private List<HotSearchCategory> mHots;
    private List<String> mHistorys;
    /**
     * Keyword that Search() sends. Each text change sets it, and a tapped tag overwrites it, so a
     * tap searches the tag's text even while the edit box shows something else.
     */
    private String mKeyWord;
    private ISearchP mSearchP;

    @Override
    public void initSuccessView() {
        mAv = (AutoRankView) findViewById(R.id.av_hot);
        mAvHistory = (AutoRankView) findViewById(R.id.av_history);
        findViewById(R.id.iv_clear_history).setOnClickListener(this);
        mEtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Returning false consumes nothing, so every key still reaches default handling
                // and the editor action listener.
                return false;
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the key-down half is handled, so one press of enter searches once, not
                // again on key-up. An IME action that arrives with a null event returns false and
                // starts no search.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (actionId == EditorInfo.IME_ACTION_SEND || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        Search();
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
        mSearchP.doHotSearch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // History is fetched on every resume, not once, so its tags are rebuilt each time the
        // screen comes back to the front.
        mSearchP.doHistorySearch();
    }

    @Override
    public void rightTvOnClick() {
        super.rightTvOnClick();
        Search();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_clear_history:
                mSearchP.clearHistorySearch();
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // Reads the whole field text rather than the changed range in s, so mKeyWord always
        // matches what the box shows.
        mKeyWord = mEtSearch.getText().toString();
    }

    @Override
    public void Search() {
        // A null or empty keyword does nothing. Otherwise the keyword goes to SearchResultActivity
        // through the base class intent helper.
        if (!TextUtils.isEmpty(mKeyWord)) {
            intent(this,SearchResultActivity.class,mKeyWord);
        }
    }

    @Override
    public void InitHotSuccess(List<HotSearchCategory> hots) {
        mHots = hots;
        // Old tags are removed first, so a repeated callback replaces the tags instead of adding
        // to them.
        mAv.removeAllViews();
        // Each tag captures its own item, so a tap searches that item's KeyWord. hots must not be
        // null here, unlike histories below.
        for (final HotSearchCategory hot : mHots) {
            TextView view = (TextView) View.inflate(this, R.layout.textview_hot_search, null);
            view.setText(hot.KeyWord);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mKeyWord = hot.KeyWord;
                    Search();
                }
            });
            mAv.addView(view);
        }
    }

    @Override
    public void InitHistorySuccess(List<String> histories) {
        mAvHistory.removeAllViews();
        // A null history list becomes an empty one, leaving the history area with no tags.
        mHistorys = histories ==null ? new ArrayList<String>() :histories;
        for (final String history : mHistorys) {
            TextView view = (TextView) View.inflate(this, R.layout.textview_hot_search, null);
            view.setText(history);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mKeyWord = history;
                    Search();
                }
            });
            mAvHistory.addView(view);
        }
    }
}
