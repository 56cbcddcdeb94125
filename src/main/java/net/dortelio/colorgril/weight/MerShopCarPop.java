/*
 * Shows a shopping-cart popup that spans the screen width, lists goods through a ShopCarAdapter
 * and dims the host activity while open. The constructor inflates the layout and builds the window
 * at once, so showPopWindow can be called right away. Add and subtract taps from the adapter, and
 * taps on the clear button, go to the ShopCarPopListener if one is set, and the back button
 * dismisses the window. The context must be an Activity, since showing and dismissing both cast it
 * to reach its window.
 */
package net.dortelio.colorgril.weight;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ShopCarAdapter;
import net.dortelio.colorgril.bean.CartSum;
import net.dortelio.colorgril.bean.Goods;

public class MerShopCarPop implements ShopCarAdapter.OnCarClick,View.OnClickListener {
    private Context context;
    private PopupWindow mPopupWindow;
    private View mParent, mContent;
    private List<Goods> list;
    private ShopCarAdapter mAdapter;
    private ListView mListView;
    private CartSum mSum;
    private int popupWidth, popupHeight;

    public MerShopCarPop(Context context, View mParent, List<Goods> list, CartSum mSum) {
        this.context = context;
        this.list = list;
        this.mSum = mSum;
        this.mParent = mParent;
        mContent = LayoutInflater.from(context).inflate(R.layout.mer_pop_shop_car, null);
        initView();
    }

    private void initView() {
        mAdapter =new ShopCarAdapter(context,list,R.layout.listview_item_shop_car);
        // The popup registers itself so the adapter's add and subtract taps reach onAddClick and
        // onSubClick.
        mAdapter.setOnCarClick(this);
        mContent.findViewById(R.id.iv_back).setOnClickListener(this);
        mListView =(ListView)mContent.findViewById(R.id.listview);
        mListView.setAdapter(mAdapter);
        mContent.findViewById(R.id.ll_clear).setOnClickListener(this);

        // Width is the full screen width in pixels and height wraps the content; the last argument
        // makes the window focusable.
        mPopupWindow = new PopupWindow(mContent, (context.getResources().getDisplayMetrics().widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);  // 设置动画
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Runs on every dismissal, whether from the back button, an outside touch or
        // dismissWindow, and undoes the 0.6 dim set in showPopWindow.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1.0f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
        // Passing 0 for both specs means UNSPECIFIED, so the content reports its natural size
        // before it is shown; showPopWindow uses these sizes as its offsets.
        mContent.measure(0, 0);
        popupHeight = mContent.getMeasuredHeight();
        popupWidth = mContent.getMeasuredWidth();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                dismissWindow();
                break;
            case R.id.ll_clear:
                // With no listener set, the clear tap does nothing.
                if (mListener!=null){
                    mListener.clearShopCar();
                }
                break;
        }
    }

    @Override
    public void onAddClick(Goods goods) {
        if (mListener!=null){
            mListener.onShopCarAddClick(goods);
        }
    }

    @Override
    public void onSubClick(Goods goods) {
        if (mListener!=null){
            mListener.onShopSubClick(goods);
        }
    }

    /**
     * 显示popupWindow
     */
    public void showPopWindow() {
        if (mPopupWindow != null) {
            int[] location = new int[2];
            mParent.getLocationOnScreen(location);
            // Offsets centre the popup's measured width on the parent's left edge and lift the
            // popup by its measured height; e.g. a parent at (200, 1500) with 400x600 content
            // gives offsets (0, 900).
            mPopupWindow.showAtLocation(mParent, Gravity.TOP, location[0] - (popupWidth / 2), location[1] - (popupHeight));
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = 0.6f;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    /**
     * 数据源改变的时候更新
     */
    public void updateData(){
        // Call after the goods list changes so the list view redraws its rows.
        mAdapter.notifyDataSetChanged();
    }
    /**
     * 是否显示
     */
    public Boolean isShowing(){
        // mPopupWindow is built in the constructor, so this is never null here.
        return mPopupWindow.isShowing();
    }
    /**
     * 隐藏popupWindow
     */
    public void dismissWindow() {
        // Does nothing while hidden; a real dismissal fires the listener that restores the alpha.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Stays null until setListener is called, and each forwarding method checks it first.
     */
    private ShopCarPopListener mListener;

    public void setListener(ShopCarPopListener mListener) {
        this.mListener = mListener;
    }

    public interface ShopCarPopListener {
        void clearShopCar();

        void onShopCarAddClick(Goods goods);

        void onShopSubClick(Goods goods);
    }
}
