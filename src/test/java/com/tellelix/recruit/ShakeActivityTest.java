/*
 * Tests that shaking on the shake screen lists hot jobs from the site and that tapping a job opens
 * its page. The activity is only created at first, so that an accelerometer can be added to the
 * SensorManager shadow before start and resume run. A weak reading is sent first and must load
 * nothing; a strong one must then fill the list with three jobs.
 */
package com.tellelix.recruit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListView;
import android.widget.TextView;

import com.tellelix.recruit.activity.ShakeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class ShakeActivityTest extends SiteTest {
    @Test
    public void shakeListsHotJobsThatOpenTheirPages() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.txt_shake_jobs).performClick();
        // Only create runs here, so the accelerometer added below exists before the rest of the
        // lifecycle.
        ActivityController<ShakeActivity> controller =
                Robolectric.buildActivity(ShakeActivity.class, nextStartedActivity()).create();
        SensorManager sensors = (SensorManager) controller.get().getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ShakeActivity shake = controller.start().resume().visible().get();
        ListView list = (ListView) shake.findViewById(R.id.list_hot_jobs);

        send(sensors, accelerometer, 3f, 2f, 9.8f);
        // The sleep gives any request a shake might have started time to answer, so the empty
        // check below means something.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, list.getCount());

        // Larger x and y values count as a shake and must load three hot jobs.
        send(sensors, accelerometer, 18f, 9f, 9.8f);
        waitFor(() -> list.getCount() == 3);
        // A ListView under Robolectric has no child views until populateItems lays them out.
        shadowOf(list).populateItems();
        assertEquals("Java开发工程师", ((TextView) list.getChildAt(0).findViewById(R.id.txt_job_name)).getText());
        assertEquals("泰勒软件有限公司", ((TextView) list.getChildAt(0).findViewById(R.id.txt_company_name)).getText());

        shadowOf(list).performItemClick(0);
        assertOpensPage("Java开发工程师", "jobs-show.php?id=101");
    }

    private static void send(SensorManager sensors, Sensor sensor, float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{x, y, z}).build());
    }
}
