/*
 * Home screen of the recruiting app: on creation it binds the entry tiles and a rolling notice
 * view, shows notices cached from an earlier run, then starts three asynchronous POSTs to
 * Conf.ApiUrl for banner ads, notices and a login with saved credentials. The callbacks parse the
 * JSON replies and cache the raw "data" strings in the "ads" and "notices" SharedPreferences. They
 * then post a Message to myHandler, whose what code picks the UI step: 1 or 2 builds the banner
 * carousel, and 4 refreshes the notice text. Banner bitmaps come first from files under external
 * storage Recruit/Images, matched by the last path segment of each image URL, and otherwise from
 * BitmapUtils.getBitmap. Clicks on tiles and notices open WebViewActivity with a "title" and "url"
 * extra, or open another activity.
 */
package com.tellelix.recruit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.tellelix.recruit.activity.LoginActivity;
import com.tellelix.recruit.activity.MoreActivity;
import com.tellelix.recruit.activity.ShakeActivity;
import com.tellelix.recruit.activity.WebViewActivity;
import com.tellelix.recruit.adapter.HotJobListAdapter;
import com.tellelix.recruit.bean.AdImage;
import com.tellelix.recruit.bean.HotJob;
import com.tellelix.recruit.bean.Member;
import com.tellelix.recruit.bean.Notice;
import com.tellelix.recruit.common.Conf;
import com.tellelix.recruit.utils.BitmapUtils;
import com.tellelix.recruit.utils.HttpUtils;
import com.tellelix.recruit.utils.L;
import com.tellelix.recruit.utils.StringUtils;
import com.tellelix.recruit.view.CycleViewPager;
import com.tellelix.recruit.view.RollingPlusView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主Activiy
 */
public class MainActivity extends Activity implements View.OnClickListener, RollingPlusView.onItemClickListener {
    private SharedPreferences preferences;

    // 首页功能入口
    private LinearLayout llHomeFindWork, llHomeFindPerson, llHomeNews, llHomeSalary,
            llHomeJobFair, llHomeShake, llHomeMemberCenter, llHomeMore;

    private TextView tvMoreJobs, tvShakeJobs;

    /**
     * Looked up again from the fragment manager each time intiViewPager runs.
     */
    private CycleViewPager cycleViewPager;

    // 定义JSONObject
    private JSONObject jsonObject;

    /**
     * Created by getdata only when null; the handler dismisses it and resets it to null on codes 1
     * and 2, so a later getdata call can show a new one.
     */
    private ProgressDialog progressDialog;
    private String imei;
    /**
     * userName and userPwd are filled by autoLogin from "user_info", defaulting to "" when the
     * keys are absent, and are URL-encoded into the login request.
     */
    private String userName;
    private String userPwd;
    private String openId;
    private String errorMsg;

    private LinearLayout titlebar;
    //首页标题
    private TextView titlebar_txt;

    // 首页伸缩图
    private ViewFlipper viewpagers;

    private TextView import_keyword;

    /**
     * Assigned in initViews; displayNotices, onPause and onResume all dereference it, so initViews
     * must run first.
     */
    private RollingPlusView rollingView;

    private ListView listView;

    private HotJobListAdapter hotJobListAdapter;

    private SharedPreferences userInfo;

    private final String TAG = MainActivity.class.getSimpleName();

    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
     * press always more than 2000 ms later.
     */
    private long exitTime = 0;

    /**
     * Views handed to the carousel; intiViewPager appends to this list and nothing in this class
     * clears it.
     */
    private List<ImageView> views = new ArrayList<ImageView>();

    private List<AdImage> infos = new ArrayList<AdImage>();

    /**
     * Replaced by setBitmapForAdImgBean with the parsed ad list, each entry carrying its bitmap;
     * intiViewPager reads it to build the banner views.
     */
    private List<AdImage> mListOfIndexAds = new ArrayList<AdImage>();

    /**
     * Replaced by a cache or network parse; onItemClick indexes it with the position of the
     * clicked notice.
     */
    private List<Notice> mNotices = new ArrayList<Notice>();

    List<HotJob> listJobs = new ArrayList<HotJob>();

    private int scrollIndex = 0;


    /**
     * Created during construction with no Looper argument, so it binds to the looper of the
     * creating thread and runs each UI step there.
     */
    private Handler myHandler = new myHandler();

    /**
     * Message codes: 1 and 2 come from the banner request, 4 from the notice request, and 5 or 6
     * from login; 5 and 6 fall through to default and do nothing.
     */
    class myHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                // Only the banner result closes the dialog; a notice result with code 4 leaves it
                // showing.
                if (progressDialog != null && (msg.what == 1 || msg.what == 2)) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

                // Code 1 means the banner request failed or returned a non-"1" status and cached
                // data was loaded; code 2 means fresh data. Both build the carousel the same way.
                switch (msg.what) {
                    case 1:
                        intiViewPager();
                        break;

                    case 2:
                        intiViewPager();
                        break;

                    case 4:
                        displayNotices();
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                // Any exception raised while building the views is caught here, so one bad message
                // does not end handling of later messages.
                L.d("DEBUG", e.toString());
            }

        }
    }

    /**
     * @Fields mAdCycleViewListener : 轮播监听
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        // Clicks on banner images have no effect.
        @Override
        public void onImageClick(AdImage info, int position, View imageView) {
        }
    };


    /**
     * Scales the bitmap to the current width and height of viewpagers through zoomImage, so the
     * image fills that view exactly and may be stretched.
     */
    private ImageView getImageView(Bitmap bitmap) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

        // 按ViewFlipper尺寸缩放图片
        ImageView iv = new ImageView(MainActivity.this);
        Bitmap mB = zoomImage(bitmap, viewpagers.getWidth(), viewpagers.getHeight());
        iv.setImageBitmap(mB);

        return iv;
    }

    /**
     * Shows the loading dialog, requests the focus ads, loads each ad bitmap through
     * setBitmapForAdImgBean, then posts code 2 on success or 1 on fallback.
     */
    private void getdata(String flag) {
        try {
            // 加载首页轮播图片
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("数据加载中...");
                progressDialog.show();
            }

            // Form-encoded body: mact=ad with act=indexfocus selects the home-page focus ads.
            String encodeParams = "phonekey=" + Conf.PhoneKey + "&mact=ad&act=indexfocus";

            HttpUtils.doPostAsyn(Conf.ApiUrl, encodeParams, new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    Message message = new Message();

                    try {
                        // Same directory that setBitmapForAdImgBean searches for cached images by
                        // file name.
                        String path =
                                Environment.getExternalStorageDirectory().getAbsolutePath()
                                        +"/Recruit/Images";
                        File dirIMG = new File(path);
                        L.d("DEBUG", dirIMG.toString());

                        // getString throws JSONException when "status" or "data" is missing, which
                        // sends control to the cached-data fallback in the catch below.
                        jsonObject = new JSONObject(result);

                        if (TextUtils.equals(jsonObject.getString("status"), "1")) {
                            message.what = 2;

                            String data = jsonObject.getString("data");

                            L.d(TAG, "轮播图广告data:" + data);

                            SharedPreferences adsSP = getSharedPreferences("ads", MODE_PRIVATE);

                            SharedPreferences.Editor editor = adsSP.edit();

                            String tempSp_data = adsSP.getString("data","");

                            L.d(TAG, "读取轮播广告缓存sp:" + tempSp_data);

                            // When the fresh data string equals the cached one, the image files on
                            // disk are kept and reused. Otherwise the new JSON is saved, every
                            // file in the directory is deleted so old images cannot match by name,
                            // and images are fetched again. On first launch the cache is "", so
                            // the else branch runs.
                            if (!TextUtils.isEmpty(tempSp_data)) {
                                if (tempSp_data.equals(data)){
                                    L.d(TAG, "缓存data相同");
                                    setBitmapForAdImgBean(tempSp_data);
                                } else {
                                    L.d(TAG, "缓存data为空或者不相同");

                                    editor.putString("data", data);
                                    editor.commit();

                                    clearAdsImageCache(dirIMG);
                                    setBitmapForAdImgBean(data);
                                }
                            } else {
                                L.d(TAG, "缓存data为空或者不相同");

                                editor.putString("data", data);
                                editor.commit();

                                clearAdsImageCache(dirIMG);
                                setBitmapForAdImgBean(data);
                            }
                        } else {
                            // A non-"1" status falls back to the cached JSON; if that is empty,
                            // setBitmapForAdImgBean does nothing and the carousel is built from
                            // whatever list is already held.
                            message.what = 1;

                            SharedPreferences adsSP = getSharedPreferences("ads", MODE_PRIVATE);

                            String tempSp_data = adsSP.getString("data","");

                            setBitmapForAdImgBean(tempSp_data);
                        }

                        myHandler.sendMessage(message);
                    } catch (Exception e) {
                        SharedPreferences adsSP = getSharedPreferences("ads", MODE_PRIVATE);

                        String tempSp_data = adsSP.getString("data","");

                        setBitmapForAdImgBean(tempSp_data);

                        e.printStackTrace();
                        L.d(TAG, e.toString());

                        message.what = 1;

                        myHandler.sendMessage(message);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            L.d("DEBUG", e.toString());
        }
    }

    /**
     *  从缓存中读取，并显示
     */
    private void showLocalNotice() {
        // Runs before the network request, so saved notices show at once; a blank cache leaves the
        // view empty until getNotices answers.
        SharedPreferences noticesSP = getSharedPreferences("notices", MODE_PRIVATE);

        String strData = noticesSP.getString("data","");

        if (!StringUtils.isBlank(strData)) {
            mNotices = JSON.parseArray(strData,Notice.class);
            displayNotices();
        }
    }

    /**
     *  联网获取滚动数据
     */
    private void getNotices() {
        try {
            // mact=notice asks the API for the rolling notice list.
            String encodeParams = "phonekey=" + Conf.PhoneKey + "&mact=notice";

            HttpUtils.doPostAsyn(Conf.ApiUrl, encodeParams, new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // A non-"1" status or any parse error leaves the currently displayed
                        // notices in place; the exception is only printed.
                        if (TextUtils.equals(json.getString("status"), "1")) {
                            String strData = json.getString("data");

                            // mNotices is replaced inside the callback, and display is deferred to
                            // the handler through code 4.
                            mNotices = JSON.parseArray(strData,Notice.class);

                            SharedPreferences noticesSP = getSharedPreferences("notices", MODE_PRIVATE);

                            SharedPreferences.Editor editor = noticesSP.edit();

                            // The raw string is saved so showLocalNotice can show it on the next
                            // launch.
                            editor.putString("data", strData);
                            editor.commit();

                            Message message = new Message();
                            message.what = 4;
                            myHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            L.d("DEBUG", e.toString());
        }
    }

    /**
     * Copies titles in list order; onItemClick treats the clicked view's tag as an index into
     * mNotices, so this order must stay the same.
     */
    private void displayNotices() {
        List<String> list = new ArrayList<String>();

        // A null list produces an empty title list, which is still passed to the view.
        if(mNotices != null) {
            for (int i = 0;i < mNotices.size();i++) {
                list.add(mNotices.get(i).getTitle());
            }
        }

        rollingView.setRollingText(list);
        rollingView.start();
    }

    /**
     * Scales independently on each axis, so aspect ratio is not kept. Example: an 800x400 bitmap
     * scaled to 400x200 uses factors 0.5 and 0.5; scaled to 400x400 it uses 0.5 and 1.0 and is
     * stretched vertically. The final true enables filtering while scaling.
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = (float) newWidth / width;
		float scaleHeight = (float) newHeight / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;
	}

    // 清空缓存目录文件
    protected void clearAdsImageCache(File dir) {
        // Deletes only the direct children of dir; listFiles is null when dir is missing or not a
        // directory, and the delete results are ignored.
        File[] listFiles = null;

        if (dir.exists()) {
            listFiles = dir.listFiles();
        }

        if (listFiles == null)
            return;

        for (int i = 0; i < listFiles.length; i++) {
            listFiles[i].delete();
        }
    }

    /**
     * Linear scan for an exact file-name match; it returns the decoded bitmap, which is null if
     * the file cannot be decoded, or null when no file matches, and the caller then falls back to
     * the network.
     */
    public Bitmap getAdCacheByName(String path,String fileName) {
        try {
            File dir = new File(path);

            File[] listFiles = dir.listFiles();

            if (listFiles != null) {

                for (int i = 0; i < listFiles.length; i++) {

                    File file = listFiles[i];

                    Log.d(TAG, "遍历缓存目录，第"+ i +"个文件：" + file.getName());

                    if (TextUtils.equals(fileName, file.getName())){
                        Log.d(TAG, "找到目标文件！");
                        return  BitmapFactory.decodeFile(file.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Decodes every file whose path ends in jpg, png or gif; each file that fails to decode
     * triggers getdata("2"), which starts another ad request.
     */
    public List<Bitmap> getAdsCache(String path) {
        List<Bitmap> bmps = new ArrayList<Bitmap>();

        try {
            File dir = new File(path);

            File[] listFiles = dir.listFiles();

            if (listFiles != null) {

                for (int i = 0; i < listFiles.length; i++) {

                    // The path parameter is reused to hold the path of the current file.
                    path = listFiles[i].getAbsolutePath();

                    if (path.endsWith("jpg") || path.endsWith("png") || path.endsWith("gif")) {

                        Bitmap bitmap = BitmapFactory.decodeFile(path);

                        if (bitmap != null && !bitmap.equals("")) {
                            bmps.add(bitmap);
                        } else
                            getdata("2");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bmps;
    }

    // 初始化页面控件
    public void initViews() {
        // 滚动公告
        rollingView = (RollingPlusView) findViewById(R.id.rolling_view);

        // Each tile and text link registers this activity as its listener; onClick dispatches on
        // the view id.
        llHomeFindWork = (LinearLayout) findViewById(R.id.home_find_work);
        llHomeFindWork.setOnClickListener(this);
        llHomeFindPerson = (LinearLayout) findViewById(R.id.home_find_person);
        llHomeFindPerson.setOnClickListener(this);
        llHomeNews = (LinearLayout) findViewById(R.id.home_news);
        llHomeNews.setOnClickListener(this);
        llHomeSalary = (LinearLayout) findViewById(R.id.home_salary);
        llHomeSalary.setOnClickListener(this);
        llHomeJobFair = (LinearLayout) findViewById(R.id.home_job_fair);
        llHomeJobFair.setOnClickListener(this);
        llHomeShake = (LinearLayout) findViewById(R.id.home_shake);
        llHomeShake.setOnClickListener(this);
        llHomeMemberCenter = (LinearLayout) findViewById(R.id.home_member_center);
        llHomeMemberCenter.setOnClickListener(this);
        llHomeMore = (LinearLayout) findViewById(R.id.home_more);
        llHomeMore.setOnClickListener(this);

        tvMoreJobs = (TextView) findViewById(R.id.txt_more_jobs);
        tvMoreJobs.setOnClickListener(this);

        tvShakeJobs = (TextView) findViewById(R.id.txt_shake_jobs);
        tvShakeJobs.setOnClickListener(this);

        //界面自己配置参数
        rollingView.setPageSize(2);
//点击的颜色
        rollingView.setClickColor(Color.GRAY);
//显示文字的颜色
        rollingView.setTextColor(Color.GRAY);
//小圆点左侧默认的drawable
        rollingView.setLeftDrawable(R.mipmap.dot_red);
//条目点击事件监听
        rollingView.setOnItemClickListener(this);


        // Cached notices show first, then the ad, notice and login requests start; their replies
        // can arrive in any order, and myHandler applies the UI steps one at a time.
        showLocalNotice();

        getdata("1");

        getNotices();

        autoLogin();
    }

    /**
     * Missing saved credentials are sent as empty strings; the request is still made.
     */
    public void autoLogin() {
        userInfo = getSharedPreferences("user_info", MODE_PRIVATE);
        userName = userInfo.getString("username", "");
        userPwd = userInfo.getString("userpwd", "");

        login();
    }

    /**
     * Status "1" sets code 5 and parses the member JSON, status "0" sets code 6, and any other
     * status leaves code 0; the handler takes no action on any of these codes.
     */
    public void login() {
        try {

            // URLEncoder.encode with UTF-8 escapes characters such as & and = in the credentials
            // so they cannot break the form body.
            String encodeParams = "phonekey=" + Conf.PhoneKey + "&mact=login&imei=&reg_type=3&act=username_login&username=" + URLEncoder.encode(userName, "UTF-8") + "&password=" + URLEncoder.encode(userPwd, "UTF-8");

            HttpUtils.doPostAsyn(Conf.ApiUrl, encodeParams,
                    new HttpUtils.CallBack() {

                        @Override
                        public void onRequestComplete(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.getString("status");

                                Message msg = new Message();
                                if (status.equals("1")) {
                                    msg.what = 5;
                                    String data = jsonObject
                                            .getString("data");

                                    Member member = JSON.parseObject(data,Member.class);
                                }

                                if (status.equals("0")) {
                                    msg.what = 6;
                                }

                                myHandler.sendMessage(msg);
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }
                    });
        } catch (Exception e) {
            // Catches UnsupportedEncodingException from URLEncoder.encode and any error raised
            // while starting the request.
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View  v) {
        // Each web entry passes a "title" and a "url" built from Conf.AppRootUrl plus a page path
        // to WebViewActivity.
        switch (v.getId()) {
            case R.id.home_find_work: {
                Bundle bundle = new Bundle();

                bundle.putString("title", "找工作");
                bundle.putString("url", Conf.AppRootUrl + "/jobs-list.php");

                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);

                break;
            }
            case R.id.home_find_person: {
                Bundle bundle = new Bundle();

                bundle.putString("title", "招人才");
                bundle.putString("url", Conf.AppRootUrl + "/resume-list.php");
                Intent intent = new Intent(this, WebViewActivity.class);

                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case R.id.home_news: {
                Bundle bundle = new Bundle();
                bundle.putString("title", "职场资讯");
                bundle.putString("url", Conf.AppRootUrl + "/news-list.php");

                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case R.id.home_salary: {
                Bundle bundle = new Bundle();
                bundle.putString("title", "薪资比较");
                bundle.putString("url", Conf.AppRootUrl + "/salary.php");

                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case R.id.home_job_fair: {
                Bundle bundle = new Bundle();
                bundle.putString("title", "招聘会");
                bundle.putString("url", Conf.AppRootUrl + "/recruit/jobfair_list.php");

                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case R.id.home_shake: {
                Bundle bundle = new Bundle();
                bundle.putString("title", "大学生工作");
                bundle.putString("url", Conf.AppRootUrl + "/campus_jobs.php");

                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            // The member center tile opens LoginActivity directly, whatever the autoLogin result
            // was.
            case R.id.home_member_center: {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.home_more: {
                Intent intent = new Intent(this, MoreActivity.class);
                startActivity(intent);
                break;
            }
            // The txt_shake_jobs link opens ShakeActivity, while the home_shake tile opens a web
            // page.
            case R.id.txt_shake_jobs: {
                Intent intent = new Intent(this, ShakeActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.txt_more_jobs: {
                Bundle bundle = new Bundle();
                bundle.putString("title", "特色招聘");
                bundle.putString("url", Conf.AppRootUrl + "/notice-list.php");

                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creation is wrapped as a whole, so if layout or view binding fails, the error is logged
        // and the activity stays open with partial setup.
        try {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_main);
            initViews();
            // Registers with SysApplication, whose exit() is called on a second back press.
            SysApplication.getInstance().addActivity(this);
        } catch (Exception e) {
            L.d("ON_CREATE", e.toString());
        }
    }

    // 初始化ViewPager
    private void intiViewPager() {
        // Builds the views as [last, all ads..., first] so the carousel can wrap around. Example:
        // ads A, B, C give views C, A, B, C, A.
        cycleViewPager = (CycleViewPager) getFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);

        // With no ads, both padding views are skipped and an empty list is passed to setData.
        if (mListOfIndexAds.size() > 0) {
            AdImage info = mListOfIndexAds.get(mListOfIndexAds.size() - 1);
            ImageView imageView = (ImageView) LayoutInflater
                    .from(this).inflate(R.layout.view_banner, null);

            imageView.setImageBitmap(info.getBitmap());
            views.add(imageView);
        }

        for (int i = 0; i < mListOfIndexAds.size(); i++) {
            AdImage info = mListOfIndexAds.get(i);
            ImageView imageView = (ImageView) LayoutInflater
                    .from(this).inflate(R.layout.view_banner, null);

            imageView.setImageBitmap(info.getBitmap());
            views.add(imageView);
        }

        if (mListOfIndexAds.size() > 0) {
            AdImage info = mListOfIndexAds.get(0);
            ImageView imageView = (ImageView) LayoutInflater
                    .from(this).inflate(R.layout.view_banner, null);

            imageView.setImageBitmap(info.getBitmap());
            views.add(imageView);
        }

        // 设置循环，在调用setData方法前调用
        cycleViewPager.setCycle(true);

        // 设置数据
        cycleViewPager.setData(views, mListOfIndexAds, mAdCycleViewListener);
        // 设置轮播
        cycleViewPager.setWheel(true);

        // 设置轮播时间
        cycleViewPager.setTime(5000);

        // 设置圆点指示图标组居中显示
        cycleViewPager.setIndicatorCenter();
    }

    /**
     * Exits on a second back press within 2000 ms. Example: a press at t=10000 (exitTime 0) shows
     * the toast and sets exitTime to 10000; a press at 11500 exits because 1500 is not over 2000;
     * a press at 13000 would show the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if((System.currentTimeMillis()-exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
                        .show();
                exitTime = System.currentTimeMillis();
                // Returning false without calling super means the first press does not finish the
                // activity.
                return false;
            }
            // After exit(), control falls through to the default back handling in super.
            SysApplication.getInstance().exit();
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the notice rolling while the screen is hidden.
        rollingView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pausing before resuming means resume always starts from a paused state, including on
        // first launch when onPause has not run yet.
        rollingView.pause();
        rollingView.resume();
    }

    /**
     * A null or empty string leaves mListOfIndexAds unchanged; otherwise the list is replaced and
     * every entry gets a bitmap, which may be null.
     */
    protected void setBitmapForAdImgBean(String jsonText) {
        if(!StringUtils.isEmpty(jsonText)) {

            mListOfIndexAds= JSON.parseArray(jsonText,AdImage.class);

            // Makes sure the cache directory exists before it is searched.
            BitmapUtils.createDirOnSDCard("Recruit/Images");

            String path = Environment.getExternalStorageDirectory().getAbsolutePath() +File.separator+"Recruit/Images"+File.separator;

            for(int i = 0;i<mListOfIndexAds.size(); i++) {
                AdImage adImage = mListOfIndexAds.get(i);
                String image_path= adImage.getImg_path();
                // Takes the text after the last slash as the cache file name, for example
                // "img/ad/x.jpg" gives "x.jpg"; without a slash, lastIndexOf returns -1 and the
                // whole string is used.
                String fileName= image_path.substring(image_path.lastIndexOf("/") + 1, image_path.length());

                // 优先读取本地缓存，没有则从网络获取
                Bitmap bitmap = getAdCacheByName(path, fileName);

                // On a cache miss, the bitmap is fetched from the ad's img_path through
                // BitmapUtils.getBitmap, and its result is stored as it is.
                if (bitmap == null) {
                    bitmap = BitmapUtils.getBitmap(mListOfIndexAds.get(i).getImg_path());
                }

                mListOfIndexAds.get(i).setBitmap(bitmap);
            }

        }
    }

    @Override
    public void onItemClick(View v) {
        try {
            // The clicked view's tag must be an Integer index into mNotices; a missing tag or an
            // out-of-range index is caught below and nothing opens.
            int index = (Integer) v.getTag();
            String id = mNotices.get(index).getId();
            // The notice id is appended as a query parameter to notice-show.php.
            String path = Conf.AppRootUrl +"/notice-show.php?id="+ id;
            L.d(TAG,path);
            Bundle bundle = new Bundle();
            bundle.putString("title", "招聘信息");
            bundle.putString("url", path);

            Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
