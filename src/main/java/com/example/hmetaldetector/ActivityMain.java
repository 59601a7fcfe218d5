/*
 * Turns the device magnetometer into a metal detector screen. Each sensor event computes the field
 * magnitude and subtracts a calibration offset. It stores the result in a shared atomic value and
 * updates the gauge and texts. A Handler loop on the main thread samples that value every 50 ms
 * into a scrolling time chart, while a background thread beeps faster as the field grows. onResume
 * registers the sensor and takes a wake lock, onPause undoes both, and onDestroy stops both loops
 * and frees the player. Ads, promo, rate and exit dialogs hang off onCreate and the back button.
 */
package com.example.hmetaldetector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.FloatMath;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.NewAndroidapps.metaldetector.R;
import com.alex.games.utils.AdmobLoader;
import com.appturbo.AppPromoManager;
import com.customdialogs.Utils;
import com.example.hmetaldetector.helper.AppPreferences;
import com.example.hmetaldetector.helper.AutoResizeTextView;
import com.example.hmetaldetector.helper.SoundmeterImageView;
import com.google.android.gms.ads.AdView;

import custom.online.adslib.TaskFragment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * The activity is itself the click, sensor and dialog listener, so the three image buttons and the
 * magnetometer all call back into this instance; the three dialog callbacks do nothing.
 */
public class ActivityMain extends FragmentActivity implements View.OnClickListener, SensorEventListener, AboutDialogFragment.NoticeDialogListener {
    private SensorManager mSensorManager;
    private Sensor mMagnetometer;
    /**
     * Offset subtracted from every rounded magnitude; each calibrate tap adjusts it relative to
     * its current value, and nothing here resets it.
     */
    int calibrateValue = 0;
    LinearLayout chartContainer;

    SoundmeterImageView imgViewSoundMeter;
    ImageView imgViewSettings, imgViewCalibrate, imgViewHelp;
    MediaPlayer mp;
    AutoResizeTextView textViewTesVal, textViewTesCoords;
    SharedPreferences prefs;
    AdmobLoader admobLoader;


    /**
     * Order matters: chartContainer must be found before init() adds the chart to it, prefs must
     * be loaded before updateSoundImage() reads it, and mSensorManager and mMagnetometer must
     * exist before onResume registers the listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        mp = MediaPlayer.create(getApplicationContext(), R.raw.sound);
        imgViewSoundMeter = (SoundmeterImageView) findViewById(R.id.imgViewSoundmeter);
        textViewTesVal = (AutoResizeTextView) findViewById(R.id.textViewTVal);
        textViewTesCoords = (AutoResizeTextView) findViewById(R.id.textViewTCoords);
        AppPromoManager.getInstance().CheckPromoPeriod(this);
        if (!AppPromoManager.getInstance().hasPromo()) {
            TaskFragment.StartAddRequest(this);
        }

        addListenerOnButton();


        chartContainer = (LinearLayout) findViewById(R.id.chartContainer);
        imgViewCalibrate = (ImageView) findViewById(R.id.imgViewCalibrate);

        imgViewHelp = (ImageView) findViewById(R.id.imgViewAbout);

        imgViewSettings = (ImageView) findViewById(R.id.imgViewSettings);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Get an instance of the SensorManager
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // Get an instance of the magnetic field sensor
        mMagnetometer = mSensorManager.getDefaultSensor(
                Sensor.TYPE_MAGNETIC_FIELD);
        imgViewCalibrate.setOnClickListener(this);
        imgViewHelp.setOnClickListener(this);
        imgViewSettings.setOnClickListener(this);
        mInFront = new AtomicBoolean();
        // Starts true, but the first sensor event overwrites it from the reading.
        mPlaySound = new AtomicBoolean();
        mPlaySound.set(true);
        init();
        updateSoundImage(imgViewSettings);
        // Same promo check as above: with no promo the banner and interstitial are loaded,
        // otherwise the ad banner and the store button are hidden and admobLoader stays null.
        if (!AppPromoManager.getInstance().hasPromo()) {
            admobLoader = new AdmobLoader((AdView) findViewById(R.id.ad), this);
            admobLoader.setInterstetialKey(getResources().getString(R.string.key_interstetial));
            admobLoader.loadBanner();
            admobLoader.loadOnlyInterestetial();
        } else hideAddViews();


    }

    void showDialog() {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment newFragment = AboutDialogFragment.newInstance(5);
        newFragment.show(ft, "dialog");
    }

    public void hideAddViews() {
        findViewById(R.id.ad).setVisibility(View.GONE);
        findViewById(R.id.imageButton1).setVisibility(View.GONE);

    }

    /**
     * Counts back presses that reached the ad branch; only the first shows the interstitial exit
     * dialog, every later one shows the plain exit dialog.
     */
    int counter = 0;

    /**
     * The stored flag makes the rate popup appear on the first back press only, since it is saved
     * as 1 right after showing; later presses go to the ad or default back path. With no ads
     * loaded, the default back action runs.
     */
    @Override
    public void onBackPressed() {

        if (prefs.getInt("show_rate_counter", 0) >= 1) {
            if (admobLoader != null) {
                if (counter++ < 1)
                    admobLoader.showExitDialogWInterestetial(this);
                else
                    showExit();
            } else super.onBackPressed();

        } else {
            Utils.ShowRatePopUp(prefs, this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (admobLoader != null) {
                        if (counter++ < 1)
                            admobLoader.showExitDialogWInterestetial(ActivityMain.this);
                        else
                            showExit();
                    } else finish();
                }
            }, getResources().getString(R.string.rate_text));
            prefs.edit().putInt("show_rate_counter", 1).commit();
        }
    }

    public void showExit() {
        new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog))
                .setTitle("Exit")
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    ImageButton imageButton;


    /**
     * Wires the promo image button to open a store page through an ACTION_VIEW intent.
     */
    public void addListenerOnButton() {

        imageButton = (ImageButton) findViewById(R.id.imageButton1);

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=com.example.magnetfinder"));
                startActivity(i);
            }

        });

    }


    private PowerManager pm;
    private PowerManager.WakeLock wl;


    @Override
    protected void onStart() {
        super.onStart();

    }


    /**
     * Undoes exactly what onResume did and clears mInFront, so the sound thread stops beeping
     * while the screen is hidden even though it keeps looping.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
        wl.release();
        mInFront.set(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRunning.set(false);
        mp.release();
    }

    /**
     * A new full wake lock is created and acquired on every resume; onPause releases it, so each
     * acquire is paired with one release.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mInFront.set(true);
        mSensorManager.registerListener(this, mMagnetometer,
                SensorManager.SENSOR_DELAY_FASTEST);
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "MetalDetector");

        wl.acquire();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgViewCalibrate:
                // Makes the current reading show as 49. Example: raw 60 with offset 0 gives tValue
                // 60, the tap sets the offset to 11, and the next raw 60 reads 49. A second tap at
                // 49 changes nothing.
                calibrateValue = calibrateValue + (tValue.get() - 49);
                break;
            case R.id.imgViewAbout:
                showDialog();
                break;
            case R.id.imgViewSettings:
                // Flips the stored flag, default true; the sound thread reads it before each beep,
                // so the change takes effect on the next beep.
                prefs.edit().putBoolean("sound", !prefs.getBoolean("sound", true)).commit();
                updateSoundImage(v);
                break;
        }
    }

    /**
     * Picks the icon from the stored sound flag; called once at start and after each toggle.
     */
    public void updateSoundImage(View v) {
        if (prefs.getBoolean("sound", true)) {
            ((ImageView) v).setImageResource(R.drawable.soff);
        } else {
            ((ImageView) v).setImageResource(R.drawable.son);
        }
    }

    /**
     * The gauge fraction is the reading capped at the span T_MAX - T_MIN, then divided by that
     * span, so any reading at or above the span fills it to 1. The caller has already clamped
     * negative readings to 0.
     */
    public void updateViews(int realValue, int x, int y, int z) {
        float width = AppPreferences.T_MAX - AppPreferences.T_MIN;
        width = (realValue > width) ? width : realValue;
        imgViewSoundMeter.setPerc(width / (AppPreferences.T_MAX - AppPreferences.T_MIN), realValue);
        textViewTesCoords.setText("x=" + x + ",y=" + y + ",z=" + z);
        textViewTesVal.setText(realValue + "\u00B5T");
    }

    TimeSeries timeSeries;
    XYMultipleSeriesDataset dataset;
    XYSeriesRenderer rendererSeries;
    XYMultipleSeriesRenderer renderer;
    GraphicalView graphView;
    Runnable runnableViewUpdater;
    Handler mHandler;
    // xAxis behavior
    Long xAxisMax;
    /**
     * Latest calibrated reading; written by the sensor callback and read by the sound thread,
     * delayValue and the graph runnable, hence atomic.
     */
    AtomicInteger tValue;
    AtomicBoolean mRunning;
    AtomicBoolean mSoundPending;
    /**
     * Guards updateGraph against running again before the runnable clears it after the repaint.
     */
    AtomicBoolean drawing;
    AtomicBoolean mInFront;

    /**
     * Loops until mRunning is cleared, beeping only when the reading is above 60, sound is enabled
     * and the screen is in front; otherwise it still waits out the delay silently.
     */
    private Runnable playSoundTask = new Runnable() {
        public void run() {
            while (mRunning.get()) {
                long delVal = delayValue();
                if (mPlaySound.get() && prefs.getBoolean("sound", true) && mInFront.get())
                    mp.start();
                if (delVal > 0) try {
                    // Sleeps in 10 ms steps and stops early once the newer delay is shorter than
                    // the time slept. Example: at t=10 the delay is about 2970 ms; if the reading
                    // jumps to 100, the loop ends near 300 ms.
                    for (long t = 0; t < delVal && t < delayValue(); t += 10) Thread.sleep(10);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    Thread soundThread;
    /**
     * Numerator of the delayValue formula, so it scales every beep interval.
     */
    long audioDelay = 3000; // milliseconds

    /**
     * Sets up the shared flags, the sound thread and the chart, then starts the 50 ms graph loop.
     * The sound thread is only created here; onSensorChanged starts it.
     */
    public void init() {
        mRunning = new AtomicBoolean();
        mRunning.set(true);
        mSoundPending = new AtomicBoolean();
        timeSpan = 0L;
        lastCall = 0L;
        soundThread = new Thread(playSoundTask);

        // Width of the visible window in elapsed milliseconds; updateGraph slides the window once
        // data passes it.
        xAxisMax = 30000L;
        mSoundPending.set(true);
        tValue = new AtomicInteger(0);
        drawing = new AtomicBoolean(false);
        // start creating graph component
        dataset = new XYMultipleSeriesDataset();
        renderer = new XYMultipleSeriesRenderer();
        // setting behavior for xAxis

        renderer.setAxesColor(Color.GRAY);
        renderer.setGridColor(Color.GRAY);

        renderer.setMargins(new int[]{0, AppPreferences.LABEL_GRAPH_MARGIN_LEFT, AppPreferences.LABEL_GRAPH_MARGIN_BOTTOM, 0});
        renderer.setApplyBackgroundColor(true);
        renderer.setMarginsColor(Color.argb(0, 1, 1, 1));
        renderer.setBackgroundColor(Color.TRANSPARENT);

        renderer.setShowGrid(true);
        renderer.setShowLegend(false);

        renderer.setYAxisMin(AppPreferences.T_MIN);
        // The 50 above T_MAX is headroom above the gauge range on the chart.
        renderer.setYAxisMax(AppPreferences.T_MAX + 50);
        renderer.setXAxisMin(0);
        renderer.setXAxisMax(xAxisMax);
        renderer.setXLabels(32);
        renderer.setYLabels(8);
        renderer.setYLabelsColor(0, Color.DKGRAY);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setShowLabels(true);
        renderer.setZoomEnabled(false, false);
        renderer.setPanEnabled(false, false);
        renderer.setLabelsTextSize(AppPreferences.LABEL_GRAPH_SIZE);
        // setting behavior for line

        rendererSeries = new XYSeriesRenderer();
        rendererSeries.setColor(Color.RED);
        rendererSeries.setLineWidth(3.0f);
        rendererSeries.setShowLegendItem(false);
        renderer.addSeriesRenderer(rendererSeries);

        timeSeries = new TimeSeries("");
        dataset.addSeries(timeSeries);
        graphView = ChartFactory.getTimeChartView(this, dataset, renderer, "");

        chartContainer.addView(graphView);
        // use of dynamic chart

        mHandler = new Handler();
        runnableViewUpdater = new Runnable() {
            @Override
            public void run() {
                // Negative readings are drawn as 0, matching the clamp used for the gauge.
                updateGraph(tValue.get() < 0 ? 0 : tValue.get());
                drawing.set(false);
                // Reposts itself every 50 ms until onDestroy clears mRunning.
                if (mRunning.get())
                    mHandler.postDelayed(runnableViewUpdater, 50);
            }
        };
        mHandler.postDelayed(runnableViewUpdater, 50);
    }

    Long timeSpan, lastCall;
    int timeDif;

    /**
     * X values are accumulated elapsed milliseconds, not wall time. On the first call lastCall is
     * 0, so it is set to now, timeDif is 0, and the first point lands at x=0.
     */
    public void updateGraph(float value) {
        if (!drawing.get()) {
            drawing.set(true);
            if (lastCall == 0) lastCall = System.currentTimeMillis();
            timeDif = (int) (System.currentTimeMillis() - lastCall);
            timeSpan += timeDif;
            timeSeries.add(timeSpan, value);
            // scroll the visible window once the series passes the right edge
            if (renderer.getXAxisMax() < timeSpan) {
                timeSeries.remove(0);
                renderer.setXAxisMin(renderer.getXAxisMin() + timeDif);
                renderer.setXAxisMax(renderer.getXAxisMax() + timeDif);
            }

            graphView.repaint();
            // Taken after the repaint, so the next timeDif covers the 50 ms wait plus this call's
            // drawing time.
            lastCall = System.currentTimeMillis();
        }

    }

    /**
     * Runs at the fastest sensor rate from onResume; the rounded components feed the coordinate
     * text only.
     */
    public void onSensorChanged(SensorEvent event) {
        // magnitude of the magnetic field vector
        float tesla = FloatMath.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1] + event.values[2] * event.values[2]);
        // Android reports this field in microtesla, so the magnitude is too. Example: values (30,
        // 40, 0) give 50, and with offset 11 the stored reading is 39.
        int roundTesL = Math.round(tesla);

        roundTesL = roundTesL - calibrateValue;
        tValue.set(roundTesL);
        int xVal, yVal, zVal;
        xVal = Math.round(event.values[0]);
        yVal = Math.round(event.values[1]);
        zVal = Math.round(event.values[2]);

        // Beeps only above 60 after calibration; at or below 60 the sound thread keeps waiting
        // without playing.
        if (tValue.get() <= 60) mPlaySound.set(false);
        else mPlaySound.set(true);

        // The sound thread is started on the first sensor event only; mSoundPending is cleared so
        // Thread.start() is never called twice, which would throw.
        if (mSoundPending.get()) {
            startSound();
            mSoundPending.set(false);
        }
        // The clamp only affects the views; tValue keeps the negative value for the sound and
        // graph paths.
        if (roundTesL < 0) roundTesL = 0;
        updateViews(roundTesL, xVal, yVal, zVal);


    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    AtomicBoolean mPlaySound;

    /**
     * Beep interval shrinks as the field grows: 3000 / (t*0.1 + 0.01). At t=100 this is about 299
     * ms, at t=250 about 120 ms. Above 250 it returns 0, so the sound loop runs with no sleep. At
     * t=0 it is 300000 ms; the sound loop wakes early when a newer reading shortens it.
     */
    long delayValue() {
        if (tValue.get() <= 250) {
            return (long) (audioDelay / (tValue.get() * 0.1f + 0.01));
        }
        return 0;
    }

    /**
     * Thread.start() may be called only once per thread; the mSoundPending check in
     * onSensorChanged ensures that.
     */
    public void startSound() {
        soundThread.start();
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {

    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {

    }

    @Override
    public void onDialogNeutralClick(DialogFragment dialog) {

    }


}
