/*
 * Offers a bottom dialog whose list holds a first option and then today's half-hour slots, and
 * reports the chosen text through TimeCallBack. Times are milliseconds counted from DAY_START, so
 * they line up with the start and end passed in. initTimes rebuilds the list when the dialog is
 * built and each time setIsPeiSong changes the first option.
 */
package net.dortelio.colorgril.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.utils.TimeUtil;

/**
 * 送达/到店时间选择：第一项为"尽快送达"（配送）或"预约到店"（到店），其后为今天可选的时间"HH:mm"，
 * 从现在起2小时10分后的下一个半点开始，每半小时一项，到营业结束为止。
 * 营业时间与商家的BusinessStart/BusinessEnd一样，是1970-01-01北京时间当天的毫秒数。
 */
public class TimeSelectDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final long HALF_HOUR = 30 * 60 * 1000;
	/** 1970-01-01 00:00（北京时间）的毫秒数 */
	private static final long DAY_START = -8 * 60 * 60 * 1000;
	private Context context;
	private long mEnd;
	private long mStart;
	private boolean isPeiSong;
	private List<String> mTimes = new ArrayList<>();
	private CommonAdapter<String> mAdapter;
	private TimeCallBack mListener;

	/**
	 * end and start are the business hours on the same millisecond scale as DAY_START; note that
	 * end comes first.
	 */
	public TimeSelectDialog(Context context, long end, long start) {
		super(context, R.style.DialogStyle);
		setContentView(R.layout.dialog_time_select);
		this.context = context;
		this.mEnd = end;
		this.mStart = start;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = context.getResources().getDisplayMetrics().widthPixels;
		lp.gravity = Gravity.BOTTOM;
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.listview);
		mAdapter = new CommonAdapter<String>(context, mTimes, R.layout.listview_time_item) {
			@Override
			public void convert(ViewHolder holder, String time) {
				holder.setText(R.id.tv_name, time);
			}
		};
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		initTimes();
	}

	/**
	 * 配送或到店，决定第一项的文字；可选时间随之重算
	 */
	public void setIsPeiSong(boolean isPeiSong) {
		this.isPeiSong = isPeiSong;
		initTimes();
	}

	private void initTimes() {
		mTimes.clear();
		mTimes.add(context.getString(isPeiSong ? R.string.merchant_as_soon : R.string.merchant_subscribe));
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		// Minutes since midnight in GMT+8, plus the 130-minute lead of 2 hours 10 minutes.
		long minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + 130;
		// Rounds up to the next half hour. At 10:05, 605+130=735 and (735+29)/30=25, so the first
		// slot is 25 half hours, which is 12:30.
		long time = DAY_START + (minutes + 29) / 30 * HALF_HOUR;
		// No slot comes before opening; a later opening time becomes the first slot as given, even
		// if it is not on a half hour.
		if (time < mStart) {
			time = mStart;
		}
		// Stops at closing time, which is included, and at midnight, so nothing past today is
		// listed; if the first slot is already past mEnd, only the first option remains.
		for (; time <= mEnd && time < DAY_START + 48 * HALF_HOUR; time += HALF_HOUR) {
			mTimes.add(TimeUtil.getHourAndMin(time));
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Only the cancel button has this listener, so any click just closes the dialog.
		dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mListener != null) {
			// Passes the displayed text, so position 0 yields the first option's label rather than
			// a time.
			mListener.timeListener(mTimes.get(position));
		}
		dismiss();
	}

	public void setTimeListener(TimeCallBack listener) {
		this.mListener = listener;
	}

	public interface TimeCallBack {
		void timeListener(String time);
	}
}
