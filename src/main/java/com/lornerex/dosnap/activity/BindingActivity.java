/*
 * Binds a phone number or a mail address to the account in two steps. The "type" extra selects
 * phone (0) or mail (1) and sets the label and hint to match. The timed button checks the entry,
 * asks the server to send a code and starts its countdown. The confirm button sends the entry with
 * the typed code for checking; on a success code it returns the account and type to the caller
 * with RESULT_OK.
 */
package com.lornerex.dosnap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.protocol.AccountBindingProtocol;
import com.lornerex.dosnap.utils.CustomProgress;
import com.lornerex.dosnap.utils.LoginCheckUtils;
import com.lornerex.dosnap.utils.ToastUtils;
import com.lornerex.dosnap.view.TimeButton;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号绑定界面
 */
public class BindingActivity extends BaseActivity {

	@BindView(R.id.title) TextView mTitle;
	@BindView(R.id.edit_account) EditText mEditAccount;
	@BindView(R.id.edit_checknum) EditText mEditChecknum;
	@BindView(R.id.timebtn) TimeButton mTimebtn;
	@BindView(R.id.tv_account) TextView mTvAccount;

	/**
	 * These are the values of the "type" extra. Any other value, such as the default -1, leaves
	 * the label unchanged, and neither button then sends anything to the server.
	 */
	private static final int PHONE_BINDING = 0;
	private static final int MAIL_BINDING = 1;
	
	/**
	 * Holds the last entry read by either button; the success callback returns it, so it is the
	 * value that was confirmed.
	 */
	private String account;
	private int type;
	/**
	 * Created in onBefore of the check request and dismissed in its error or response handler.
	 */
	private CustomProgress dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding);
		ButterKnife.bind(this);

		initData();
		initView(savedInstanceState);	
	}
	
	private void initView(Bundle savedInstanceState) {
		mTitle.setText(R.string.manage_account);
		mTimebtn.onCreate(savedInstanceState);
		mTimebtn.setOnClickListener(sendcheckListener);
		if (type == PHONE_BINDING) {
			mTvAccount.setText(getResources().getString(R.string.phonenum));
			mEditAccount.setHint(getResources().getString(R.string.phonenull));
		} else if (type == MAIL_BINDING) {
			mTvAccount.setText(getResources().getString(R.string.user_email));
			mEditAccount.setHint(getResources().getString(R.string.mailnull));
		}
	}

	private void initData() {
		type = getIntent().getIntExtra("type", -1); 
	}

	/**
	 * 确认发送验证码
	 */
	private OnClickListener sendcheckListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			account = mEditAccount.getText().toString();
			if (type == PHONE_BINDING) {
				if (!LoginCheckUtils.checkPhone(account)) {
					Toast.makeText(BindingActivity.this,
							R.string.phoneerror, Toast.LENGTH_SHORT).show();
				} else {
					AccountBindingProtocol.sendSmscode(sendvCodeCallback, account);
					// The countdown starts as soon as the request is issued, without waiting for
					// the reply.
					mTimebtn.startCount();
				}
			} else if (type == MAIL_BINDING) {
				if (!LoginCheckUtils.checkMail(account)) {
					Toast.makeText(BindingActivity.this,
							R.string.emailerror, Toast.LENGTH_SHORT).show();
				} else {
					AccountBindingProtocol.sendMailcode(sendvCodeCallback, account);
					mTimebtn.startCount();
				}
			}
		}
	};
	
	// 发送验证码请求回调
	private StringCallback sendvCodeCallback = new StringCallback() {
		// Failures are only printed; the countdown keeps running and no message is shown.
		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
		}

		@Override
		public void onResponse(String response, int id) {
			Log.e("response", response);
		}
	};
	
	/**
	 * 确认更换账户
	 */
	public void confirmsendBtnClick(View v) {		
		account  = mEditAccount.getText().toString();
		String checkNum = mEditChecknum.getText().toString();
		// Accepts an entry that is valid as either a phone number or a mail address, whatever the
		// type; the type then picks the SMS check or the mail check.
		if (!LoginCheckUtils.checkPhone(account) && !LoginCheckUtils.checkMail(account)) {
			Toast.makeText(BindingActivity.this,
					R.string.account_error, Toast.LENGTH_SHORT).show();
		} else if (checkNum.equals("")) {
			Toast.makeText(BindingActivity.this,
					R.string.checknumnull, Toast.LENGTH_SHORT).show();
		} else if (type == PHONE_BINDING) {
			AccountBindingProtocol.checkSmscode(checkCodeCallback, account, checkNum);
		} else if (type == MAIL_BINDING) {
			AccountBindingProtocol.checkMailcode(checkCodeCallback, account, checkNum);
		}
	}
		
	// 绑定账户请求回调
	private StringCallback checkCodeCallback = new StringCallback() {
		
		@Override
		public void onBefore(Request request, int id) {
			super.onBefore(request, id);
			dialog = new CustomProgress(BindingActivity.this, 0,
					getResources().getString(R.string.plswaiting), false, null);
		}
		
		@Override
		public void onError(Call call, Exception e, int id) {
			Log.e("response", String.valueOf(e.getMessage()));
			dialog.dismissDialog(dialog);
		}
		
		@Override
		public void onResponse(String response, int id) {
			dialog.dismissDialog(dialog);
			try {
				JSONObject resobj = new JSONObject(response);
				String code = resobj.getString("code");
				// Codes beginning with E are failures and codes beginning with S are successes;
				// any other code does nothing and leaves the screen open.
				if (code.startsWith("E")) {
					String errorMsg = resobj.getString("ErrorMsg");
					// The literal message "error" is shown as the mail-already-used string; any
					// other message is shown as received.
					if (errorMsg.equals("error")) {
						ToastUtils.showSafeToast(R.string.mailhasbeenused);
					} else {
						ToastUtils.showSafeToast(errorMsg);
					}
				} else if (code.startsWith("S")) {
					ToastUtils.showSafeToast(R.string.bind_success);
					Intent intent = new Intent();
					intent.putExtra("account", account);
					intent.putExtra("type", type);
					setResult(RESULT_OK, intent);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	};
	
	/**
	 * 返回按钮
	 */
	public void backBtnClick(View v) {
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes the destroy call on to the timed button.
		mTimebtn.onDestroy();
	}
}
