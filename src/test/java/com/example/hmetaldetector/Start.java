/*
 * Plays a scripted session on ActivityMain. After an implicit start step, the steps system
 * property gives x,y,z readings, back, a dialog button name or a screen tap. After each step, 20
 * rounds of 50 ms looper time plus 50 ms real time resend the last reading and count beeps, and
 * then what is shown is printed. The final window is saved as target/screen.png.
 */
package com.example.hmetaldetector;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.NewAndroidapps.metaldetector.R;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts ActivityMain, plays the steps of -Dsteps (README) and prints what is seen and heard after each. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        ActivityMain a = Device.launch().get();
        float[] reading = null;
        for (String step : ("start " + System.getProperty("steps", "")).trim().split("\\s+")) {
            // Words not in the list give -1, so button is -4 for them; neutral, negative and
            // positive give -3, -2 and -1, which are AlertDialog's BUTTON_NEUTRAL, BUTTON_NEGATIVE
            // and BUTTON_POSITIVE.
            int button = Arrays.asList("neutral", "negative", "positive").indexOf(step) - 3;
            int tap = Arrays.asList("calibrate", "about", "sound", "more").indexOf(step);
            String[] xyz = step.split(",");
            // A step with three comma parts sets the reading that is resent from then on; start
            // and unknown words only wait and print.
            if (xyz.length == 3) {
                reading = new float[]{Float.parseFloat(xyz[0]), Float.parseFloat(xyz[1]), Float.parseFloat(xyz[2])};
            } else if (step.equals("back")) {
                // A showing dialog takes back first, and the activity gets it only when no dialog
                // is showing.
                if (shownDialog() != null) shownDialog().onBackPressed();
                else a.onBackPressed();
            } else if (button > -4) ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            else if (tap >= 0) a.findViewById(new int[]{R.id.imgViewCalibrate, R.id.imgViewAbout,
                    R.id.imgViewSettings, R.id.imageButton1}[tap]).performClick();
            int beeps = 0;
            for (int i = 0; i < 20; i++) {
                if (reading != null) Device.read(reading);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // Real time passes as well, for work that does not run on the looper, such as the
                // beep.
                Thread.sleep(50);
                if (shadowOf(a.mp).getState() == ShadowMediaPlayer.State.STARTED) {
                    beeps++;
                    // Resetting the player to PREPARED lets the next start count as a new beep.
                    shadowOf(a.mp).setState(ShadowMediaPlayer.State.PREPARED);
                }
            }
            System.out.println("> " + step + ": " + a.textViewTesVal.getText() + "  " + a.textViewTesCoords.getText()
                    + "  beeps " + beeps + "  chart points " + a.timeSeries.getItemCount()
                    + "  sound " + (a.prefs.getBoolean("sound", true) ? "on" : "off"));
            AlertDialog dialog = shownDialog();
            if (dialog != null)
                System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
            Intent started = shadowOf(a).getNextStartedActivity();
            if (started != null) System.out.println("  started: " + started.getData());
            if (a.isFinishing()) System.out.println("  activity finishing");
        }
        View window = a.getWindow().getDecorView();
        // Draws the final decor view into an offscreen bitmap using the NATIVE graphics mode set
        // on the class.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
        System.out.println("screenshot: target/screen.png");
    }

    static AlertDialog shownDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
