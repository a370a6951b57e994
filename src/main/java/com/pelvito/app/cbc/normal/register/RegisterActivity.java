/*
 * Runs a phone-number sign-up screen. The user picks a personal or company account, requests an
 * SMS code, fills in the form and must accept the agreement before registering. SmsCodeTask and
 * RegisterTask run on plain threads and read a state code from the JSON reply. Each passes that
 * code as a String in Message.obj, with what=1, to smsHandler or registerHandler on the main
 * thread. After a successful registration, registerHandler switches to the success layout and
 * sends itself what=2 messages, one per second, until the screen closes. The fields agreed,
 * isPersonal and countdown link the click listeners, the handlers and finish().
 */
package com.pelvito.app.cbc.normal.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.prefs.AppSettings;

import net.ApiClient;
import net.NetworkUtils;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.mine.about.SettingAbout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import dialog.AgreementDialog;
import dialog.LoadingDialog;

/**
 * 注册
 */
public class RegisterActivity extends Activity{

	private EditText phoneInput;
	private EditText codeInput;
	private EditText passwordInput;
	private Button getCodeButton;
	private Button registerButton;
	private Button agreeButton;
	private ToggleButton passwordToggle;

	private LoadingDialog loadingDialog;                    // 进度动画
	private AgreementDialog agreementDialog;                // 用户协议对话框

	private LinearLayout phoneStepLayout;                   // 手机号验证
	private LinearLayout successLayout;                     // 注册成功，倒计时

	private TextView serviceTextView;                       // 客服电话号码
	private TextView accountText;                           // 提示用户手机号
	private TextView countdownText;                         // 显示"秒后自动跳转"
	private TextView serviceHintText;                       // 提示客服随后联系

	/**
	 * Starts false and must be true before any registration request is sent; it is set by the
	 * checkbox button or by the agree button in the agreement dialog.
	 */
	private boolean agreed;

	/**
	 * Stays null until the server confirms an SMS was sent; onDestroy checks for null before
	 * cancelling it.
	 */
	private SmsCountDownTimer smsTimer;

	private EditText nameInput;
	private LinearLayout companyLayout;
	private EditText companyInput;
	/**
	 * Defaults to false, so the form starts in company mode; onCreate styles the company button as
	 * selected to match. It picks the "type" value (0 personal, 1 company) and whether company
	 * text is sent.
	 */
	private boolean isPersonal;

	/**
	 * After a successful registration it counts down from 10 toward 0, which closes the screen.
	 * finish() sets it to -1 so that any delayed tick already queued falls into neither countdown
	 * branch, and the chain stops.
	 */
	private int countdown;                                  // 自动跳转剩余秒数

	/**
	 * Requires exactly 11 digits with a leading 1: "13912345678" passes, while "2391234567" (wrong
	 * first digit) and "1391234567" (10 digits) fail.
	 */
	private boolean isValidPhone(String phoneNumber) {
		String content = phoneNumber;
		final String REG = "^1\\d{10}$";
		Pattern pattern = Pattern.compile(REG);
		Matcher matcher = pattern.matcher(content);
		return matcher.matches();
	}

	/**
	 * Shows the loading dialog before checking the network, so the offline branch has to dismiss
	 * it again. On success the dialog stays up until registerHandler receives the result.
	 */
	private void attemptRegister() {
        if (agreed){
            loadingDialog.show();
            if (NetworkUtils.isNetworkAvailable(this)) {
                new Thread(new RegisterTask()).start();
            } else {
                loadingDialog.dismiss();
                Toast.makeText(this, "网络未连接", Toast.LENGTH_LONG).show();
            }
        }else {
            // When the user has not agreed, this dialog's agree button sets agreed, updates the
            // checkbox image and calls attemptRegister again, which now takes the agreed branch
            // and starts the request.
            agreementDialog = new AgreementDialog(this, R.style.DialogTheme, "注册需要同意《用户协议》和《隐私政策》", false).setOnAgreeListener(new Button.OnClickListener() {
                @Override
                public void onClick(View view) {
                    agreementDialog.dismiss();
                    agreed = true;
                    agreeButton.setBackgroundDrawable(getResources().getDrawable(agreed ? R.drawable.checkbox_highlighted_holo_light : R.drawable.icon_msg_subscribe_check_normal_112));
                    attemptRegister();
                }
            });
            agreementDialog.show();
        }
	}

	/**
	 * Besides closing the screen, stops the success countdown and clears the page-open flag in the
	 * shared settings; the exit animation is applied after super.finish().
	 */
	@Override
	public void finish() {
		this.countdown = -1;
		AppSettings.getInstance(getApplicationContext()).registerPageOpen = false;
		super.finish();
		overridePendingTransition(R.anim.blank, R.anim.f_translate_out_L_R);
	}

	/**
	 * Handles two kinds of message: what=1 carries the registration state string from
	 * RegisterTask, and what=2 is a countdown tick that this handler posts to itself.
	 */
	private Handler registerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String registerState = (String) msg.obj;
			loadingDialog.dismiss();

			if (msg.what == 1) {

				// State "1" means success; "0", "2" and "3" each show their own toast. Any other
				// value shows nothing beyond dismissing the loading dialog.
				if (registerState.equals("0")) {
					Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_LONG).show();
				} else if (registerState.equals("2")) {
					Toast.makeText(RegisterActivity.this, "验证码错误", Toast.LENGTH_LONG).show();
				} else if (registerState.equals("3")) {
					Toast.makeText(RegisterActivity.this, "用户已存在", Toast.LENGTH_LONG).show();
				} else if (registerState.equals("1")) {
					AppSettings.getInstance(getApplication()).saveRegisterPhone(phoneInput.getText().toString());      // 保存账户
					accountText.setText("您的账户：" + phoneInput.getText().toString());
					// Starts the countdown at 10 and sends the first tick at once, so the text
					// shows 10 down to 1 and finish() runs about 10 seconds later.
					countdown = 10;
					phoneStepLayout.setVisibility(View.GONE);
					successLayout.setVisibility(View.VISIBLE);

					Message message = Message.obtain();
					message.what = 2;
					registerHandler.sendMessage(message);

				}

			} else if (msg.what == 2) {

				// A positive value shows the remaining seconds and schedules the next tick 1000 ms
				// later, which first decrements the counter. Zero closes the screen. The -1 set by
				// finish() matches neither branch, so the loop ends.
				if (countdown == 0){
					finish();
				}
				else if (countdown > 0){
					countdownText.setText(countdown+"秒后自动跳转");
					RegisterActivity.this.registerHandler.postDelayed(new Runnable() {
						@Override
						public void run() {

							countdown--;
							Message message = Message.obtain();
							message.what = 2;
							registerHandler.sendMessage(message);

						}
					}, 1000);

				}


			}

		}
	};

	/**
	 * Receives the SMS request result from SmsCodeTask as what=1 with the state string in obj, and
	 * always dismisses the loading dialog first.
	 */
	private Handler smsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			String sendState = (String) msg.obj;
			loadingDialog.dismiss();

			if (msg.what == 1) {
				if (sendState.equals("2")) {
					Toast.makeText(RegisterActivity.this, "用户已存在", Toast.LENGTH_LONG).show();
				} else if (sendState.equals("1")){
					Toast.makeText(RegisterActivity.this, "验证码已发送至手机短信,请查收", Toast.LENGTH_LONG).show();

					// Blocks repeated code requests until the timer's onFinish makes the button
					// clickable again.
					getCodeButton.setClickable(false);
					// Ticks every second for 120 seconds; a new timer is created for each
					// successful send.
					smsTimer = new SmsCountDownTimer(120 * 1000, 1 * 1000);            // 设置倒计时120秒,间隔1秒
					smsTimer.start();
				} else {
					Toast.makeText(RegisterActivity.this, "发送失败", Toast.LENGTH_LONG).show();
				}

			}

		}
	};

	/**
	 * Drives the resend label on getCodeButton. Each tick shows the whole seconds left in red, and
	 * onFinish restores the resend text and makes the button clickable.
	 */
	public class SmsCountDownTimer extends CountDownTimer {

		public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCodeButton.setText("重新获取");
			getCodeButton.setClickable(true);
		}

		@Override
		public void onTick(long mi) {
			// Uses integer division, so 119500 ms remaining shows as 119.
			getCodeButton.setText(Html.fromHtml("<font color=\"red\">"+ mi / 1000 +"</font>秒后重新获取"));
		}

	}

	/**
	 * Runs off the main thread, requests an SMS code for the trimmed phone number and forwards the
	 * "smsCheckState" value to smsHandler.
	 */
	public class SmsCodeTask implements Runnable {

		@Override
		public void run() {
			String response = ApiClient.request("Vip_Reg_smscode", new String[] { "phone", "pass"},
					new Object[] { phoneInput.getText().toString().trim(), "API_PASS_PLACEHOLDER"});
			// Falls back to "0" when the reply is not valid JSON or lacks the key; smsHandler
			// treats "0" as a failed send.
			String sendState = "0";
			try {
				JSONObject jsRegisterState = new JSONObject(response);
				sendState = jsRegisterState.get("smsCheckState").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = sendState;
			smsHandler.sendMessage(msg);
		}

	}

	/**
	 * Runs off the main thread, sends the registration form and forwards the "RegState" value to
	 * registerHandler.
	 */
	public class RegisterTask implements Runnable {

		@Override
		public void run() {
			AppSettings.serviceUrl();
			// In personal mode it sends type "0" and an empty company; otherwise it sends type "1"
			// and the trimmed company name. The name field is sent as "lxr" in both modes.
			String response = ApiClient.request("Vip_Reg_New", new String[] { "phone", "smscode", "regpass", "regsource", "pass", "type", "company", "lxr"},
					new Object[] { phoneInput.getText().toString().trim(), codeInput.getText().toString().trim(), passwordInput.getText().toString().trim(), "ADR", "API_PASS_PLACEHOLDER", isPersonal ? "0" :"1", isPersonal ? "": companyInput.getText().toString().trim(),nameInput.getText().toString().trim()});
			// Keeps "0" when parsing fails, which registerHandler reports as a failed
			// registration.
			String registerState = "0";
			try {
				JSONObject jsRegisterState = new JSONObject(response);
				registerState = jsRegisterState.get("RegState").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = registerState;
			registerHandler.sendMessage(msg);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.translate_in, R.anim.blank);

		// The custom title feature has to be requested before setContentView; setFeatureInt then
		// installs the title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_sign_up);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_text);

		((TextView) findViewById(R.id.title_text)).setText("注册");

		ImageView imageBreak = (ImageView) findViewById(R.id.image_title_left);
		imageBreak.setImageResource(R.drawable.return_btn_selector);
		imageBreak.setPadding(0, 5, 0, 0);
		imageBreak.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		loadingDialog = new LoadingDialog(this, R.style.LoaddingDialog);
		// Not cancellable, so the user cannot dismiss it while a request is running; only the
		// handlers or the offline branches close it.
		loadingDialog.setCancelable(false);

		phoneInput = (EditText) findViewById(R.id.input_phone);
		codeInput = (EditText) findViewById(R.id.input_sign_up_code);
		passwordInput = (EditText) findViewById(R.id.input_password);
		registerButton = (Button) findViewById(R.id.btn_register);
		getCodeButton = (Button) findViewById(R.id.button_get_code);
		agreeButton = (Button)findViewById(R.id.btn_checkbox_agree);

        nameInput = (EditText) findViewById(R.id.input_name);
        companyInput = (EditText) findViewById(R.id.input_company);
        companyLayout = (LinearLayout) findViewById(R.id.layout_company);
		((Button) findViewById(R.id.btn_company)).setBackground(getResources().getDrawable(R.drawable.shape_line_rightbottom));
		((Button) findViewById(R.id.btn_personal)).setBackground(getResources().getDrawable(R.drawable.shape_line_right));

		// 手机号输入界面、成功注册自动跳转界面切换
		phoneStepLayout = (LinearLayout) findViewById(R.id.layout_step_one);
		successLayout = (LinearLayout) findViewById(R.id.layout_success);
		phoneStepLayout.setVisibility(View.VISIBLE);
		successLayout.setVisibility(View.GONE);

		accountText = (TextView) findViewById(R.id.text_number);
		serviceHintText = (TextView) findViewById(R.id.text_service_hint);
        countdownText = (TextView) findViewById(R.id.text_countdown_finish);

        // The company button and its text label share the same action: they switch to company
        // mode, show the company field and swap the two button backgrounds so the selected one
        // gets the bottom-line shape.
        findViewById(R.id.btn_company).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.isPersonal = false;
                RegisterActivity.this.companyLayout.setVisibility(View.VISIBLE);
                ((Button) RegisterActivity.this.findViewById(R.id.btn_company)).setBackground(RegisterActivity.this.getResources().getDrawable(R.drawable.shape_line_rightbottom));
                ((Button) RegisterActivity.this.findViewById(R.id.btn_personal)).setBackground(RegisterActivity.this.getResources().getDrawable(R.drawable.shape_line_right));
            }
        });
		findViewById(R.id.text_company).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                RegisterActivity.this.isPersonal = false;
                RegisterActivity.this.companyLayout.setVisibility(View.VISIBLE);
                ((Button) RegisterActivity.this.findViewById(R.id.btn_company)).setBackground(RegisterActivity.this.getResources().getDrawable(R.drawable.shape_line_rightbottom));
                ((Button) RegisterActivity.this.findViewById(R.id.btn_personal)).setBackground(RegisterActivity.this.getResources().getDrawable(R.drawable.shape_line_right));
            }
        });
        // The personal button and its label set personal mode, hide the company field and reverse
        // the background swap.
        findViewById(R.id.btn_personal).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.isPersonal = true;
                RegisterActivity.this.companyLayout.setVisibility(View.GONE);
                ((Button) RegisterActivity.this.findViewById(R.id.btn_company)).setBackground(RegisterActivity.this.getResources().getDrawable(R.drawable.shape_line_right));
                ((Button) RegisterActivity.this.findViewById(R.id.btn_personal)).setBackground(RegisterActivity.this.getResources().getDrawable(R.drawable.shape_line_rightbottom));
            }
        });
        findViewById(R.id.text_personal).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.isPersonal = true;
                RegisterActivity.this.companyLayout.setVisibility(View.GONE);
                ((Button) RegisterActivity.this.findViewById(R.id.btn_company)).setBackground(RegisterActivity.this.getResources().getDrawable(R.drawable.shape_line_right));
                ((Button) RegisterActivity.this.findViewById(R.id.btn_personal)).setBackground(RegisterActivity.this.getResources().getDrawable(R.drawable.shape_line_rightbottom));
            }
        });

        // 获取短信验证码
        getCodeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Only a number that passes isValidPhone starts a request; the loading dialog then
                // stays up until smsHandler receives the result.
                if (!RegisterActivity.this.phoneInput.getText().toString().equals("") && isValidPhone(phoneInput.getText().toString())) {
                    loadingDialog.show();
                    if (NetworkUtils.isNetworkAvailable(RegisterActivity.this)) {
                        new Thread(new SmsCodeTask()).start();
                    } else {
                        loadingDialog.dismiss();
                        Toast.makeText(RegisterActivity.this, "网络未连接", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(RegisterActivity.this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
                }
			}
		});

		registerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checks fields in a fixed order: phone, SMS code, password, name, then company
				// name in company mode. The first failing check shows its toast, and only a fully
				// valid form reaches attemptRegister.
				if (!RegisterActivity.this.phoneInput.getText().toString().equals("") && isValidPhone(phoneInput.getText().toString())) {
					if (!codeInput.getText().toString().equals("")) {
						String password = passwordInput.getText().toString();
						// The password must be non-empty and at least 6 characters long.
						if (!password.equals("") && password.length() >= 6) {
							if (!RegisterActivity.this.nameInput.getText().toString().equals("")) {
								if (RegisterActivity.this.isPersonal || !RegisterActivity.this.companyInput.getText().toString().equals("")) {
                                    attemptRegister();
                                } else {
								    Toast.makeText(RegisterActivity.this, "请输入您的企业名称", Toast.LENGTH_LONG).show();
                                }
							} else {
                                Toast.makeText(RegisterActivity.this, "请输入您的姓名", Toast.LENGTH_LONG).show();
                            }
						} else {
							Toast.makeText(RegisterActivity.this, "请输入正确的密码(6-20位)", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(RegisterActivity.this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
				}
			}
		});

        // In the agreement sentence, offsets 7 to 13 cover 《用户协议》 and offsets 14 to 20 cover
        // 《隐私政策》, since each title with its brackets takes six characters. Each span opens
        // SettingAbout with the matching page URL.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String agreementText = "我已阅读并同意《用户协议》和《隐私政策》";
        builder.append(agreementText);

        ClickableSpan clickableSpanServer = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(RegisterActivity.this, SettingAbout.class);
                it.putExtra("url", AppSettings.serverBase + "/app/serveragree.html");
                startActivity(it);
            }
        };
        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(RegisterActivity.this, SettingAbout.class);
                it.putExtra("url", AppSettings.serverBase + "/app/privacy.html");
                startActivity(it);
            }
        };
        TextView textList = (TextView) findViewById(R.id.sign_up_agreement);
        builder.setSpan(clickableSpanServer, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickableSpanPrivacy, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textList.setText(builder);

        // Colors the same two ranges as the clickable spans, so only the two titles appear as
        // links.
        ForegroundColorSpan ColorSpanServer = new ForegroundColorSpan(getResources().getColor(R.color.linkBlue));
        ForegroundColorSpan ColorSpanPrivacy = new ForegroundColorSpan(getResources().getColor(R.color.linkBlue));

        builder.setSpan(ColorSpanServer, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(ColorSpanPrivacy, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the titles
        // would not respond.
        textList.setMovementMethod(LinkMovementMethod.getInstance());
        textList.setText(builder);

		// Sets the initial checkbox image from agreed, which is false at this point; the click
		// listener below toggles the flag and the image together.
		agreeButton.setBackgroundDrawable(this.getResources().getDrawable(agreed ? R.drawable.checkbox_highlighted_holo_light : R.drawable.icon_msg_subscribe_check_normal_112));
		agreeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				agreed = !agreed;
				agreeButton.setBackgroundDrawable(RegisterActivity.this.getResources().getDrawable(agreed ? R.drawable.checkbox_highlighted_holo_light : R.drawable.icon_msg_subscribe_check_normal_112));

			}
		});

		serviceTextView = (TextView) findViewById(R.id.text_need_help);
		String phoneNum = AppSettings.getInstance(getApplicationContext()).getPhoneInfo("kfPhone");
		// Uses a fixed fallback number when the settings hold no customer service phone.
		if (phoneNum.isEmpty()){
			phoneNum = "13800000000";
		}
		serviceTextView.setText("客服电话：" + phoneNum);

		final String phone = phoneNum;
		serviceTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a non-cancellable dialog, so only its two buttons can close it.
				RegisterActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this,R.style.MyDialogTheme);

						builder.setIcon(android.R.drawable.ic_dialog_info);

						builder.setTitle("示例平台");
						builder.setMessage("立即联系客服热线："+phone);
						builder.setCancelable(false);

						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
								// ACTION_DIAL opens the dialer with the number filled in and does
								// not place the call itself.
								Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
								call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(call);
								// Both buttons clear the shared serviceDialogShowing flag after
								// closing the dialog.
								AppSettings.getInstance(getApplicationContext()).serviceDialogShowing = false;
							}
						});

						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
								AppSettings.getInstance(getApplicationContext()).serviceDialogShowing = false;
							}
						});

						AlertDialog al = builder.create();
						al.show();
					}
				});
			}
		});

		// Checked shows the password as plain text; unchecked masks it again.
		passwordToggle = (ToggleButton) findViewById(R.id.toggle);
		passwordToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// 显示密码
					RegisterActivity.this.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					// 隐藏密码
					RegisterActivity.this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Changing the transformation method can move the cursor, so it is put back at the
				// end.
				RegisterActivity.this.passwordInput.setSelection(RegisterActivity.this.passwordInput.length()); // 光标停靠在文本最后

			}
		});

		SpannableStringBuilder builderS = new SpannableStringBuilder();
		builderS.append("您的专属客服将于5分钟内与您联系，为您提供更多网站服务，请注意接听山西太原来电。");
		ForegroundColorSpan ColorSpanEx1 = new ForegroundColorSpan(getResources().getColor(R.color.text_k_14));
		ForegroundColorSpan ColorSpanEx2 = new ForegroundColorSpan(getResources().getColor(R.color.text_k_14));

		// Highlights offsets 8 to 11, which is the "5分钟" time figure, and offsets 35 to 39, the
		// four characters just before the closing full stop.
		builderS.setSpan(ColorSpanEx1, 8, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builderS.setSpan(ColorSpanEx2, 35, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		serviceHintText.setMovementMethod(LinkMovementMethod.getInstance());
		serviceHintText.setText(builderS);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so this screen has no options menu entries.
		return true;
	}

	@Override
	protected void onDestroy() {
		// Cancels the resend timer so its ticks stop updating getCodeButton after the activity is
		// destroyed.
		if (smsTimer != null) {
			smsTimer.cancel();
		}
		super.onDestroy();
	}

}
