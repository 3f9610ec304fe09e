/*
 * Signs a user in with a username and password against the remote API, then either returns a
 * result to the calling screen or opens the member's personal centre in a web view. onCreate reads
 * saved credentials from the "user_info" preferences and logs in at once when both are present;
 * the login button does the same after checking that neither field is empty. doLogin posts a
 * form-encoded request asynchronously, and its callback stores the parsed Member and error text in
 * fields before posting a message to myHandler, which dismisses the progress dialog and acts on
 * the outcome. userName and userPwd must be set before doLogin is called.
 */
package com.tellelix.recruit.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tellelix.recruit.R;
import com.tellelix.recruit.bean.Member;
import com.tellelix.recruit.common.Conf;
import com.tellelix.recruit.utils.HttpUtils;
import com.tellelix.recruit.utils.L;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	private final String TAG = "LoginActivity";
	private EditText edtUname, edtPwd;
	private TextView titlebar_txt, titlebar_save;
	private TextView txt_login, txt_free_log, txt_forgetpassword;
	private ImageView ivClearUname, ivClearPwd;
	private ImageView ivWeibo, ivQQ, ivTaobao;
	private ImageView ivBack;
	private Button btnCancel, btnFindByEmail, btnFindByTel;
	private LinearLayout llTitlebar;
	private ProgressDialog progressDialog;
	private String errorMsg;
	private SharedPreferences userInfo;

	private String userName, userPwd;
	private String imei;
	private String macts;
	private Member member;
	private String info;
	private String three_id;
	private String nickName;
	private String resuemId;
	private String jobId;
	public Dialog dialog;
	private JSONObject jsonObject;
	public static String mAppid;
	public static String openId;
	private SharedPreferences preferences;
	/** 处理异步任务的返回结果当what==1时登录成功否则登录失败，并提示错误信息 **/
	private Handler myHandler = new MyHandler();

	/**
	 * Set from the launching intent's "isFromWebView" extra in onCreate; when true, a successful
	 * login ends with setResult and finish instead of opening the personal centre.
	 */
	private boolean isFromWebView = false;

	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity and
	 * may touch views; what 1 means success, 2 means failure with errorMsg shown as a toast.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Nulling the field lets the next doLogin create a fresh dialog, because doLogin only
			// builds one when the field is null.
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog = null;
			}
			switch (msg.what) {
			case 1:// 登录成功
				// Credentials are saved only after the server accepts them, so the next onCreate
				// can log in automatically with them.
				SharedPreferences.Editor editor = userInfo.edit();
				editor.putString("username", userName);
				editor.putString("userpwd", userPwd);
				editor.commit();
				// The caller receives RESULT_OK with extras action="login", result="1" and an
				// empty message.
				if(isFromWebView){
					Intent data = new Intent();
					Bundle bd = new Bundle();
					bd.putString("action", "login");
					bd.putString("result", "1");
					bd.putString("message", "");
					data.putExtras(bd);
					setResult(RESULT_OK, data);
					finish();
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("title", "个人中心");
				// utype "2" opens the personal page and "1" the company page; any other value
				// starts WebViewActivity with only a title. If member is null, nothing is started
				// and this activity stays open.
				if (member != null) {
					if ("2".equals(member.getUtype())) {// 求职者登录成功
						bundle.putString("url", Conf.AppRootUrl + "/personal/user.php");
					}
					if ("1".equals(member.getUtype())) {// 招聘者登录成功
						bundle.putString("url", Conf.AppRootUrl + "/company/user.php");
					}
					Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
				break;
			case 2:// 登录失败,提示错误信息
				Toast.makeText(LoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	/** 执行登录操作，回调即时响应交由成员myHandler执行 **/
	public void doLogin() {
		try {
			if(progressDialog==null){
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("登录中...");
				progressDialog.show();
			}
			
			// Values are joined as they are; only username and password are URL-encoded.
			String params = "phonekey=" + Conf.PhoneKey  
					+ "&mact=" + "login" 
					+ "&imei=" + "" 
					+ "&reg_type=" + "3"
					+ "&act=" + "username_login"  
					+ "&username=" + URLEncoder.encode(userName, "UTF-8") 
					+ "&password=" + URLEncoder.encode(userPwd, "UTF-8");
			// The callback only sets fields and posts a message, leaving all UI work to myHandler.
			HttpUtils.doPostAsyn(Conf.ApiUrl, params, new HttpUtils.CallBack() {

				@Override
				public void onRequestComplete(String result) {
					try {
						L.d(TAG, result);
						jsonObject = new JSONObject(result);
						String status = jsonObject.getString("status");
						Message msg = new Message();
						// On status "1" the "data" value is parsed by fastjson into a Member.
						// "errormsg" is read for every status, so a reply without it throws
						// JSONException and is reported as a failure.
						if (status.equals("1")) {// 登录成功
							msg.what = 1;
							String data = jsonObject.getString("data");
							member = JSON.parseObject(data, Member.class);
							L.d("DEBUG", member.getUsername() + ";" + member.getUtype());
						}
						errorMsg = jsonObject.getString("errormsg");
						// A status other than "1" or "0" leaves msg.what at 0, so the handler only
						// dismisses the progress dialog.
						if (status.equals("0")) {// 登录失败
							msg.what = 2;
						}
						myHandler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						L.d("DEBUG", e.toString());
						errorMsg = "登录失败";
						myHandler.sendEmptyMessage(2);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			L.d("DEBUG", e.toString());
		}
	}

	public void initViews() {
		// 标题栏
		titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
		titlebar_save = (TextView) findViewById(R.id.titlebar_save);
		// 登录注册
		txt_login = (TextView) findViewById(R.id.txt_login);
		txt_free_log = (TextView) findViewById(R.id.txt_free_log);
		txt_forgetpassword = (TextView) findViewById(R.id.txt_forgetpassword);
		// 关闭
		ivClearUname = (ImageView) findViewById(R.id.img_close_username);
		ivClearPwd = (ImageView) findViewById(R.id.img_close_password);
		// 快速登录
		ivWeibo = (ImageView) findViewById(R.id.img_weibo);
		ivQQ = (ImageView) findViewById(R.id.img_qq);
		ivTaobao = (ImageView) findViewById(R.id.img_taobao);
		// 返回
		ivBack = (ImageView) findViewById(R.id.back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		// 用户编辑框
		edtUname = (EditText) findViewById(R.id.edt_username);
		edtPwd = (EditText) findViewById(R.id.edt_password);
		// 绑定监听事件
		txt_login.setOnClickListener(this);
		ivClearUname.setOnClickListener(this);
		ivClearPwd.setOnClickListener(this);
		titlebar_save.setOnClickListener(this);
		ivWeibo.setOnClickListener(this);
		ivQQ.setOnClickListener(this);
		ivTaobao.setOnClickListener(this);

		titlebar_save.setVisibility(View.INVISIBLE);
		titlebar_txt.setVisibility(View.VISIBLE);
		titlebar_txt.setText("登录");
		titlebar_save.setText("快捷登录");

		txt_free_log.setOnClickListener(this);
		txt_forgetpassword.setOnClickListener(this);

		llTitlebar = (LinearLayout) findViewById(R.id.titlebar);

		edtUname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed, so a field holding only spaces keeps the clear icon hidden.
				if (edtUname.getText().toString().trim().length() < 1) {
					ivClearUname.setVisibility(View.INVISIBLE);
				} else {
					ivClearUname.setVisibility(View.VISIBLE);
				}
			}
		});
		edtPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (edtPwd.getText().toString().trim().length() < 1) {
					ivClearPwd.setVisibility(View.INVISIBLE);
				} else {
					ivClearPwd.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.img_close_password:
				edtPwd.setText("");
				break;
			case R.id.img_close_username:
				edtUname.setText("");
				break;
			case R.id.txt_login:
				// Trimmed values are checked, so input of only spaces counts as empty and shows
				// the toast instead of logging in.
				userName = edtUname.getText().toString().trim();
				userPwd = edtPwd.getText().toString().trim();
				if (TextUtils.isEmpty(userName)
						|| TextUtils.isEmpty(userPwd)) {
					Toast.makeText(LoginActivity.this, "用户名或密码不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					// 登录操作
					doLogin();
				}
				break;
			case R.id.txt_forgetpassword:
				Bundle bundle = new Bundle();
				bundle.putString("title", "找回密码");
				bundle.putString("url", Conf.AppRootUrl + "/user_get_pass.php");
				Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.txt_free_log:
				Bundle b = new Bundle();
				b.putString("title", "注册");
				b.putString("url", Conf.AppRootUrl + "/user_reg.php");
				Intent intent2 = new Intent(LoginActivity.this, WebViewActivity.class);
				intent2.putExtras(b);
				startActivity(intent2);
				break;
			}
		} catch (Exception e) {
			L.d("DEBUG", e.toString());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_login);
			Bundle bd = this.getIntent().getExtras();
			if(bd!=null){
				isFromWebView = bd.getBoolean("isFromWebView");
			}
			userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
			userName = userInfo.getString("username", "");
			userPwd = userInfo.getString("userpwd", "");
			initViews();

			if (!TextUtils.isEmpty(userName)) {
				edtUname.setText(userName);
			}

			// With both values saved, login starts without the user pressing the button.
			if (!TextUtils.isEmpty(userName)
					&& !TextUtils.isEmpty(userPwd)) {
				edtUname.setText(userName);
				edtPwd.setText(userPwd);
				doLogin();
			}
		} catch (Exception e) {
			L.d("DEBUG", e.toString());
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish is called first, then the key is still passed on to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

}
