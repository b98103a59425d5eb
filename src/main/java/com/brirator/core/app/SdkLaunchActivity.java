/*
 * Runs once per creation: onCreate shows the image, and a single delayed task decides whether to
 * open the game and then closes this screen.
 */
package com.brirator.core.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.common.util.RunnableHandler;
import com.brirator.core.entrance.BriraTorSdk;

/**
 * The launcher screen: shows launch_screens for a moment, then opens the game activity that the
 * game named with setGameActivityClazz.
 */
public class SdkLaunchActivity extends Activity {
    private static final long LAUNCH_MILLIS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView launchView = new ImageView(this);
        launchView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        launchView.setImageDrawable(ResourceUtil.findDrawableByName("launch_screens"));
        setContentView(launchView);
        RunnableHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // No start when the game never set an activity class or this screen is already
                // finishing, e.g. left with Back during the wait.
                if (BriraTorSdk.GAMEACTIVITYCLAZZ != null && !isFinishing()) {
                    startActivity(new Intent(SdkLaunchActivity.this, BriraTorSdk.GAMEACTIVITYCLAZZ));
                }
                // Runs in both cases, so this screen leaves the back stack and Back from the game
                // does not return to it.
                finish();
            }
        }, LAUNCH_MILLIS);
    }
}
