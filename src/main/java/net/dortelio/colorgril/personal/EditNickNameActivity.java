/*
 * Lets the user edit their nickname, prefilled from the stored value, and returns it to the
 * caller. On save it finishes with RESULT_OK and the trimmed text in the "nick_name" extra. It
 * does not write to storage itself.
 */
package net.dortelio.colorgril.personal;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.utils.SharedPreferenceUtils;

/**
 * 修改昵称
 */
public class EditNickNameActivity extends BaseActivity {
	
	private EditText mEtNickname;
	private String mNickNameText;
	private String mNickName;
	@Override
	public void initToolbar() {
		 // Read before the view exists and applied to the field in initSuccessView.
		 mNickName = SharedPreferenceUtils.getInstance().getNickname();
		InitToolbar(R.string.my_data, true, true, false, 0, true, R.string.save, false, false);
	}

	@Override
	public int successViewLayoutId() {
		return R.layout.activity_edit_nick_name;
	}

	@Override
	public void initSuccessView() {
		mEtNickname = (EditText) findViewById(R.id.et_nickname);
		// The listener is added before setText so the prefilled nickname passes through
		// onTextChanged into mNickNameText; in the other order, saving without an edit would find
		// mNickNameText null and do nothing.
		mEtNickname.addTextChangedListener(this);
		mEtNickname.setText(mNickName == null? "":mNickName);
	}

	@Override
	public void initData() {
		
	}
	

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);
		// Trimmed, so a nickname like "  Ann " is returned as "Ann", and input of only spaces
		// becomes empty.
		mNickNameText = mEtNickname.getText().toString().trim();
	}

	/**
	 * 保存
	 */
	@Override
	public void rightTvOnClick() {
		super.rightTvOnClick();
		// An empty or whitespace-only nickname leaves the screen open with no result and no
		// message.
		if(!TextUtils.isEmpty(mNickNameText)){
			Intent intent = new Intent();
			intent.putExtra("nick_name", mNickNameText);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		
	}

}
