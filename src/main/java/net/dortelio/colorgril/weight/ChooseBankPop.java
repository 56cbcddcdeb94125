/*
 * Shows a list of banks in a popup at the bottom of the screen and reports the tapped bank to a
 * listener. The constructor builds the list and the PopupWindow once, and later calls only show,
 * query or dismiss it. A tap does not close the popup, so the caller has to call dismissWindow.
 */
package net.dortelio.colorgril.weight;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.bean.Bank;

/**
 * 底部弹出的银行列表，点选一家银行后回调BankSelectListen.bankSelect
 */
public class ChooseBankPop {

    /**
     * Receives the Bank object at the tapped row of the list passed to the constructor.
     */
    public interface BankSelectListen {
        void bankSelect(Bank bank);
    }

    private final Activity mActivity;
    private final PopupWindow mPopupWindow;
    /**
     * Optional. Taps are ignored until setListen is called.
     */
    private BankSelectListen mListen;

    /**
     * @param parentLayout 页面的布局；弹窗显示在页面底部
     */
    public ChooseBankPop(Activity activity, int parentLayout, final List<Bank> banks) {
        mActivity = activity;
        // The root is null because the PopupWindow supplies the parent.
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_choose_bank, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_banks);
        listView.setAdapter(new CommonAdapter<Bank>(activity, banks, R.layout.choose_bank_item) {
            @Override
            public void convert(ViewHolder holder, Bank bank) {
                // Each row shows the bank's icon from its BankIco URL and its BankName.
                holder.setIamgeUrl(R.id.iv_logo, bank.BankIco);
                holder.setText(R.id.tv_bank_name, bank.BankName);
            }
        });
        // The position indexes straight into banks, so the adapter rows must stay in the same
        // order as that list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The listener is read at tap time, so setListen can be called after construction.
                if (mListen != null) {
                    mListen.bankSelect(banks.get(position));
                }
            }
        });
        // Full width, as tall as its content. The true argument makes the popup focusable, so it
        // takes key input while shown.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Sets a fully transparent background, so only the inflated layout is visible.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
    }

    /**
     * Replaces any earlier listener. Passing null stops the callbacks.
     */
    public void setListen(BankSelectListen listen) {
        mListen = listen;
    }

    /**
     * Anchors to the activity's decor view at the bottom edge with no offset.
     */
    public void showChooseWindow() {
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismissWindow() {
        mPopupWindow.dismiss();
    }
}
