/*
 * Checks the custom Unity player activity under Robolectric. Each test launches it through
 * UnityJni.launch (create, start, resume), then reads or replaces its private fields and static
 * state by reflection. Touch tests build synthetic MotionEvents with the event helper, dispatch
 * them to the player's view, and inspect the stylus fields and a recording proxy. Multi-window and
 * purchase tests drive pause, resume and configuration changes through the ActivityController.
 * Static state that outlives an activity is set or reset inside the test that uses it.
 */
package com.lanbenex.googleplay.MiraculousMIR;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.BillingService;
import com.bramerix.platforms.android.ActivityTouchEventProxy;
import com.bramerix.platforms.android.AndroidMultiWindowMode;
import com.bramerix.platforms.android.AndroidMultiWindowModeProxy;
import com.unity3d.player.UnityJni;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomUnityPlayerActivityTest
{
    @Test
    public void startCreatesUnityWithUsLocaleAndBlackDecor()
    {
        // Starts from a non-US default so the US check below proves the launch changed the locale,
        // rather than finding it already US.
        Locale.setDefault(Locale.FRANCE);
        CustomUnityPlayerActivity activity = UnityJni.launch().get();

        assertSame(activity, UnityPlayer.currentActivity);
        assertEquals(Locale.US, Locale.getDefault());
        // 0xFF000000 is opaque black as an ARGB int; the cast expects the decor background to be a
        // ColorDrawable.
        assertEquals(0xFF000000, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
    }

    @Test
    public void touchRecordsStylusAndOffersCancelsToTheProxy() throws Exception
    {
        CustomUnityPlayerActivity activity = UnityJni.launch().get();
        // The stub UnityPlayerActivity sets the player's view as the content, so it is the first
        // child of the content frame.
        View unityView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        // The stylus is the second pointer, beside a finger.
        assertFalse(unityView.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN, 0, MotionEvent.TOOL_TYPE_STYLUS)));
        // These values come from the second pointer built by event: x 12+1=13, y 34+1=35, pressure
        // 0.5, orientation 1, tilt 1+0.5=1.5.
        assertEquals(13f, (Float) UnityJni.get(activity, "mStylusPositionX"), 0f);
        assertEquals(35f, (Float) UnityJni.get(activity, "mStylusPositionY"), 0f);
        assertEquals(0.5f, (Float) UnityJni.get(activity, "mStylusPressure"), 0f);
        assertEquals(1f, (Float) UnityJni.get(activity, "mStylusOrientation"), 0f);
        assertEquals(1.5f, (Float) UnityJni.get(activity, "mStylusTilt"), 0f);
        // A finger-only move must leave the recorded stylus position unchanged.
        unityView.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 0, MotionEvent.TOOL_TYPE_FINGER));
        assertEquals(13f, (Float) UnityJni.get(activity, "mStylusPositionX"), 0f);

        List<String> calls = new ArrayList<>();
        // With a proxy answering true, only the cancel and the pointer-up with flags 0x20 reach it
        // and count as handled. The plain pointer-up and the move do not, so exactly two calls are
        // recorded, with no arguments.
        UnityJni.set(activity, "mTouchEventProxy", UnityJni.proxy(ActivityTouchEventProxy.class, calls, true));
        assertTrue(unityView.dispatchTouchEvent(event(MotionEvent.ACTION_CANCEL, 0, MotionEvent.TOOL_TYPE_FINGER)));
        assertTrue(unityView.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP, 0x20, MotionEvent.TOOL_TYPE_FINGER)));
        assertFalse(unityView.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP, 0, MotionEvent.TOOL_TYPE_FINGER)));
        assertFalse(unityView.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 0, MotionEvent.TOOL_TYPE_FINGER)));
        assertEquals(Arrays.asList("OnTouchCancelled", "OnTouchCancelled"), calls);

        // Proxies answering false and then null are still consulted on each cancel but leave it
        // unhandled, bringing the count to four.
        UnityJni.set(activity, "mTouchEventProxy", UnityJni.proxy(ActivityTouchEventProxy.class, calls, false));
        assertFalse(unityView.dispatchTouchEvent(event(MotionEvent.ACTION_CANCEL, 0, MotionEvent.TOOL_TYPE_FINGER)));
        UnityJni.set(activity, "mTouchEventProxy", UnityJni.proxy(ActivityTouchEventProxy.class, calls, null));
        assertFalse(unityView.dispatchTouchEvent(event(MotionEvent.ACTION_CANCEL, 0, MotionEvent.TOOL_TYPE_FINGER)));
        assertEquals(4, calls.size());
    }

    /** A one-pointer event; a pointer-down or -up is about a second pointer of the given tool, beside a finger. */
    private static MotionEvent event(int action, int flags, int toolType)
    {
        // Pointer-up and pointer-down events describe a second pointer, so they need two pointers;
        // other actions need one.
        int pointers = action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_POINTER_DOWN ? 2 : 1;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            // Only the last pointer gets the requested tool; in a two-pointer event the first
            // stays a finger.
            properties[i].toolType = i == pointers - 1 ? toolType : MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 12f + i;
            coords[i].y = 34f + i;
            coords[i].pressure = 0.5f;
            coords[i].orientation = i;
            coords[i].setAxisValue(MotionEvent.AXIS_TILT, i + 0.5f);
        }
        // The pointer index goes into the action's high bits, and the shift binds before the or:
        // POINTER_DOWN with two pointers gives 5 | 1<<8 = 0x105. The trailing zeros are meta
        // state, button state, device id, edge flags and source; flags comes last.
        return MotionEvent.obtain(0, 0, action | (pointers - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT, pointers, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, flags);
    }

    @Test
    public void multiWindowChangesAreReportedOnce() throws Exception
    {
        // The flag is static and outlives each activity, so it is reset before launch and a value
        // left by another test cannot decide what is reported.
        UnityJni.set(AndroidMultiWindowMode.class, "mIsMultiWindowModeActive", false);
        List<String> calls = new ArrayList<>();
        AndroidMultiWindowMode.setProxy(UnityJni.proxy(AndroidMultiWindowModeProxy.class, calls, null));
        ActivityController<CustomUnityPlayerActivity> controller = UnityJni.launch();
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;

        // Both the resume and the configuration change below see multi-window on, yet only one
        // activation is expected.
        shadowOf(controller.get()).setInMultiWindowMode(true);
        controller.pause().resume();
        controller.configurationChange(landscape);
        assertEquals(Collections.singletonList("OnMultiWindowModeActivated"), calls);

        shadowOf(controller.get()).setInMultiWindowMode(false);
        // Here the configuration change comes before the resume; again only one deactivation is
        // expected.
        controller.configurationChange(landscape);
        controller.pause().resume();
        assertEquals(Arrays.asList("OnMultiWindowModeActivated", "OnMultiWindowModeDeactivated"), calls);
        // The proxy is static; clearing it keeps later tests from recording into this list.
        AndroidMultiWindowMode.setProxy(null);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void resumeRestoresOwnedPurchasesOnly() throws Exception
    {
        ActivityController<CustomUnityPlayerActivity> controller = UnityJni.launch();
        // A fresh launch logs nothing under this tag, because the billing stub owns no products.
        assertTrue(ShadowLog.getLogsForTag("BudgeIAP").isEmpty());

        // The private static map is reached by reflection. BillingService reads it on every query,
        // so the entry added here is seen at the next resume.
        Map<String, List<String>> owned = (Map<String, List<String>>) UnityJni.get(BillingService.class, "sOwnedProducts");
        owned.put(controller.get().getPackageName(), Collections.singletonList("gems_100"));
        try
        {
            controller.pause().resume();
            assertEquals("Restored purchase: gems_100", ShadowLog.getLogsForTag("BudgeIAP").get(0).msg);
        }
        finally
        {
            // The map is static, so it is emptied even when the assertion fails.
            owned.clear();
        }
    }
}
