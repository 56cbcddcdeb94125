/*
 * Reuses HeaderLayout's progress-and-text row as the load-more footer, passing pull-up, release
 * and loading texts through its protected constructor.
 */
package net.dortelio.colorgril.pull;

import android.content.Context;
import android.content.res.TypedArray;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;

/**
 * 上拉加载更多的尾部: 一个转圈的进度条和一行状态文字
 */
public class FooterLayout extends HeaderLayout {

    public FooterLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs, "上拉加载更多", "释放加载", "正在加载…");
    }
}
