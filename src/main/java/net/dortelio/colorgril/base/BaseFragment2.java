/*
 * Provides a base fragment with no shared layout. It defers a data load until the view exists and
 * the fragment is user-visible, and it manages a lazily created wait dialog on the UI thread for
 * the IBaseView load callbacks. Loads are not tied to onResume, and the fetched flag is set
 * automatically.
 */
package net.dortelio.colorgril.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import net.dortelio.colorgril.utils.DialogUtils;

public class BaseFragment2 extends Fragment implements IBaseView {
    private boolean mIsVisibleToUser;
    protected boolean hasFetchData;
    private boolean isViewPrepared; // 标识fragment视图已经初始化完毕

    private Dialog mDialog_wait;// 全局进度条

    protected void lazyFetchData() {
    }

    private void lazyFetchDataIfPrepared() {
        if (getUserVisibleHint() && !hasFetchData && isViewPrepared) {
            // The flag is set before lazyFetchData runs, so the load runs at most once unless
            // hasFetchData is reset. For example, a visible hint followed by onViewCreated
            // triggers one load, and a later visible hint does nothing.
            hasFetchData = true;
            lazyFetchData();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewPrepared = true;
        lazyFetchDataIfPrepared();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        // Any visible hint tries the load, with no resume check.
        if (isVisibleToUser) {
            lazyFetchDataIfPrepared();
        }
    }

    protected void initWaitDialog(boolean cancelable) {
        if (mDialog_wait == null) {
            mDialog_wait = DialogUtils.getWaitDialog(getActivity(), cancelable);
        }
    }

    public void showWaitDialog() {
        // Exceptions, such as the one from a null getActivity() when detached, are swallowed.
        try {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (mDialog_wait == null) {
                        initWaitDialog(false);
                    }
                    if (!mDialog_wait.isShowing()) {
                        mDialog_wait.show();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    protected void dismissWaitDialog() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (mDialog_wait != null) {
                    if (mDialog_wait.isShowing()) {
                        mDialog_wait.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        dismissWaitDialog();
        super.onDestroyView();
    }

    @Override
    public void onLoadStart(boolean isIntercept) {
        if (isIntercept) {
            showWaitDialog();
        }
    }

    @Override
    public void onLoadFinish() {
        dismissWaitDialog();
    }

}
