/*
 * Checks how PermissionUtils reports the outcome of a runtime permission request to its
 * subscriber, with camera granted and microphone denied in the shadow application. need returns a
 * fragment that makes the request once attached through the main looper. Results are fed to it by
 * calling onRequestPermissionsResult directly.
 */
package com.ellelix.zcgamesdk.util;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    private static final String CAM = Manifest.permission.CAMERA, MIC = Manifest.permission.RECORD_AUDIO;
    /**
     * Every answer given to a subscriber, in arrival order.
     */
    private final List<Boolean> heard = new ArrayList<>();
    private Activity activity;
    private PermissionUtils utils;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(CAM);
        shadowOf(activity.getApplication()).denyPermissions(MIC);
        utils = new PermissionUtils(activity);
    }

    @Test
    public void answersFromGrantResults() {
        PermissionUtils.PermissionFragment f = utils.need(CAM, MIC);
        f.subscribe(heard::add);
        shadowOf(Looper.getMainLooper()).idle(); // attaches the fragment, which makes the request
        assertTrue(heard.isEmpty());
        String[] asked = {CAM, MIC};
        // The answer is true only when every result is granted. A mixed result, or the empty one a
        // cancelled request gives, answers false.
        f.onRequestPermissionsResult(10086, asked, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        f.onRequestPermissionsResult(10086, asked, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        f.onRequestPermissionsResult(10086, new String[0], new int[0]); // cancelled
        assertEquals(List.of(false, true, false), heard);
    }

    @Test
    public void alreadyGrantedAnswersTrueAtOnce() {
        shadowOf(Looper.getMainLooper()).idle();
        utils.need(MIC).subscribe(heard::add);
        assertTrue(heard.isEmpty()); // MIC denied: asked, no answer yet
        // The camera was granted in setUp, so subscribing answers true at once without a request.
        utils.need(CAM).subscribe(heard::add);
        assertEquals(List.of(true), heard);
    }
}
