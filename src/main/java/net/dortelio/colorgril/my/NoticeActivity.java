/*
 * Lists the user's messages page by page, loads the next page when the list is pulled from the
 * bottom, and marks a message read when it is tapped. The presenter reports each page to
 * InitNewsSuccess, which appends to or replaces the list and stops further loading once the last
 * page arrives. onLoadFinish ends the pull indicator after each request.
 */
package net.dortelio.colorgril.my;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.Message;
import net.dortelio.colorgril.my.presenter.NoticeP;
import net.dortelio.colorgril.my.presenter.ipresenter.INoticeP;
import net.dortelio.colorgril.my.view.INoticeV;
import net.dortelio.colorgril.pull.PullListView;
import net.dortelio.colorgril.utils.TimeUtil;

/**
 * 我的消息
 */

public class NoticeActivity extends BaseActivity implements INoticeV {
    private PullListView mPrNews;
    private View mEmptyView;
    private CommonAdapter mAdapter;
    private List<Message> mNews;
    private INoticeP mNoticeP;

    /**
     * Number of pages loaded so far, which is also the page index requested next; the first
     * request asks for page 0.
     */
    private int mCurrentPage;


    private int mTotalPage;
    private int mode;


    @Override
    public void initToolbar() {
        // A module extra of 1 selects the notice title; any other value, including a missing extra
        // (-1), selects the news title.
        mode = getIntent().getIntExtra("module", -1);
        if (mode == 1) {
            InitToolbar(R.string.notice, true, true, false, 0, false, 0, false, false);
        } else {
            InitToolbar(R.string.title_my_news, true, true, false, 0, false, 0, false, false);
        }
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    public void initSuccessView() {
        mEmptyView = View.inflate(this, R.layout.layout_empty, null);
        mPrNews = ((PullListView) findViewById(R.id.plv_news));
        mPrNews.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPrNews.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mNoticeP.doMessage(mCurrentPage);
            }
        });
        mNews = new ArrayList<>();
        List<Message> mDatas = mNews;
        if (mode == 1) {
        }
        mAdapter = new CommonAdapter<Message>(this, mDatas, R.layout.list_news_item) {
            @Override
            public void convert(ViewHolder holder, Message news) {
                if (news.ReadFlag) {
                    hideView2(holder.getView(R.id.iv_read_flag));
                } else {
                    showView(holder.getView(R.id.iv_read_flag));
                }
                // Multiplying CreateTime by 1000L computes the product as a long, so it cannot
                // overflow int.
                holder.setText(R.id.tv_news_time, "" + TimeUtil.getTimeToM2(news.CreateTime * 1000L));
                holder.setText(R.id.tv_news_content, news.Content);
            }
        };

        mPrNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is used as an index into mNews; an id of -1 is skipped and not looked up.
                if (id != -1) {
                    mNoticeP.doReadMessage(mNews.get((int) id));
                }
            }
        });
        mPrNews.setAdapter(mAdapter);
        initData();
    }

    @Override
    public void initData() {
        mNoticeP = mNoticeP == null ? new NoticeP(this) : mNoticeP;
        mNoticeP.doMessage(mCurrentPage);
    }

    @Override
    public void InitNewsSuccess(List<Message> news, int totalCount) {
        // The page counter rises before the branch, so the first successful load (counter 1)
        // replaces the list and every later load appends.
        ++mCurrentPage;
        mTotalPage = totalCount;
        if (mCurrentPage > 1) {
            if (news != null) mNews.addAll(news);
        } else {
            mNews.clear();
            // mNews may now point at the presenter's list instead of the one the adapter was built
            // with, which is why setDatas is called below.
            mNews = news == null ? mNews : news;
        }
        mAdapter.setDatas(mNews);
        mAdapter.notifyDataSetChanged();
        mPrNews.setEmptyView(mEmptyView);
        // totalCount is compared with the number of pages loaded, so it acts as a page count: with
        // 3, the third load switches off further loading.
        if (mCurrentPage >= totalCount) {//已加载到最后一页
            mPrNews.onLastItemVisible(false, mPrNews.getHeight());
        }
    }

    @Override
    public void InitReadNewsSuccess() {
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        mPrNews.onRefreshComplete();
    }


}
