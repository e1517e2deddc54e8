/*
 * Launch activity that opens AppActivity and finishes itself from the sdkprepare hook. That hook
 * runs during the base onCreate, so the launch happens during creation. SplashHandler reacts to
 * three message codes. A check message schedules a next message after SPLASH_TIME_MS. A next
 * message advances the splash index, and a finish message opens AppActivity.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

public class LaunchActivity extends BaseLaunchActivity {

    private static final String TAG = LaunchActivity.class.getSimpleName();

    private static final int MSG_CHECK_SPLASH = 1000;
    private static final int MSG_NEXT_SPLASH = 1001;
    private static final int MSG_FINISH_SPLASH = 2000;
    private static final int CHECK_INTERVAL_MS = 200;
    private static final int SPLASH_TIME_MS = 2000;

    private int _curSplashIndex = 0;
    private ArrayList<String> _splashes = null;
    private SplashHandler mHandler = new SplashHandler();

    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "LaunchActivity onCreate");
        super.onCreate(savedInstanceState);
    }

    /**
     * finish() removes this activity from the back stack, so pressing Back in AppActivity does not
     * return here.
     */
    protected void sdkprepare(){
        Intent intent = new Intent(LaunchActivity.this, AppActivity.class);
        startActivity(intent);
        finish();
    }

    private class SplashHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case MSG_CHECK_SPLASH:
                    // Schedules MSG_NEXT_SPLASH 2000 ms later.
                    sendEmptyMessageDelayed(MSG_NEXT_SPLASH, SPLASH_TIME_MS);
                    break;
                case MSG_NEXT_SPLASH:
                    // Only advances the index and schedules no further message.
                    _curSplashIndex++;
                break;
                case MSG_FINISH_SPLASH:
                    Intent intent = new Intent(LaunchActivity.this, AppActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    }
}
