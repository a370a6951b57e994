/*
 * Phone-and-password login screen: it prefills saved credentials, checks both fields, requires the
 * agreement checkbox before starting LoginTask, and handles the task's reply in loginHandler. When
 * the first reply field is not empty, the handler stores the user info through AppSettings, sends
 * a local "loginStateUpdate" broadcast and closes the screen. When it is empty, a failure toast is
 * shown. The agreed flag is shared by the checkbox button, the agreement dialog and attemptLogin,
 * so the dialog can set it and retry the login directly. Both finish() and the handler reset
 * AppSettings.loginShowing, and registration results come back through onActivityResult with
 * request code 1.
 */
package com.pelvito.app.cbc.normal.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import app.prefs.AppSettings;

import net.NetworkUtils;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.mine.about.SettingAbout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import login.LoginTask;

import java.util.Map;

import dialog.AgreementDialog;
import dialog.LoadingDialog;

public class LoginActivity extends Activity {

    final private int loginMode = 1;

    private EditText phoneEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private Button forgetButton;
    private ToggleButton passwordToggle;
    private TextView serviceText;
    /**
     * Created non-cancelable in onCreate and passed to LoginTask. It is shown just before the task
     * starts, and this class dismisses it only in loginHandler when the reply has what == 1.
     */
    private LoadingDialog progressDialog;

    private Button agreeButton;
    /**
     * Starts false each time the activity is created, so the user must tick the box or accept the
     * dialog on every new login screen. The checkbox button toggles it and the dialog's agree
     * action sets it.
     */
    private boolean agreed;
    private AgreementDialog agreementDialog;

    @SuppressLint("HandlerLeak")
    private Handler loginHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            String[] infoarr = (String[]) msg.obj;

            // Only a reply with what == 1 closes the loading dialog; other codes leave it on
            // screen.
            if(msg.what == 1) {
                progressDialog.dismiss();
            }

            if(infoarr[0].isEmpty()) {
                Toast.makeText(LoginActivity.this,"用户名密码登录失败",Toast.LENGTH_LONG).show();
            } else {
                // 用户登录到账号
                if(AppSettings.getInstance(getApplication()).getRegisterPhone().equals(phoneEdit.getText().toString())) {
                    // The tooltip fetch type is "1" when the entered phone equals the number saved
                    // at registration. That saved number is then cleared, so later logins with it
                    // fetch type "2".
                    AppSettings.getInstance(getApplication()).startTooltipFetch("1");
                    AppSettings.getInstance(getApplication()).saveRegisterPhone(""); // 清除注册留存的登录信息
                } else {
                    AppSettings.getInstance(getApplication()).startTooltipFetch("2");
                }

                // After this flag is cleared, the trimmed phone and password are saved together
                // with reply fields 0, 1 and 3 to 6; field 2 is not stored.
                AppSettings.getInstance(getApplicationContext()).loginShowing = false;

                // 进一步保存用户的所有信息
                AppSettings.getInstance(getApplicationContext()).saveUserInfo(phoneEdit.getText().toString().trim(),
                        passwordEdit.getText().toString().trim(),infoarr[0],infoarr[1],infoarr[3],infoarr[4],infoarr[5],infoarr[6]);
                // 发送广播，告知登录状态变化
                Intent intent = new Intent("loginStateUpdate");
                // Local broadcast, so only receivers registered with LocalBroadcastManager in this
                // process learn of the new login state.
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                // Goes through the overridden finish(), which resets loginShowing again and plays
                // the exit animation.
                LoginActivity.this.finish();
            }
        }
    };

    /**
     * Expects both fields to have been checked as non-empty by the login button, because it does
     * no validation itself. With agreement given and a network available, it shows the loading
     * dialog and passes phone, password, loginHandler and the dialog to LoginTask. The result
     * arrives in loginHandler.
     */
    public void attemptLogin(){
        if(agreed){
            // Checked before the dialog is shown, so an offline tap leaves no spinner behind.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
                return;
            }

            progressDialog.show();
            String phone = phoneEdit.getText().toString().trim();
            String pass = passwordEdit.getText().toString().trim();

            LoginTask task = new LoginTask(LoginActivity.this,LoginActivity.this,phone,pass,loginHandler,0,progressDialog);
            task.start2();

        } else {
            // Without agreement, a new AgreementDialog is built on each call, replacing the
            // field's earlier reference.
            agreementDialog = new AgreementDialog(LoginActivity.this,R.style.LoadingDialog,"登录需要同意《用户协议》和《隐私政策》",false);
            agreementDialog.setOnAgreeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agreementDialog.dismiss();
                    agreed = true;
                    // Redraws the checkbox so it matches the flag the dialog just set.
                    agreeButton.setBackgroundDrawable(getResources().getDrawable(agreed?R.drawable.oc_agreement_checked:R.drawable.oc_agreement_unchecked));

                    // agreed is now true, so this call takes the login branch and the recursion
                    // goes only one level deep.
                    attemptLogin();
                }
            });
            agreementDialog.show();
        }
    }

    @Override
    public void finish() {

        AppSettings.getInstance(getApplicationContext()).loginShowing = false;

        // The flag is reset before super.finish() so it is cleared whichever path closes the
        // screen. The transition is set right after finishing so it replaces the default close
        // animation.
        super.finish();
        // 设置退出动画
        overridePendingTransition(R.anim.activity_out_down,2130772005);
    }

    /**
     * Only request code 1, which the register button uses, together with result code 1 copies the
     * returned phone and password into the fields. Any other result leaves the fields unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 请求代码是否与启动活动时传入的代码匹配
        if (requestCode == 1) {
            //1表示注册后跳转
            if (resultCode == 1) {
                // 将注册页面返回的号码和密码填入登录页面
                String phoneString = data.getStringExtra("phone");
                String passwordString = data.getStringExtra("password");
                phoneEdit.setText(phoneString);
                passwordEdit.setText(passwordString);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置显示动画：向上滑动进入并显示
        overridePendingTransition(R.anim.activity_in_up,R.anim.activity_out_down);

        // 请求自定义标题栏
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        // requestWindowFeature above must run before setContentView, and setFeatureInt below only
        // after it, or the custom title bar cannot be installed.
        setContentView(R.layout.activity_login);

        // 设置顶部自定义标题栏
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        // The title views come from the titlebar layout installed by setFeatureInt, not from
        // activity_login.
        TextView titleText = (TextView) findViewById(R.id.title_left_lable);

        titleText.setText("登录");
        // 设置顶部标题栏样式
        ImageView backBtn = (ImageView) findViewById(R.id.title_left_icon);
        backBtn.setImageResource(R.drawable.back);
        backBtn.setPadding(0, 5, 0, 0);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // 获取界面数据用于登录用
        phoneEdit = (EditText)findViewById(R.id.login_edit_phone);
        passwordEdit = (EditText)findViewById(R.id.login_edit_password); // 手机号密码输入框
        loginButton = (Button)findViewById(R.id.login_btn_login); // 登录按钮
        forgetButton = (Button)findViewById(R.id.login_btn_forget); // 忘记密码按钮
        passwordToggle = (ToggleButton)findViewById(R.id.login_tgbtn_hidetext); // 切换是否可视按钮
        agreeButton = (Button)findViewById(R.id.login_btn_agree);

        // 登陆加载进度对话框初始化
        progressDialog = new LoadingDialog(LoginActivity.this,R.style.splashLoadingDialog);
        // Non-cancelable, so the back key cannot hide the spinner while LoginTask runs.
        progressDialog.setCancelable(false);

        // 填充上次保存的账号和密码
        Map loginedInfo = AppSettings.getInstance(getApplicationContext()).getLoginInfo();
        // Each key is filled only if present, so a missing phone or pass leaves that field empty.
        if (loginedInfo.containsKey("phone")) {
            phoneEdit.setText(loginedInfo.get("phone").toString());
        }

        if (loginedInfo.containsKey("pass")) {
            passwordEdit.setText(loginedInfo.get("pass").toString());
        }

        // 设置密码框显示状态切换回调
        passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means visible: HideReturnsTransformationMethod shows the characters,
                // while PasswordTransformationMethod masks them. The caret is then moved to the
                // end so it stays after the text when the display changes.
                if (isChecked) {
                    // 显示密码
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // 隐藏密码
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // 将光标移到最后
                passwordEdit.setSelection(passwordEdit.length());
            }
        });

        // 登录按钮监听回调
        loginButton.setOnClickListener(new View.OnClickListener() {
            // Both fields are trimmed before the empty check, so whitespace-only input is rejected
            // here and never reaches attemptLogin.
            @Override
            public void onClick(View v) {
                // 判断手机号
                if(TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                    Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                attemptLogin();
            }
        });

        // 忘记密码监听回调
        forgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入web界面 setting网页视图，传入type忘记密码
                Intent intent = new Intent(LoginActivity.this, SettingAbout.class);
                intent.putExtra("type", "forget");
                // The forgotten-password flow is a web page opened in SettingAbout and marked with
                // type "forget"; its URL is built from AppSettings.serverBase.
                intent.putExtra("url", AppSettings.serverBase + "/app/updatepass.aspx");
                startActivity(intent);
            }
        });

        // 注册按钮监听回调
        Button registerButton = (Button)findViewById(R.id.login_btn_register);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止重复打开注册页面
                if(!AppSettings.getInstance(getApplicationContext()).registerPageOpen) {
                    // The shared flag is set before launching, so repeat taps do nothing while it
                    // stays true. The page's result returns to onActivityResult with request code
                    // 1.
                    AppSettings.getInstance(getApplicationContext()).registerPageOpen = true;

                    Intent intent = new Intent(LoginActivity.this, SettingAbout.class);
                    intent.putExtra("url", AppSettings.serverBase + "/user/register?mobtype=andr");
                    startActivityForResult(intent, 1);
                }
            }
        });

        // 客服电话
        serviceText = (TextView) findViewById(R.id.login_text_phone);
        String kfPhone = AppSettings.getInstance(getApplicationContext()).getPhoneInfo("kfPhone");
        // An empty stored number falls back to a fixed default, so the label and the dial dialog
        // always have a number to show.
        if(kfPhone.isEmpty()) {
            kfPhone = "13000000000";
        }
        serviceText.setText("客服电话："+kfPhone);

        // A final copy is needed because kfPhone is reassigned above and the anonymous listeners
        // below capture it.
        final String phoneNumber = kfPhone;
        serviceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this,R.style.AlertDialog);
                        builder.setIcon(android.R.drawable.ic_dialog_info);
                        builder.setTitle("示例平台");
                        builder.setMessage("立即联系客服热线："+phoneNumber);
                        builder.setCancelable(false);
                        // 调用拨号页面，并将号码传入
                        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 取消弹窗
                                dialog.dismiss();
                                //隐式意图，动作为拨打电话，传入值为电话号码
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNumber));
                                // Starts the dialer with the number prefilled, in a new task; the
                                // user still has to press call.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                LoginActivity.this.startActivity(intent);
                                // Both dialog buttons clear the showing flag, although the login
                                // screen itself stays open.
                                AppSettings.getInstance(getApplicationContext()).loginShowing = false;
                            }
                        });
                        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 取消弹窗
                                dialog.dismiss();
                                AppSettings.getInstance(getApplicationContext()).loginShowing = false;
                            }
                        });
                        builder.create().show();
                    }
                });
            }
        });

        // 动态文本设置
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Character offsets: 《用户协议》 occupies 7 to 12 and 《隐私政策》 occupies 14 to 19. The
        // end-exclusive ranges 7–13 and 14–20 therefore cover each title with its brackets, and
        // changing this text means changing all four setSpan ranges.
        builder.append("我已阅读并同意《用户协议》和《隐私政策》");
        // 用户协议点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // 启动跳转页面
                Intent intent = new Intent(LoginActivity.this, SettingAbout.class);
                intent.putExtra("url", AppSettings.serverBase + "/app/serveragree.html");
                startActivity(intent);
            }
        };
        // 隐私政策点击事件
        ClickableSpan privacyClickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // 启动跳转页面
                Intent intent = new Intent(LoginActivity.this, SettingAbout.class);
                intent.putExtra("url", AppSettings.serverBase + "/app/privacy.html");
                startActivity(intent);
            }
        };

        TextView agreementText = (TextView)findViewById(R.id.login_text_agreement);
        builder.setSpan(clickableSpan, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(privacyClickableSpan,14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(builder);

        // 添加协议文字的颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.appbackground_shallow));
        ForegroundColorSpan colorSpanTwo = new ForegroundColorSpan(getResources().getColor(R.color.appbackground_shallow));
        // The color spans are added to the builder after the first setText, so the text is set
        // again below to display them.
        builder.setSpan(colorSpan, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(colorSpanTwo, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 使协议链接可点击
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod routes taps to the ClickableSpans; without it the two titles would
        // not respond to clicks.
        agreementText.setText(builder);

        // 是否同意按钮
        agreeButton.setBackgroundDrawable(getResources().getDrawable(agreed?R.drawable.oc_agreement_checked:R.drawable.oc_agreement_unchecked));
        // agreed is still false at this point, so the box starts unchecked. Each tap flips the
        // flag and redraws the matching drawable.
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreed = !agreed;
                agreeButton.setBackgroundDrawable(getResources().getDrawable(agreed?R.drawable.oc_agreement_checked:R.drawable.oc_agreement_unchecked));
            }
        });
    }

}
