/*
 * A settings-style screen that shows the cache size, checks for a newer app version and offers an
 * about page, cache clearing, an upgrade download and exiting the app. initView binds the views,
 * reads the cache size and calls getData, which posts the installed version to the API. The
 * callback keeps the reply's download address in data and posts a message to myHandler, which
 * updates the version label. Tapping the version row reads that label back to decide between a
 * toast and a dialog that starts DownloadService with data.
 */
package com.tellelix.recruit.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellelix.recruit.R;
import com.tellelix.recruit.SysApplication;
import com.tellelix.recruit.common.Conf;
import com.tellelix.recruit.service.DownloadService;
import com.tellelix.recruit.tools.DataCleanManager;
import com.tellelix.recruit.tools.MyLoadingDialog;
import com.tellelix.recruit.utils.HttpUtils;
import com.tellelix.recruit.utils.L;

import java.io.File;
import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 更多页
 */
public class MoreActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "MoreActivity";
	private RelativeLayout rel_about_us, rel_version_updating, rel_change_skin, rel_shark_it_off, rel_push_set, rel_clear_cache, rel_user_feedback;
	private ImageView back,img_new;
	private TextView titlebar_txt, txt_log_out, txt_versions, txt_clear_cache;
	private ProgressDialog progressDialog;
	private MyLoadingDialog pd;
	private String data;
	private String errormsg;
	private JSONObject jsonObject;
	private Handler myHandler = new myHandler();
	private int apkFileSize = 0;
	private LinearLayout titlebar;
	private String versionNameStr;

	/**
	 * 获取程序安装版本
	 * @param context
	 * @return
	 */
	private String getVersionName(Context context){  
        // 获取packagemanager的实例  
        PackageManager packageManager = context.getPackageManager();  
        // 获取当前应用的包信息  
        PackageInfo packInfo;  
        try {  
            packInfo = packageManager.getPackageInfo(context.getPackageName(),0);  
            // The name is also cached in versionNameStr; on NameNotFoundException the previous
            // cached value is returned, which is null on the first call.
            versionNameStr = packInfo.versionName;
            return versionNameStr;  
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
            return versionNameStr;  
        }  
    }
	
	/**
	 * what 1 marks a newer version, 2 the latest, 3 installs the APK File carried in msg.obj, and
	 * 10 converts arg1 from bytes to megabytes. what 0, sent on errors, only dismisses the dialog.
	 */
	class myHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog = null;
			}
			switch (msg.what) {
			case 1:
				img_new.setVisibility(View.VISIBLE);
				txt_versions.setText("有新版本可用哦");
				break;
			case 2:
				img_new.setVisibility(View.GONE);
				// onClick looks for the "最新版本" substring of this text to decide that no update is
				// offered.
				txt_versions.setText("当前已是最新版本");
				break;
			case 3:
				Intent intent = new Intent();
				// ACTION_VIEW with the APK MIME type hands the file to the system package
				// installer; NEW_TASK is added to the intent.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.fromFile((File) msg.obj);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				startActivity(intent);
				break;
			case 10:
				// For example, arg1 = 3145728 gives 3145728 / 1024 / 1024 = 3.0.
				double totalSize = msg.arg1 / 1024.0f / 1024.0f;
				DecimalFormat formater = new DecimalFormat("#0.00"); // 格式化单位
				System.out.println(totalSize);
				break;
			}
		}

	}
	private void getData() {
		if(progressDialog==null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("加载中...");
			progressDialog.show();
		}
		// The version is sent as "v" followed by versionName, for example "v1.2" for versionName
		// "1.2".
		String param = "phonekey=" + Conf.PhoneKey 
				+ "&mact=" + "upgrade" 
				+ "&version=" + "v"+getVersionName(this);
		try {
			HttpUtils.doPostAsyn(Conf.ApiUrl, param, new HttpUtils.CallBack() {
				@Override
				public void onRequestComplete(String result) {
					try {
						L.d(TAG, result);
						jsonObject = new JSONObject(result);
						String str = jsonObject.getString("status");
						Message message = new Message();
						if (str.equals("1")) {
							// This value is later passed as the "url" extra to DownloadService.
							data = jsonObject.getString("data");
							message.what = 1;
						}
						if (str.equals("0")) {
							errormsg = jsonObject.getString("errormsg");
							message.what = 2;
						}
						myHandler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
						// A malformed reply sends what 0, so the label keeps its layout text.
						myHandler.sendEmptyMessage(0);
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("HandlerLeak")
	protected void downLoadApk() {
		Intent intent = new Intent(this,DownloadService.class);
		// data stays null until a reply with status "1" has arrived.
		intent.putExtra("url", data);
		startService(intent);
	}

	public void initView() {
		back = (ImageView) findViewById(R.id.back);
		titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
		txt_log_out = (TextView) findViewById(R.id.txt_log_out);
		txt_versions = (TextView) findViewById(R.id.txt_versions);
		txt_clear_cache = (TextView) findViewById(R.id.txt_clear_cache);

		back.setVisibility(View.VISIBLE);
		titlebar_txt.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		txt_log_out.setOnClickListener(this);
		titlebar_txt.setText("更多");

		titlebar = (LinearLayout) findViewById(R.id.titlebar);

		rel_about_us = (RelativeLayout) findViewById(R.id.rel_about_us);
		rel_version_updating = (RelativeLayout) findViewById(R.id.rel_version_updating);
		rel_clear_cache = (RelativeLayout) findViewById(R.id.rel_clear_cache);
		img_new = (ImageView) findViewById(R.id.img_new);

		rel_about_us.setOnClickListener(this);
		
		// At this point img_new still has its layout visibility, so the version row gets a click
		// listener only if the layout shows img_new; the later handler update does not add one.
		if (img_new.getVisibility() == View.VISIBLE) {
			rel_version_updating.setOnClickListener(this);
		}
		// getData and the clear-cache listener are reached only if getTotalCacheSize does not
		// throw.
		try {
			String str = DataCleanManager.getTotalCacheSize(this);
			L.d("size:", str);
			txt_clear_cache.setText(str);
			getData();
			rel_clear_cache.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rel_about_us:
			Intent intent = new Intent(MoreActivity.this, AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.rel_version_updating:
			if (txt_versions.getText().toString().contains("最新版本")) {
				Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();
			} else {
				// The positive button is labelled as cancel and does nothing; the negative button,
				// labelled as update, starts the download.
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setTitle("版本更新")
						.setMessage("当前版本不是最新版本，请更新至最新版本哦")
						.setPositiveButton("取消", null)
						.setNegativeButton("更新",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										downLoadApk();
									}
								}).create();
				dialog.show();
			}
			break;
		case R.id.rel_clear_cache:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("清除缓存").setMessage("确定要清除缓存吗？")
					.setPositiveButton("取消", null).setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DataCleanManager.clearAllCache(MoreActivity.this);
					Toast.makeText(MoreActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
					try {
						// The size is read again after clearing, so the label shows what remains.
						String str = DataCleanManager.getTotalCacheSize(MoreActivity.this);
						txt_clear_cache.setText(str);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			})
			.create().show();
			break;
		case R.id.txt_log_out:
			AlertDialog.Builder builders = new AlertDialog.Builder(this);
			builders.setTitle("退出系统").setMessage("确定要退出系统吗？")
					.setPositiveButton("取消", null)
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The exit goes through SysApplication, with which this
									// activity registered itself in onCreate.
									SysApplication.getInstance().exit();
								}
							}).create().show();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_more);

			initView();

			// Registration comes after initView, so it is skipped if anything before it throws.
			SysApplication.getInstance().addActivity(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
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

	

}
