/*
 * Wraps the system vibration service in one shared instance, which a holder class creates lazily
 * on the first getInstance call. The service handle comes from a Context, either through init or
 * through the first public call that finds it unset, so callers need not call init first. vibrate
 * chooses between a one-shot effect, a waveform and a plain duration, depending on the length of
 * timings and on whether the device runs Android 8 (O) or later.
 */
package com.brirator.core.common.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibratorUtil {

    public static VibratorUtil getInstance() {
        return VibratorUtilHolder.VIBRATORUTIL;
    }

    /**
     * Null until init or the first public method runs; every public method takes a Context so the
     * handle can be filled on demand.
     */
    private Vibrator vibrator;

    public void init(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void assertInitStatus(Context context) {
        if (vibrator == null) {
            synchronized (VibratorUtil.class) {
                init(context);
            }
        }
    }

    public void cancel(Context context) {
        assertInitStatus(context);
        vibrator.cancel();
    }

    public boolean hasAmplitudeControl(Context context) {
        assertInitStatus(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return vibrator.hasAmplitudeControl();
        }
        return false;
    }

    public boolean hasVibrator(Context context) {
        assertInitStatus(context);
        return vibrator.hasVibrator();
    }

    /**
     * 震动，支持振幅和间隔设置
     *
     * @param context
     * @param timings   震动时长数组，如：{0,500, 500, 500, 500 }，表示震动时长分别为0,500, 500, 500, 500 毫秒
     * @param amplitude 震动振幅数组，长度须与timings一致。仅Android8及以上版本有效！
     * @param repeat    repeat表示是否重复震动。-1表示不重复。否则从timings中的哪个（从0开始）开始重复。 仅Android8及以上版本有效！
     */
    public void vibrate(Context context, long[] timings, int[] amplitude, int repeat) {
        assertInitStatus(context);
        if (null == timings || null == amplitude || timings.length == 0) {
            LyLog.e("timings和amplitudes不能为空");
            return;
        }
        if (timings.length != amplitude.length) {
            LyLog.e("timings和amplitudesc长度必须一致");
            return;
        }

        // A single timing becomes a one-shot vibration, so repeat is ignored on this path on every
        // version.
        if (timings.length == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VibrationEffect vibrationEffect = VibrationEffect.createOneShot(timings[0], amplitude[0]);
                vibrator.vibrate(vibrationEffect);
            } else {
                vibrator.vibrate(timings[0]);
            }

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VibrationEffect vibrationEffect = VibrationEffect.createWaveform(timings, amplitude, repeat);
                vibrator.vibrate(vibrationEffect);
            } else {
                // Before Android 8 no waveform can be built, so amplitudes and repeat are dropped
                // and the durations are summed into one continuous vibration; {0,500,500,500,500}
                // becomes a single 2000 ms buzz.
                long timeAccount = 0;
                for (long timing : timings) {
                    timeAccount += timing;
                }
                vibrator.vibrate(timeAccount);
            }
        }
    }

    private static class VibratorUtilHolder {
        private static final VibratorUtil VIBRATORUTIL = new VibratorUtil();
    }
}
