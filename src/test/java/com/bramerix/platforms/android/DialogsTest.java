/*
 * Checks the native dialogs built through AndroidDialog and AndroidSpinnerDialog, and the rotation
 * lookup in AndroidDisplay. Every test launches the activity first. Dialogs are built with setters
 * and appear with no explicit show call, and a recorded proxy hears their button presses or the
 * back key. Some dialogs are built inside onUnityThread and others directly on the test thread,
 * which is the UI thread here.
 */
package com.bramerix.platforms.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.lanbenex.googleplay.MiraculousMIR.CustomUnityPlayerActivity;
import com.unity3d.player.UnityJni;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest
{
    @Test
    public void alertDialogShowsAndReportsTheButtonThenTheDismissal() throws Throwable
    {
        UnityJni.launch();
        List<String> calls = new ArrayList<>();
        // All the setters run inside this block, and the dialog found afterwards already carries
        // the title, message, buttons and proxy.
        UnityJni.onUnityThread(() -> {
            AndroidDialog dialog = new AndroidDialog();
            dialog.setTitle("Save");
            dialog.setMessage("Keep progress?");
            // OK;Cancel split on ; gives two buttons, with OK on the positive button.
            dialog.setButtons("OK;Cancel", ";");
            dialog.setCancelable(true);
            dialog.setProxy(UnityJni.proxy(AndroidDialogProxy.class, calls, null));
            return dialog;
        });
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown.isShowing());
        assertEquals("Save", shadowOf(shown).getTitle().toString());
        assertEquals("Keep progress?", shadowOf(shown).getMessage().toString());
        assertEquals("OK", shown.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Pressing Cancel reports BUTTON_NEGATIVE. Idling the looper then lets the dismissal
        // report a second call with -1, and the dialog is closed by then.
        shown.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(shown.isShowing());
        assertEquals(Arrays.asList("OnButtonPressed(" + DialogInterface.BUTTON_NEGATIVE + ")", "OnButtonPressed(-1)"), calls);
    }

    @Test
    public void buttonCountFollowsTheDelimitedListAndDismissCloses() throws Throwable
    {
        UnityJni.launch();
        // Made on the UI thread, it is still shown only after its setters.
        AndroidDialog dialog = new AndroidDialog();
        // A single name gives one button, so the positive button is visible and the negative one
        // is gone.
        dialog.setButtons("OK", ";");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog one = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.VISIBLE, one.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, one.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // dismiss closes the dialog at once, with no looper idle needed.
        dialog.dismiss();
        assertFalse(one.isShowing());

        // Three names are more than supported, so no button is shown and a warning is logged under
        // the Native Android Dialog tag.
        UnityJni.onUnityThread(() -> { new AndroidDialog().setButtons("a;b;c", ";"); return null; });
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, none.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals("Native dialog prompt with 3 button(s) is not currently supported.",
                ShadowLog.getLogsForTag("Native Android Dialog").get(0).msg);
    }

    @Test
    public void spinnerShowsAndSendsTheBackKeyToTheProxy()
    {
        UnityJni.launch();
        List<String> calls = new ArrayList<>();
        // A ProgressDialog is made on the UI thread, whose Looper also closes it.
        AndroidSpinnerDialog spinner = new AndroidSpinnerDialog();
        spinner.setProxy(UnityJni.proxy(AndroidSpinnerProxy.class, calls, null));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // The spinner is not cancelable, so the back key cannot close it by itself.
        assertFalse(shadowOf(shown).isCancelable());

        // The back key is consumed, because dispatchKeyEvent returns true. It reaches the proxy as
        // a single Hide call, and the spinner stays up.
        assertTrue(shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(Collections.singletonList("Hide"), calls);
        assertTrue(shown.isShowing());

        // The overlay is the dim behind the window: true sets FLAG_DIM_BEHIND in the window flags
        // and false clears it.
        spinner.setOverlayVisible(true);
        assertTrue((shown.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
        spinner.setOverlayVisible(false);
        assertEquals(0, shown.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        spinner.dismiss();
        assertFalse(shown.isShowing());
    }

    @Test
    public void displayRotationIsTheActivityDisplaysOrZero() throws Throwable
    {
        CustomUnityPlayerActivity activity = UnityJni.launch().get();
        shadowOf(activity.getDisplay()).setRotation(Surface.ROTATION_90);
        // The rotation is read from the current activity's display.
        assertEquals(Surface.ROTATION_90, UnityJni.call(AndroidDisplay.class, "getDisplaySurfaceRotation"));
        // With no current activity, the lookup gives ROTATION_0 instead of failing.
        UnityPlayer.currentActivity = null;
        assertEquals(Surface.ROTATION_0, UnityJni.call(AndroidDisplay.class, "getDisplaySurfaceRotation"));
    }
}
