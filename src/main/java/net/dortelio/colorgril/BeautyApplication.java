/*
 * Application subclass that sets up sharing, push, preferences, xUtils, toasts, logging and the
 * video player once per process, and exposes itself through a static getInstance. It keeps the
 * session id and user id in memory and persists them through SharedPreferenceUtils, which is
 * initialized in onCreate and so must not be used before it. A flag makes sure a session-expiry
 * redirect starts only once until a new session id is set.
 */
package net.dortelio.colorgril;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.youku.cloud.player.YoukuPlayerConfig;

import net.dortelio.colorgril.utils.SharedPreferenceUtils;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.utils.ZLog;

import org.xutils.x;

public class BeautyApplication extends Application {

	private String sessionId;
	private long userId;
	private static BeautyApplication instance;

	private boolean isSessionPast;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first, so getInstance returns this object from here on; before onCreate runs it
		// returns null.
		instance = this;

		//-----------------------------友盟配置-----------------------------
		UMShareAPI.get(this);
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
		//新浪分享回调页面
		Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		//-----------------------------极光推送配置-----------------------------
		JPushInterface.setDebugMode(false);    // 关闭日志
		JPushInterface.init(this);            // 初始化 JPush
		//---------------------------SharedPreference----------------------------
		SharedPreferenceUtils.init(this);
		//----------------------------XUtils----------------------------
        x.Ext.init(this);
        x.Ext.setDebug(true);
		//----------------------------WWToast----------------------------
		WWToast.init(this);
        ZLog.isDebug = true;
        //----------------------------优酷视频----------------------------
        // 初始化播放器主配置
		YoukuPlayerConfig.setClientIdAndSecret("YOUR_YOUKU_CLIENT_ID",
				"YOUR_YOUKU_CLIENT_SECRET");
		YoukuPlayerConfig.setLog(true);
		// A player setup failure is only logged, so the rest of startup is not aborted.
		try {
			YoukuPlayerConfig.onInitial(this);
		} catch (Exception e) {
			ZLog.e("YoukuPlayerConfig==初始化异常");
		}
	}

	public static BeautyApplication getInstance() {
		return instance;
	}

	public String getSessionId(){
		// Lazy load from preferences on first use; if the stored value is also null, every call
		// reads preferences again.
		if (sessionId == null) {
			sessionId = SharedPreferenceUtils.getInstance().getSessionId();
		}
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
		SharedPreferenceUtils.getInstance().saveSessionId(sessionId);
		// Re-arms dealSessionPast so the next expiry can redirect again.
		isSessionPast = false;
	}

	/**
	 * Unlike getSessionId, this always reads preferences and overwrites the cached field.
	 */
	public long getUserId_2() {
		userId = SharedPreferenceUtils.getInstance().getUserId();
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
		SharedPreferenceUtils.getInstance().saveUserId(userId);
	}
	/**
	 * Updates memory only; the persisted value, which isLogin reads, stays as it was.
	 */
	public void updataSessionId(String sessionId) {
		this.sessionId = sessionId;
		isSessionPast = false;
	}
	public void dealSessionPast() {
		// Only the first call after a session id is set launches MainActivity with the
		// "sission_error" extra. NEW_TASK is needed because the start comes from an Application
		// context.
		if (!isSessionPast) {
			isSessionPast = true;
			startActivity(new Intent(this, MainActivity.class).putExtra("sission_error", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	public boolean isLogin() {
		// Checks the persisted session id, not the cached field; a null or empty value means
		// logged out.
		String userId = SharedPreferenceUtils.getInstance().getSessionId();
		return !TextUtils.isEmpty(userId);
	}
	/**
	 * Clears memory only; preferences are untouched, so getSessionId reloads the stored id and
	 * isLogin still reports the stored state.
	 */
	public void clear() {
		sessionId = null;
		userId = -1L;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs in attachBaseContext, before onCreate, so classes in secondary dex files can load
		// during startup.
		MultiDex.install(this);
	}
}
