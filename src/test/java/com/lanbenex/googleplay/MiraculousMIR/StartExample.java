/*
 * The start, kept out of the default test run: launches CustomUnityPlayerActivity as Android does
 * and prints what came up. Run it with: mvn -B -q test -Dtest=StartExample
 */
package com.lanbenex.googleplay.MiraculousMIR;

import android.graphics.drawable.ColorDrawable;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StartExample
{
    @Test
    public void start()
    {
        CustomUnityPlayerActivity activity = Robolectric.buildActivity(CustomUnityPlayerActivity.class)
                .create().start().resume().get();
        int colour = ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor();
        System.out.println("Started: " + UnityPlayer.currentActivity);
        System.out.println("Default locale: " + Locale.getDefault());
        System.out.println(String.format("Decor view colour: #%08X", colour));
    }
}
