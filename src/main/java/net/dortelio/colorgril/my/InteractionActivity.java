/*
 * Shows a paged list of friend-circle notifications, counting pages the same way as the withdrawal
 * list. Requests go through an InteractionP presenter, which calls back InitNotifySuccess with
 * each page and onLoadFinish when loading ends. mCurrentPage counts the pages received and is
 * passed to doNotify as the next zero-based page index.
 */
package net.dortelio.colorgril.my;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.InteractionAdapter;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.FriendCircleNotify;
import net.dortelio.colorgril.my.presenter.InteractionP;
import net.dortelio.colorgril.my.presenter.ipresenter.IInteractionP;
import net.dortelio.colorgril.my.view.IInteractionV;
import net.dortelio.colorgril.pull.PullListView;

public class InteractionActivity extends BaseActivity implements IInteractionV {

	private PullListView mPvInteraction;
	private IInteractionP mInteractionP;
	private List<FriendCircleNotify> mNotifies;
	private CommonAdapter mAdapter;
	private int mCurrentPage = 0;
	private int mTotalCount = 0;
	private View mEmptyView;

	@Override
	public void initToolbar() {
		InitToolbar(R.string.title_my_interaction, true, true, false, 0, false, 0, false, false);
	}

	@Override
	public int successViewLayoutId() {
		return R.layout.activity_interaction;
	}

	@Override
	public void initSuccessView() {
		mEmptyView = findViewById(R.id.ll_empty);
		mPvInteraction = (PullListView) findViewById(R.id.pv_interation);
		mPvInteraction.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPvInteraction.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Relies on mInteractionP, which is created in initData; initSuccessView calls
				// initData right after wiring this listener.
				mInteractionP.doNotify(mCurrentPage);
			}
		});
		mNotifies = new ArrayList<FriendCircleNotify>();
		mAdapter = new InteractionAdapter(InteractionActivity.this, mNotifies, 
				R.layout.friend_notify_item);
		mPvInteraction.setAdapter(mAdapter);
		initData();
	}

	@Override
	public void initData() {
		// The presenter is given this activity as its IInteractionV, so its results come back
		// through InitNotifySuccess and onLoadFinish.
		mInteractionP = new InteractionP(this);
		mInteractionP.doNotify(mCurrentPage);
	}

	@Override
	public void InitNotifySuccess(List<FriendCircleNotify> notifies, int totalPage) {
		// The first response turns 0 into 1 and replaces the list, and later responses append.
		// Once the pages loaded reach totalPage, the list gets the end-of-list call.
		mCurrentPage++;
		mTotalCount = totalPage;
		if (mCurrentPage > 1) {
			if (notifies != null) {
				mNotifies.addAll(notifies);
			}
		} else {
			mNotifies.clear();
			mNotifies = notifies == null ? mNotifies : notifies;
		}
		mAdapter.setDatas(mNotifies);
		mAdapter.notifyDataSetChanged();
		mPvInteraction.setEmptyView(mEmptyView);
		if (mCurrentPage >= totalPage) {
			mPvInteraction.onLastItemVisible(false, mPvInteraction.getHeight());
		}
	}

	@Override
	public void ReplySuccess(String content) {

	}

	@Override
	public void onLoadFinish() {
		super.onLoadFinish();
		// Ends the pull-up spinner whenever the presenter reports that loading has finished.
		mPvInteraction.onRefreshComplete();
	}
}
