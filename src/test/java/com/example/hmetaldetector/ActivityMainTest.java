/*
 * Robolectric tests of ActivityMain drive a fresh activity with fake magnetometer readings, taps
 * and lifecycle steps, then check its texts, gauge needle, chart series, beep player, preferences,
 * dialogs and started intents. Delayed main-looper work runs only when idle advances the clock.
 * Beep checks instead wait in real time, because they watch a.soundThread.
 */
package com.example.hmetaldetector;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.NewAndroidapps.metaldetector.R;
import com.appturbo.AppPromoManager;
import com.example.hmetaldetector.helper.SoundmeterImageView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.example.hmetaldetector")
public class ActivityMainTest {
    ActivityController<ActivityMain> controller;
    ActivityMain a;

    @Before
    public void launch() {
        controller = Device.launch();
        a = controller.get();
    }

    @After
    public void destroy() {
        // The promo manager is one instance for the whole run, so a promo left on would change
        // later tests' launches.
        AppPromoManager.getInstance().setPromo(false);
        if (!a.isDestroyed()) controller.pause().stop().destroy();
    }

    void idle(long ms) {
        // Moves the paused main looper's clock on by ms and runs each task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    String shown() {
        return a.textViewTesVal.getText() + " " + a.textViewTesCoords.getText();
    }

    float gauge() throws Exception {
        // The gauge has no getter, so the needle fraction is read by reflection: 0 is the left end
        // and 1 is the right end.
        Field perc = SoundmeterImageView.class.getDeclaredField("perc");
        perc.setAccessible(true);
        return perc.getFloat(a.imgViewSoundMeter);
    }

    boolean beeped() {
        // Any state other than PREPARED counts, so a beep is still seen after it has finished
        // playing.
        return shadowOf(a.mp).getState() != ShadowMediaPlayer.State.PREPARED;
    }

    AlertDialog dialog() {
        idle(10);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void launchShowsTheScreenKeptOnWithAds() {
        assertEquals(a.graphView, ((LinearLayout) a.findViewById(R.id.chartContainer)).getChildAt(0));
        assertNotEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ad).getVisibility());
        assertNotNull(a.admobLoader);
    }

    @Test
    public void readingShowsFieldAndGaugeCappedAtFullScale() throws Exception {
        Device.read(30, 40, 0);
        assertEquals("50µT x=30,y=40,z=0", shown());
        // √(30²+40²+0²) = 50 µT, and 50 of the 300 µT full scale (T_MAX) puts the needle at 0.167.
        assertEquals(50f / 300, gauge(), 1e-6);
        Device.read(400, 0, 0);
        assertEquals("400µT x=400,y=0,z=0", shown());
        assertEquals(1, gauge(), 0);
    }

    @Test
    public void calibrateMakesTheReading49AndLowerReadingsShowAsZero() throws Exception {
        Device.read(80, 0, 0);
        // Calibrating at 80 µT makes the same 80 µT read 49, and 20 µT then reads 0 on text, gauge
        // and chart.
        a.findViewById(R.id.imgViewCalibrate).performClick();
        Device.read(80, 0, 0);
        assertEquals("49µT x=80,y=0,z=0", shown());
        Device.read(20, 0, 0);
        assertEquals("0µT x=20,y=0,z=0", shown());
        assertEquals(0, gauge(), 0);
        idle(100);
        assertEquals(0, a.timeSeries.getY(a.timeSeries.getItemCount() - 1), 0);
    }

    @Test
    public void chartAddsTheReadingEvery50msAndScrollsAfter30s() {
        Device.read(30, 40, 0);
        // One point per 50 ms gives 20 points in 1000 ms, and the last one at 950 ms means the
        // first is at 0.
        idle(1000);
        assertEquals(20, a.timeSeries.getItemCount());
        assertEquals(50, a.timeSeries.getY(19), 0);
        assertEquals(950, a.timeSeries.getX(19), 0);
        // After 31 s the newest point is near 30 950 ms, so the axis keeps about 30 s in view and
        // older points are removed.
        idle(30000);
        assertEquals(950, a.renderer.getXAxisMin(), 0);
        assertEquals(950, a.timeSeries.getX(0), 0);
    }

    @Test
    public void beepsAbove60WithSoundOnInFrontAndPausesByTheFormulaUpTo250() throws Exception {
        Device.read(1, 0, 0);
        // 60 µT is not above the threshold, so even with sound on there is no beep.
        Device.read(60, 0, 0);
        Thread.sleep(200);
        assertFalse(beeped());
        a.findViewById(R.id.imgViewSettings).performClick();
        Device.read(300, 0, 0);
        Thread.sleep(700);
        assertFalse(beeped());
        controller.pause();
        // Sound is back on while paused, yet there is no beep until resume, so beeping needs sound
        // on and the activity in front.
        a.findViewById(R.id.imgViewSettings).performClick();
        Thread.sleep(100);
        assertFalse(beeped());
        controller.resume();
        // Polls up to 100 × 20 ms = 2 s of real time, since the beep comes from a.soundThread.
        for (int i = 0; i < 100 && !beeped(); i++) Thread.sleep(20);
        assertTrue(beeped());
        Device.read(100, 0, 0);
        // The pause shrinks as the field grows: 299 at 100 µT, 119 at 250 µT, and 0 from 251 µT.
        assertEquals(299, a.delayValue());
        Device.read(250, 0, 0);
        assertEquals(119, a.delayValue());
        Device.read(251, 0, 0);
        assertEquals(0, a.delayValue());
    }

    @Test
    public void soundTapFlipsThePreferenceAndIcon() {
        ImageView icon = a.findViewById(R.id.imgViewSettings);
        assertEquals(R.drawable.soff, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        assertFalse(a.prefs.getBoolean("sound", true));
        assertEquals(R.drawable.son, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aboutShowsOneDialogHoweverOftenTapped() {
        a.findViewById(R.id.imgViewAbout).performClick();
        idle(10);
        a.findViewById(R.id.imgViewAbout).performClick();
        assertEquals(a.getString(R.string.about_text), shadowOf(dialog()).getMessage());
        // getShownDialogs keeps every dialog shown in the test, so only those still showing are
        // counted.
        int showing = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) showing++;
        assertEquals(1, showing);
    }

    @Test
    public void backShowsRatePopUpThenAdsExitThenPlainExit() {
        a.onBackPressed();
        // First back shows the rate pop-up and counts it; Later opens the ad loader's exit dialog,
        // and No there keeps the activity.
        AlertDialog rate = dialog();
        assertEquals(a.getString(R.string.rate_text), shadowOf(rate).getMessage());
        assertEquals(1, a.prefs.getInt("show_rate_counter", 0));
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AlertDialog adsExit = dialog();
        assertTrue(adsExit.isShowing());
        adsExit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The next back shows the Exit dialog instead, and its positive button finishes the
        // activity.
        a.onBackPressed();
        AlertDialog exit = dialog();
        assertEquals("Exit", shadowOf(exit).getTitle());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(a.isFinishing());
    }

    @Test
    public void moreAppsOpensTheStorePage() {
        a.findViewById(R.id.imageButton1).performClick();
        assertEquals("market://details?id=com.example.magnetfinder", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void promoHidesAdsAndBackLeavesThePlainWay() {
        AppPromoManager.getInstance().setPromo(true);
        ActivityController<ActivityMain> promo = Device.launch();
        ActivityMain p = promo.get();
        assertNull(p.admobLoader);
        assertEquals(View.GONE, p.findViewById(R.id.ad).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.imageButton1).getVisibility());
        // A counter already at 1 keeps back from showing the rate pop-up, so with promo on the
        // activity finishes at once.
        p.prefs.edit().putInt("show_rate_counter", 1).commit();
        p.onBackPressed();
        assertTrue(p.isFinishing());
    }

    @Test
    public void sensorAndWakeLockOnlyInFrontAndDestroyStopsTheLoops() throws Exception {
        ShadowSensorManager sensors = shadowOf(Device.sensorManager());
        assertTrue(sensors.hasListener(a));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The listener and the wake lock are held while resumed and released on pause.
        controller.pause();
        assertFalse(sensors.hasListener(a));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.resume();
        assertTrue(sensors.hasListener(a));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        Device.read(300, 0, 0);
        controller.pause().stop().destroy();
        idle(100);
        // The first 100 ms drains work queued before destroy, so the count taken next must not
        // grow.
        int points = a.timeSeries.getItemCount();
        idle(1000);
        assertEquals(points, a.timeSeries.getItemCount());
        // The bounded join makes a never-ending thread fail the assert instead of hanging the
        // test.
        a.soundThread.join(1000);
        assertFalse(a.soundThread.isAlive());
    }
}
