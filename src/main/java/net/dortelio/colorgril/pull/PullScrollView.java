/*
 * Pull-to-refresh ScrollView using HeaderLayout for pulling from the start and FooterLayout for
 * pulling from the end; constructors pass straight to the library, and reset sets the inherited
 * isScroll flag.
 */
package net.dortelio.colorgril.pull;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/** 
 * ScrollView的基类
 */  
public class PullScrollView extends PullToRefreshScrollView {

	public PullScrollView(Context context) {
		super(context);
	}

	public PullScrollView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullScrollView(Context context, Mode mode,
			AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}


	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Any mode other than PULL_FROM_START or PULL_FROM_END falls back to the library's own loading
	 * layout.
	 */
	@Override
	protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
		if (mode==Mode.PULL_FROM_START) {
			return new HeaderLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
		}else if(mode==Mode.PULL_FROM_END){
			return new FooterLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
		}
		return super.createLoadingLayout(context, mode, attrs);
	}
	/**
	 * Only writes isScroll; nothing else is cleared here.
	 */
	public void reset(boolean isScroll){
		this.isScroll = isScroll;
	}

}
