package com.example.hmetaldetector;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** The device's part for the start and the tests: a magnetometer, the beep's media, and ActivityMain started as Android starts it. */
class Device {
    static ActivityController<ActivityMain> launch() {
        // Every data source plays a 100 ms clip with no preparation delay, so the beep's player
        // can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Added before setup() so the activity finds a magnetometer when it registers its
        // listener.
        shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        // setup() runs create, start, post-create, resume and makes the window visible.
        return Robolectric.buildActivity(ActivityMain.class).setup();
    }

    /** Sends one magnetometer reading in µT to the registered listeners. */
    static void read(float... xyz) {
        Sensor sensor = sensorManager().getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, xyz).build());
    }

    static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }
}
