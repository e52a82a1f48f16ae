/*
 * Collects a pay password in a PasswordInputView and reacts only when the entry reaches the view's
 * maximum length. Launched with TypeKey set to Type_GetPayPWD, it returns the entry under
 * backPwdKEY with SuccessResultCode. With any other type, or none, the first full entry clears the
 * field and asks for a new password, and the second disables the field. onCreate runs initViews,
 * initData, setViewData and setListenner in that order, so currentType is read before the finish
 * listener is attached.
 */
package com.jaldalia.cw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.PasswordInputView;

public class UpdatePayPwdActivity extends BaseActivity implements PasswordInputView.OnFinishListener {

    /**
     * Intent extra key for the mode; a missing extra reads as -1, which takes the two-step branch.
     */
    public static final String TypeKey = "UpdatePayPwdActivity_TypeKey";

    public static final int SuccessResultCode = 100;
    public static final int Type_GetPayPWD = 10;

    public static final String backPwdKEY = "UpdatePayPwdActivity_backPwdKEY";



    @Bind(R.id.header)
    HeaderView header;
    @Bind(R.id.password_view)
    PasswordInputView passwordInputView;
    @Bind(R.id.tv)
    TextView tv;
    /**
     * Stays false until the first full entry in two-step mode, so only the next full entry is
     * treated as the new password.
     */
    private boolean isNewPwd = false;

    private int currentType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pay_pwd);
        ButterKnife.bind(this);
        initViews();
        initData();
        setViewData();
        setListenner();
    }

    @Override
    protected void initViews() {
        header.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setViewData() {
        header.setCenterText("畅包支付密码");

        currentType=getIntent().getIntExtra(TypeKey,-1);
        // forgetpwd is already bound here because ButterKnife.bind runs earlier in onCreate; the
        // link is hidden again once the new-password step starts.
        forgetpwd.setVisibility(View.VISIBLE);
        if (currentType!=Type_GetPayPWD){
            tv.setText(getResources().getString(R.string.me_iniputpwd));
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListenner() {
        passwordInputView.setOnFinishListener(this);
    }

    @Bind(R.id.forgetpwd)
    TextView forgetpwd;

    @OnClick(R.id.forgetpwd)
    public void forget(View view){
        Intent intent=new Intent();
        intent.setClass(this,MySheZhiPayPwd.class);
        startActivity(intent);
    }


    @Override
    public void setOnPasswordFinished() {
        if (passwordInputView.getOriginText().length() == passwordInputView.getMaxPasswordLength()) {
            if (currentType==Type_GetPayPWD){
                // Returns the launching intent itself, with the typed password added, as the
                // result data.
                setResult(SuccessResultCode,getIntent().putExtra(backPwdKEY,passwordInputView.getOriginText()));
                finish();
            }else{
                if (!isNewPwd){
                    ToastUtil("请输入新支付密码");
                    tv.setText("请输入新支付密码");
                    passwordInputView.clearComposingText();
                    passwordInputView.setText("");
                    isNewPwd=true;
                    forgetpwd.setVisibility(View.GONE);

                }else{
                    passwordInputView.setEnabled(false);
                    ToastUtil("支付密码已输入");
                }
            }

        }
    }
}
