/*
 * Lets the user set a new password for an account given as a phone number or email address.
 * ButterKnife binds the title and the two input fields in onCreate. The confirm button checks the
 * input and sends the request through AccountBindingProtocol, whose reply arrives in
 * commitCallback. A success code shows a toast and closes the screen.
 */
package com.lornerex.dosnap.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.protocol.AccountBindingProtocol;
import com.lornerex.dosnap.utils.LoginCheckUtils;
import com.lornerex.dosnap.utils.ToastUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPswActivity extends BaseActivity {


    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.edit_account)
    EditText editAccount;
    @BindView(R.id.edit_checknum)
    EditText editChecknum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpsw);
        ButterKnife.bind(this);
        title.setText(getResources().getString(R.string.set_password));
    }

    public void confirmsendBtnClick(View view){
        String account = editAccount.getText().toString();
        String newPsw = editChecknum.getText().toString();

        // An empty password stops here, before the account is checked.
        if( TextUtils.isEmpty(newPsw)) {
            ToastUtils.showSafeToast(R.string.inputpass);
            return;
        }
        // The account is tried as a phone number first, then as an email; anything else shows an
        // error and sends nothing.
        if (LoginCheckUtils.checkPhone(account)) {
            AccountBindingProtocol.phoneSetPassword(commitCallback, account, newPsw);
        }else if (LoginCheckUtils.checkMail(account)){
            AccountBindingProtocol.mailSetPassword(commitCallback, account, newPsw);
        }else {
            ToastUtils.showSafeToast(R.string.account_error);
        }
    }

    private StringCallback commitCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // A network or request failure shows the generic failure toast.
            ToastUtils.showSafeToast(R.string.operate_failed);
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject resobj = new JSONObject(response);
                String code = resobj.getString("code");
                // Any code starting with "S" counts as success; a reply that cannot be parsed is
                // only logged, with no toast.
                if (code.startsWith("S")) {
                    ToastUtils.showSafeToast(R.string.reset_success);
                    finish();
                }else {
                    ToastUtils.showSafeToast(R.string.operate_failed);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public void backBtnClick(View v){
        finish();
    }
}
