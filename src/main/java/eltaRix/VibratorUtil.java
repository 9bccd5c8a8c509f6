/*
 * Static vibration helpers. Each one looks up the system vibrator and does nothing when the device
 * has none. From API 26 (O) onward the calls go through VibrationEffect; older devices use the
 * millisecond overloads.
 */
package eltaRix;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

// Vibration the game asks for: a one shot, a waveform given as text ("on,off,on,..." in ms), cancel.
public class VibratorUtil {

    private static Vibrator getVibrator(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Null covers both a missing service and hardware without a vibrator, so callers need only
        // one check.
        return vibrator != null && vibrator.hasVibrator() ? vibrator : null;
    }

    public static void vibrateOneShot(Context context, int time, int amp) {
        Vibrator vibrator = getVibrator(context);
        if (vibrator == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later the amplitude must be between 1 and 255. A value of 0 or less means
            // the default, and anything above 255 is clamped, so 300 becomes 255.
            int amplitude = amp > 0 ? Math.min(amp, 255) : VibrationEffect.DEFAULT_AMPLITUDE;
            vibrator.vibrate(VibrationEffect.createOneShot(time, amplitude));
        } else {
            // Before O there is no amplitude setting, so amp is ignored here.
            vibrator.vibrate(time);
        }
    }

    // content: durations in ms separated by commas, starting with a vibration; delay: wait before it.
    public static void vibrateWaveform(Context context, String content, int delay) {
        Vibrator vibrator = getVibrator(context);
        if (vibrator == null || content == null) {
            return;
        }
        String[] parts = content.split(",");
        // There is one extra slot at the front because Android waveforms start with an off period.
        // The delay goes there, with negatives raised to 0, and the parts follow, so '100,50,200'
        // with a delay of 20 gives [20,100,50,200].
        long[] timings = new long[parts.length + 1];
        timings[0] = Math.max(delay, 0);
        try {
            for (int i = 0; i < parts.length; i++) {
                timings[i + 1] = Long.parseLong(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A repeat index of -1 plays the pattern once.
            vibrator.vibrate(VibrationEffect.createWaveform(timings, -1));
        } else {
            vibrator.vibrate(timings, -1);
        }
    }

    public static void cancel(Context context) {
        Vibrator vibrator = getVibrator(context);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
