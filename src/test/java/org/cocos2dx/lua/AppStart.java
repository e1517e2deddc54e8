package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellelix.zcgamesdk.plugin.ZCLoginActivity;
import com.talneto.sanguo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start command (not part of the test run): starts the app and prints each screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        TestSupport.startServer();
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        show(launch);
        AppActivity app = Robolectric.buildActivity(AppActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
        show(app);
        app.login(); // as the game's Lua side does first
        TestSupport.idleUntil(() -> app.sdk_login == 1 && shadowOf(app).peekNextStartedActivity() != null);
        show(Robolectric.buildActivity(ZCLoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get());
    }

    private static void show(Activity activity) {
        System.out.println("== screen " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String hint = text.getHint() == null ? "" : " (" + text.getHint() + ")";
            System.out.println("   " + view.getClass().getSimpleName() + ": " + text.getText() + hint);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
