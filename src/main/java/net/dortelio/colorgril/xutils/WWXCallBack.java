/*
 * Turns xUtils string callbacks into the app's result handling. onSuccess logs the body, parses it
 * as JSON and routes on the integer ErrCode; onError logs the throwable and may toast; onFinished
 * forwards to onAfterFinished. Subclasses supply onAfterSuccessOk and onAfterFinished and may
 * override onAfterSuccessError, but the session-past handling sits in the default version, so an
 * override that skips super loses it.
 */
package net.dortelio.colorgril.xutils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.utils.ZLog;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

/**
 * 接口回调：解析返回的 {ErrCode, Message, Data, PageCount, ...}，ErrCode为0时走onAfterSuccessOk，
 * 否则走onAfterSuccessError；无论结果如何最后都走onAfterFinished。
 */
public abstract class WWXCallBack implements Callback.CommonCallback<String> {

    /**
     * 会话已失效（服务端不再认得这个sessionId）
     */
    public static final int ERR_SESSION_PAST = -100;

    /**
     * 接口名，用于日志
     */
    private final String mName;
    /**
     * 为true时，出错不弹出提示
     */
    private final boolean mNoErrorToast;

    public WWXCallBack(String name) {
        this(name, false);
    }

    public WWXCallBack(String name, boolean noErrorToast) {
        mName = name;
        mNoErrorToast = noErrorToast;
    }

    @Override
    public void onSuccess(String result) {
        ZLog.e(mName, result);
        JSONObject jo = JSON.parseObject(result);
        // getIntValue gives 0 when ErrCode is absent, so a body without the field is routed as
        // success.
        if (jo.getIntValue("ErrCode") == 0) {
            onAfterSuccessOk(jo);
        } else {
            onAfterSuccessError(jo);
        }
    }

    /**
     * ErrCode为0
     */
    public abstract void onAfterSuccessOk(JSONObject data);

    /**
     * ErrCode不为0：会话失效时回到首页，其余提示Message
     */
    public void onAfterSuccessError(JSONObject data) {
        // The session check runs even when mNoErrorToast is set, so silent callers are still
        // handled on an expired session.
        if (data.getIntValue("ErrCode") == ERR_SESSION_PAST) {
            BeautyApplication.getInstance().dealSessionPast();
        } else if (!mNoErrorToast) {
            WWToast.showShort(data.getString("Message"));
        }
    }

    /**
     * 网络失败或服务器出错
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        ZLog.e(mName, String.valueOf(ex));
        if (!mNoErrorToast) {
            // HttpException, raised for an error status from the server, shows server_exception;
            // any other throwable shows error_happen.
            WWToast.showShort(ex instanceof HttpException ? R.string.server_exception : R.string.error_happen);
        }
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
        onAfterFinished();
    }

    /**
     * 无论成功失败都会调用
     */
    public abstract void onAfterFinished();
}
