/*
 * Shows the identity verification status: either a pending panel or a failure panel with the
 * server's message and a retry button. The "module" boolean extra picks the panel and the "data"
 * extra carries the failure text. The retry button posts the session id to the rewrite endpoint
 * and, on success, reopens IdentifyAuthActivity and closes this screen.
 */
package net.dortelio.colorgril.personal;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class IdentifyResultActivity extends BaseActivity {

	private LinearLayout mLlFail;//认证失败
	private LinearLayout mLlIdenting;//认证中
	private TextView mTvReAuth;

	private boolean mIsFail;//false代表认证中
	private TextView mTvFailMessage;
	private String mFailMessageStr;
	@Override
	public void initToolbar() {
		// A missing extra counts as false, so the pending panel is shown by default.
		mIsFail = getIntent().getBooleanExtra("module",false);
		mFailMessageStr = getIntent().getStringExtra("data");
		InitToolbar(R.string.auth_result, true, true, false, 0, false, 0, false, false);
	}

	@Override
	public int successViewLayoutId() {
		return R.layout.activity_identify_result;
	}

	@Override
	public void initSuccessView() {
		mLlFail = (LinearLayout) findViewById(R.id.ll_fail);
		mLlIdenting = (LinearLayout) findViewById(R.id.ll_identify);
		mTvReAuth = (TextView) findViewById(R.id.tv_re_auth);
		mTvFailMessage = (TextView) findViewById(R.id.tv_message);
		if(mIsFail){
			showView(mLlFail);
			hideView(mLlIdenting);
			// A null or empty message is shown as blank text.
			mTvFailMessage.setText(TextUtils.isEmpty(mFailMessageStr)?"":mFailMessageStr);
			// The retry listener is set only in the failure case, since the button belongs to the
			// failure panel.
			mTvReAuth.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reAuth();

				}
			});
		}else{
			showView(mLlIdenting);
			hideView(mLlFail);
		}
	}

	@Override
	public void initData() {

	}
	/**
	 * 重新认证
	 */
	void reAuth(){
		// The wait dialog is dismissed in the finished callback, so it closes whether the request
		// succeeds or fails.
		showWaitDialog();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("sessionId", BeautyApplication.getInstance().getSessionId());
		RequestParams params = ParamsUtils.getPostJsonParams(jsonObject, ApiUser.RealRewrite());
		x.http().post(params, new WWXCallBack("RealRewrite") {
			@Override
			public void onAfterSuccessOk(JSONObject data) {
				// The form is reopened only after the server accepts the rewrite; on failure the
				// user stays on the result screen.
				intent(IdentifyResultActivity.this, IdentifyAuthActivity.class);
				finish();
			}

			@Override
			public void onAfterFinished() {
				dismissWaitDialog();
			}
		});
	}
}
