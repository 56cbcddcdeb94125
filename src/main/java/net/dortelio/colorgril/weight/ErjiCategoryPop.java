/*
 * Shows a two-column category picker under an anchor view. The left column lists top-level
 * categories and the right column lists child categories, and the blank area closes it. A left tap
 * marks the row and reports its position, and the caller is expected to answer with
 * transfer2ChildList. A right tap marks the row, closes the popup, then reports the position. The
 * PopupWindow is created on the first showPopupWindow call, and the anchor from that call is kept
 * so transfer2RootList can show it again.
 */
package net.dortelio.colorgril.weight;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.bean.TradeExt;
import net.dortelio.colorgril.interfaces.PopCallBackListener;

/**
 * 二级分类弹窗：左列一级分类，右列所选一级分类的子分类，下方空白处点击关闭。
 * 点一级分类回调onClickFirstitem（由调用方取到子分类后transfer2ChildList），点子分类回调onClickSeconditem并关闭。
 */
public class ErjiCategoryPop {

    /**
     * Required. The click handlers call it without a null check.
     */
    private final PopCallBackListener mListener;
    /**
     * Inflated once. Its lists and blank area are wired here and reused each time the popup is
     * shown.
     */
    private final View mContentView;
    private final TradeAdapter mRootAdapter;
    private final TradeAdapter mChildAdapter;
    /**
     * Null until the first showPopupWindow call, so isShow and disMissPop check it.
     */
    private PopupWindow mPopupWindow;
    /**
     * The last anchor passed to showPopupWindow, which transfer2RootList uses to show the popup
     * again.
     */
    private View mAnchor;

    public ErjiCategoryPop(Context context, int layoutId, PopCallBackListener listener) {
        mListener = listener;
        mContentView = LayoutInflater.from(context).inflate(layoutId, null);
        mRootAdapter = new TradeAdapter(context);
        mChildAdapter = new TradeAdapter(context);
        ListView lvRoot = (ListView) mContentView.findViewById(R.id.lv_category_root);
        ListView lvChild = (ListView) mContentView.findViewById(R.id.lv_category_child);
        lvRoot.setAdapter(mRootAdapter);
        lvChild.setAdapter(mChildAdapter);
        lvRoot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the row before the callback, so the caller sees the left column
                // already updated.
                mRootAdapter.setSelectPos(position);
                // The child list is not changed here. It changes only when the caller passes new
                // children in.
                mListener.onClickFirstitem(position);
            }
        });
        lvChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight is stored, but the popup closes right after.
                mChildAdapter.setSelectPos(position);
                // Closes before the callback, so the callback can open other UI without this popup
                // on top.
                disMissPop();
                mListener.onClickSeconditem(position);
            }
        });
        // The layout's blank area works as a close area, and the listener is told about it.
        mContentView.findViewById(R.id.v_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disMissPop();
                mListener.onBlankSpaceClicked();
            }
        });
    }

    /**
     * Fills both columns and refreshes both. Neither column's highlight changes.
     */
    public void setDatas(List<TradeExt> roots, List<TradeExt> children) {
        mRootAdapter.setDatas(roots);
        mRootAdapter.notifyDataSetChanged();
        mChildAdapter.setDatas(children);
        mChildAdapter.notifyDataSetChanged();
    }

    /**
     * 在anchor下方显示
     */
    public void showPopupWindow(int width, int height, View anchor) {
        // Stored on every call, even when the popup is already showing.
        mAnchor = anchor;
        // The window is built only once, so the width and height count only on the first call.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mContentView, width, height, true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            mPopupWindow.setOutsideTouchable(true);
        }
        // A second call while the popup is showing does nothing.
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAsDropDown(anchor);
        }
    }

    public boolean isShow() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * 右列换成子分类
     */
    public void transfer2ChildList(List<TradeExt> children) {
        // No explicit refresh is needed here, because setSelectPos below refreshes the adapter.
        mChildAdapter.setDatas(children);
        // Clears the highlight in the right column, since the old index would point at a different
        // child.
        mChildAdapter.setSelectPos(-1);
    }

    /**
     * 换上新的一级分类并重新弹出；children为null时右列保持原样
     */
    public void transfer2RootList(List<TradeExt> roots, List<TradeExt> children) {
        // The root highlight index is kept even though the list changes.
        mRootAdapter.setDatas(roots);
        mRootAdapter.notifyDataSetChanged();
        // A null children list leaves the right column and its highlight unchanged.
        if (children != null) {
            transfer2ChildList(children);
        }
        // Shows again only if the popup has been shown before and is closed now. The first showing
        // must come from showPopupWindow.
        if (mPopupWindow != null && mAnchor != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAsDropDown(mAnchor);
        }
    }

    /**
     * Safe to call before the popup exists or after it has closed.
     */
    public void disMissPop() {
        if (isShow()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 分类名和其下的代理商家数，选中项高亮
     */
    private static class TradeAdapter extends CommonAdapter<TradeExt> {

        /**
         * The index of the highlighted row. -1 highlights nothing.
         */
        private int mSelectPos = -1;

        /**
         * Starts with no data. Rows appear once setDatas is called.
         */
        TradeAdapter(Context context) {
            super(context, null, R.layout.item_erji_category);
        }

        /**
         * Redraws right away, so the highlight moves at once.
         */
        void setSelectPos(int position) {
            mSelectPos = position;
            notifyDataSetChanged();
        }

        @Override
        public void convert(ViewHolder holder, TradeExt trade) {
            TextView tvName = holder.getView(R.id.tv_category_name);
            tvName.setText(trade.TradeName);
            // The highlighted row's name uses the main color and every other row uses the black
            // text color.
            tvName.setTextColor(ContextCompat.getColor(mContext, holder.getPosition() == mSelectPos ? R.color.main_color : R.color.main_jet_black));
            holder.setText(R.id.tv_category_count, String.valueOf(trade.RecCount));
        }
    }
}
