/*
 * Shows exactly HeaderLayout's refresh view and texts under a separate class name, adding nothing
 * of its own.
 */
package net.dortelio.colorgril.pull;

import android.content.Context;
import android.content.res.TypedArray;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;

/**
 * 列表用的下拉刷新头部, 与HeaderLayout显示相同
 */
public class HeaderLayoutList extends HeaderLayout {

    public HeaderLayoutList(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
    }
}
