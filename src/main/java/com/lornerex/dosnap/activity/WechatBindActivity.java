/*
 * Links a phone number or email to an account and sets its password, across two pages of a
 * ViewFlipper. onCreate reads the user name, id, identifier, token and a stored login response
 * from the intent extras. On page 0 the user requests a code by SMS or mail, and nextBtnClick then
 * verifies it through checkCodeCallback, which moves to page 1 on success. comitBtnClick sends the
 * password. On success, commitCallback sets the result and calls requestLogin, which copies the
 * stored response into DosnapApp's static session fields and broadcasts wechatlogin.
 */
package com.lornerex.dosnap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.protocol.AccountBindingProtocol;
import com.lornerex.dosnap.utils.CustomProgress;
import com.lornerex.dosnap.utils.LoginCheckUtils;
import com.lornerex.dosnap.utils.ToastUtils;
import com.lornerex.dosnap.view.AvatarView;
import com.lornerex.dosnap.view.TimeButton;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatBindActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = getClass().getSimpleName();
    @BindView(R.id.avatarview)
    AvatarView mAvatarview;
    @BindView(R.id.tv_username)
    TextView mTvUsername;

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.flipper)
    ViewFlipper mViewFlipper;

    //动画
    Animation lInAnim;
    Animation lOutAnim;
    Animation rInAnim;
    Animation rOutAnim;

    //账号、验证码与设置新密码
    private EditText mForuser, mForchecknum, mFornewpass;
    private TimeButton mForTimeBtn;
    private ImageButton mImgBtnForclean, mImgBtnForshow;
    private boolean showPassword = false;
    private CustomProgress dialog;
    private String account;
    /**
     * Set when a code is requested with the time button, from the form the account had at that
     * moment. nextBtnClick and comitBtnClick use it to pick the phone or mail endpoints, not the
     * form of whatever is typed later.
     */
    private boolean isPhoneAccount;
    private String username;
    private int userid;
    private String identifier;
    private String token;
    /**
     * The login response passed in by the caller. requestLogin parses it only after the password
     * has been set.
     */
    private String response;
    /**
     * Becomes true only when commitCallback sees a success code. It is returned to the caller as
     * the isrest extra.
     */
    private boolean isrest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechatbind);
        ButterKnife.bind(this);
        Bundle b = getIntent().getExtras();
        // With no extras, the fields keep their defaults: userid is 0 and the strings are null, so
        // the greeting begins with the text null.
        if(b != null){
            username = b.getString("username");
            userid = b.getInt("userid");
            identifier = b.getString("identifier");
            token = b.getString("token");
            response = b.getString("response");
        }
        mAvatarview.set(userid,0,false);
        mTvUsername.setText(username+"，请完善dosnap资料");

        lInAnim = AnimationUtils.loadAnimation(this, R.anim.left_in);
        lOutAnim = AnimationUtils.loadAnimation(this, R.anim.left_out);
        rInAnim = AnimationUtils.loadAnimation(this, R.anim.right_in);
        rOutAnim = AnimationUtils.loadAnimation(this, R.anim.right_out);
        initView();
        // mForuser exists only after initView, so the focus listener must be attached after that
        // call. The time button is handed the saved state here and gets onDestroy later, which
        // ties it to the activity lifecycle.
        mForuser.setOnFocusChangeListener(foruserListener);
        mForTimeBtn.onCreate(savedInstanceState);
    }

    //初始化控件
    private void initView() {
        // These views are found by hand rather than through the binding. They must be looked up
        // before any listener here or in onCreate touches them.
        mForuser = (EditText) findViewById(R.id.foruser);
        mImgBtnForclean = (ImageButton) findViewById(R.id.imgBtn_Forclean);
        mFornewpass = (EditText) findViewById(R.id.fornewpass);
        mImgBtnForshow = (ImageButton) findViewById(R.id.imgBtn_Forshow);
        mForchecknum = (EditText) findViewById(R.id.forchecknum);
        mForTimeBtn = (TimeButton) findViewById(R.id.forTimeBtn);

        mImgBtnForclean.setOnClickListener(this);
        mImgBtnForshow.setOnClickListener(this);
        mForTimeBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBtn_Forclean:
                mForuser.setText("");
                break;
            case R.id.imgBtn_Forshow:
                showMyPsw(mFornewpass, mImgBtnForshow);
                break;
            case R.id.forTimeBtn:
                // This local hides the account field, which only nextBtnClick sets. The value is
                // tried as a phone first, then as a mail address; one matching neither shows a
                // toast, sends nothing and clears isPhoneAccount.
                String account = mForuser.getText().toString();
                if (LoginCheckUtils.checkPhone(account)) {
                    AccountBindingProtocol.sendSmscode(sendvCodeCallback, account);
                    // The countdown starts as soon as the request is queued, without waiting for
                    // the reply.
                    mForTimeBtn.startCount();
                    isPhoneAccount = true;
                } else if (LoginCheckUtils.checkMail(account)) {
                    AccountBindingProtocol.sendMailcode(sendvCodeCallback, account);
                    mForTimeBtn.startCount();
                    isPhoneAccount = false;
                } else {
                    Toast.makeText(this, R.string.inputcorrectphonemail, Toast.LENGTH_SHORT).show();
                    isPhoneAccount = false;
                }
                break;
        }
    }

    /**
     * 密码是否显示
     * @param etView  输入框
     * @param showBtn 显示或隐藏密码状态
     */
    private void showMyPsw(EditText etView, ImageButton showBtn) {
        // showPassword flips on each call. From false it reveals the text and shows icon_password;
        // from true it masks the text again and shows icon_eyes.
        if (!showPassword) {
            showPassword = showPassword ? false : true;
            showBtn.setImageResource(R.drawable.icon_password);
            //显示输入密码
            etView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            showPassword = showPassword ? false : true;
            showBtn.setImageResource(R.drawable.icon_eyes);
            etView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    public void backBtnClick(View view) {
        // The reverse animations are set only for this step, and the forward pair is put back
        // afterwards. That way the later move to page 1 in checkCodeCallback slides forward.
        mViewFlipper.setInAnimation(null);
        mViewFlipper.setOutAnimation(null);
        mViewFlipper.setInAnimation(lInAnim);
        mViewFlipper.setOutAnimation(rOutAnim);
        // On page 0 the back button leaves the activity; on page 1 it returns to page 0.
        if (mViewFlipper.getDisplayedChild() == 0)
            finish();
        else
            mViewFlipper.setDisplayedChild(mViewFlipper.getDisplayedChild() - 1);
        mViewFlipper.setInAnimation(null);
        mViewFlipper.setOutAnimation(null);
        mViewFlipper.setInAnimation(rInAnim);
        mViewFlipper.setOutAnimation(lOutAnim);
    }

    public void nextBtnClick(View view) {
        account = mForuser.getText().toString();
        String checkNum=mForchecknum.getText().toString();
        // Checks run in order: the account format first, then an empty code. Only then is the code
        // verified, through the phone or mail endpoint chosen by isPhoneAccount, together with the
        // identifier and token from the intent.
        if (!LoginCheckUtils.checkPhone(account)&&!LoginCheckUtils.checkMail(account)) {
            Toast.makeText(this, R.string.account_error, Toast.LENGTH_SHORT).show();
        }else if(checkNum.equals("")){
            Toast.makeText(this, R.string.checknumnull, Toast.LENGTH_SHORT).show();
        }else if (isPhoneAccount) {
            AccountBindingProtocol.checkSmscode(checkCodeCallback,identifier,token,account,checkNum);
        } else {
            AccountBindingProtocol.checkMailcode(checkCodeCallback,identifier,token,account,checkNum);
        }
    }

    public void comitBtnClick(View view) {
        String password = mFornewpass.getText().toString();
        // An empty password stops here with a toast and sends no request.
        if(TextUtils.isEmpty(password)){
            ToastUtils.showSafeToast(R.string.inputpass);
            return;
        }
        if(isPhoneAccount){
            AccountBindingProtocol.phoneSetPassword(commitCallback,identifier,token,account,password);
        }else{
            AccountBindingProtocol.mailSetPassword(commitCallback,identifier,token,account,password);
        }
    }

    /**
     * 输入框监听事件
     */
    private View.OnFocusChangeListener foruserListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On focus, the clear button is shown only if the field already has text, and the
            // watcher keeps it in step while typing. Losing focus always hides it.
            if (hasFocus) {
                if (((EditText) v).getText().toString().length() > 0)
                    mImgBtnForclean.setVisibility(View.VISIBLE);
                else
                    mImgBtnForclean.setVisibility(View.INVISIBLE);
                mForuser.addTextChangedListener(userTextWatcher);

            } else {
                mImgBtnForclean.setVisibility(View.INVISIBLE);
            }
        }
    };
    private TextWatcher userTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (charSequence.length() > 0) {
                mImgBtnForclean.setVisibility(View.VISIBLE);
            } else {
                mImgBtnForclean.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    private StringCallback sendvCodeCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject object = new JSONObject(response);
                // Only codes starting with E are reported, using the ErrorMsg field; any other
                // reply stays silent.
                if(object.getString("code").startsWith("E")){
                    ToastUtils.showSafeToast(object.getString("ErrorMsg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private StringCallback commitCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject object = new JSONObject(response);
                // Any code starting with "S" is success. isrest and the result are set before
                // finish, so the caller receives true.
                if(object.getString("code").startsWith("S")){
                     isrest = true;
                    Intent intent = new Intent();
                    intent.putExtra("isrest",isrest);
                    setResult(RESULT_OK,intent);
                    // requestLogin copies the stored login response into DosnapApp before the
                    // screen closes. If that stored response is not a success, it shows its
                    // ErrorMsg instead.
                    requestLogin();
                    finish();
                }else{
                    ToastUtils.showSafeToast(R.string.operate_failed);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private StringCallback checkCodeCallback = new StringCallback() {
        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            // The progress dialog is created when the request starts. onError and onResponse both
            // dismiss this same instance, so they rely on onBefore having run first.
            dialog = new CustomProgress(WechatBindActivity.this, 0, getResources().getString(R.string.plswaiting), false, null);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            dialog.dismissDialog(dialog);
        }

        @Override
        public void onResponse(String response, int id) {
            // Dismissed before parsing, so the dialog closes even when the reply is malformed.
            dialog.dismissDialog(dialog);
            try {
                JSONObject resobj = new JSONObject(response);
                String code = resobj.getString("code");
                // E codes show ErrorMsg and stay on page 0, and S codes move to the password page.
                // A code starting with anything else does nothing.
                if (code.startsWith("E")) {
                    String errorMsg = resobj.getString("ErrorMsg");
                    Toast.makeText(WechatBindActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                } else if (code.startsWith("S")) {
                    mViewFlipper.setDisplayedChild(1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Parses the response saved from the intent rather than making a new request; a malformed
     * value only logs a JSONException.
     */
    private void requestLogin(){
        try {
            JSONObject object = new JSONObject(response);
            if(object.getString("code").startsWith("S")){
                JSONObject userinfo = object.getJSONObject("userinfo");
                // On an S code, the session token, identifier and timeout are stored in
                // DosnapApp's static fields, along with the user's id, name and text.
                DosnapApp.token = object.getString("token");
                DosnapApp.identifier =object.getString("identifier");
                DosnapApp.timeout = object.getInt("timeout");

                DosnapApp.userid=userinfo.getInt("userid");
                DosnapApp.username=userinfo.getString("username");
                DosnapApp.usertext=userinfo.getString("usertext");
                // gender is read in its own try, so a missing or non-numeric gender is only logged
                // and the broadcast and finish below still happen.
                try{
                    DosnapApp.gender = userinfo.getInt("gender");
                }catch(Exception ex){
                    ex.printStackTrace();
                }
                // Sent after the session fields are stored, so any receiver sees them already set.
                Intent broadcastIntent = new Intent("wechatlogin");
                sendBroadcast(broadcastIntent);
                finish();
            }else{
                String error= object.getString("ErrorMsg");
                Toast.makeText(this,error,Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the destroy event on to the time button, matching the onCreate call it received
        // with the saved state.
        mForTimeBtn.onDestroy();
        Intent intent = new Intent();
        // A success sets the result before finish; a result set here, in onDestroy, may come
        // after the result has already been sent back.
        intent.putExtra("isrest",isrest);
        setResult(RESULT_OK,intent);
    }
}
