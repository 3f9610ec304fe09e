/*
 * Listens to the accelerometer while the screen is in front and, on a strong enough shake, posts a
 * hot-jobs request to the site API. The reply is parsed on the network thread and handed through a
 * main-thread Handler, which swaps the contents of the list backing the adapter. Tapping a job
 * opens its detail page in WebViewActivity. Sensor registration follows onResume and onPause, so
 * shakes are only detected while visible.
 */
package com.tellelix.recruit.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tellelix.recruit.R;
import com.tellelix.recruit.adapter.HotJobListAdapter;
import com.tellelix.recruit.bean.HotJob;
import com.tellelix.recruit.common.Conf;
import com.tellelix.recruit.utils.HttpUtils;
import com.tellelix.recruit.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 摇一摇找工作：摇动手机，获取热门职位列表
 */
public class ShakeActivity extends Activity implements SensorEventListener, View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = "ShakeActivity";
    // 加速度超过两倍重力视为摇动
    private static final float SHAKE_THRESHOLD = 2 * SensorManager.GRAVITY_EARTH;
    // 一次摇动只请求一次
    private static final long SHAKE_INTERVAL = 1000;

    private SensorManager sensorManager;
    /**
     * Holds the time of the last accepted shake. Readings within SHAKE_INTERVAL of it are dropped,
     * because one shake produces many readings but should send one request.
     */
    private long lastShakeTime = 0;
    /**
     * The adapter reads this same list object. It is only changed inside myHandler on the main
     * thread, and each change is followed by notifyDataSetChanged.
     */
    private List<HotJob> listJobs = new ArrayList<HotJob>();
    private HotJobListAdapter hotJobListAdapter;

    /**
     * The Handler is created during construction on the main thread, so handleMessage runs there
     * too. msg.obj must be the List<HotJob> built in getHotJobs.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listJobs.clear();
            listJobs.addAll((List<HotJob>) msg.obj);
            hotJobListAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shake);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.titlebar_txt)).setText("摇一摇找工作");

        ListView listView = (ListView) findViewById(R.id.list_hot_jobs);
        hotJobListAdapter = new HotJobListAdapter(this, listJobs);
        listView.setAdapter(hotJobListAdapter);
        listView.setOnItemClickListener(this);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The magnitude includes gravity, so a phone at rest reads about 9.8 and the threshold is
        // about 19.6 m/s². For example, (15, 10, 9.8) gives sqrt(421.04) ≈ 20.5, which counts as a
        // shake; (12, 10, 9.8) gives about 18.4 and is ignored.
        float x = event.values[0], y = event.values[1], z = event.values[2];
        long now = System.currentTimeMillis();
        if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD && now - lastShakeTime > SHAKE_INTERVAL) {
            lastShakeTime = now;
            getHotJobs();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void getHotJobs() {
        String encodeParams = "phonekey=" + Conf.PhoneKey + "&mact=hotjobs";
        HttpUtils.doPostAsyn(Conf.ApiUrl, encodeParams, new HttpUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (TextUtils.equals(json.getString("status"), "1")) {
                        myHandler.obtainMessage(1, JSON.parseArray(json.getString("data"), HotJob.class))
                                .sendToTarget();
                    }
                } catch (Exception e) {
                    L.d(TAG, e.toString());
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes listJobs directly because the adapter reads the same list.
        HotJob job = listJobs.get(position);
        Bundle bundle = new Bundle();
        // WebViewActivity reads exactly these "title" and "url" extras.
        bundle.putString("title", job.getJobs_name());
        bundle.putString("url", Conf.AppRootUrl + "/jobs-show.php?id=" + job.getId());
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
