/*
 * Extends Unity's player activity so that creation forces the US default locale, paints the window
 * background black and routes touches on Unity's view back through onTouchEvent. Resuming and
 * configuration changes refresh multi-window state, and resuming also restores purchases.
 * Permission results go to both the base class and Permissions. onTouchEvent records stylus axes,
 * offers cancel events to an optional proxy, and passes the event on to Unity unless the proxy
 * claims it.
 */
package com.lanbenex.googleplay.MiraculousMIR;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.bramerix.permissions.Permissions;
import com.bramerix.platforms.android.ActivityTouchEventProxy;
import com.bramerix.platforms.android.AndroidMultiWindowMode;
import com.bramerix.purchasing.BudgeIAP;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Locale;

public class CustomUnityPlayerActivity extends UnityPlayerActivity {
    /**
     * When null, onTouchEvent skips the proxy and always defers to the base class.
     */
    private ActivityTouchEventProxy mTouchEventProxy;
    /**
     * Stylus fields keep their last sample until another stylus event overwrites them or
     * resetStylus zeroes them.
     */
    private float mStylusOrientation;
    private float mStylusPositionX;
    private float mStylusPositionY;
    private float mStylusPressure;
    private float mStylusTilt;

    // Called if the activity is newly created
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set the default locale to US
        Locale.setDefault(Locale.US);

        // Call the base class method
        super.onCreate(savedInstanceState);

        // Make the decor view black.
        setDecorViewBackgroundColor(Color.BLACK);

        // Set our custom touch listener on the main UnityPlayer view.
        setOnTouchListener();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    // Called when the activity returns to the front
    @Override
    protected void onResume() {
        super.onResume();
        // Called here and in onConfigurationChanged, so multi-window state is refreshed both on
        // return to the foreground and on any configuration change.
        AndroidMultiWindowMode.refresh();
        // Runs on every resume, so purchase restoration repeats each time the activity comes back
        // to the front.
        BudgeIAP.StaticRestore();
    }
    // Called when the activity receives a new intent.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    // Callback result from a requestPermissions request
    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The base class sees the result first, then Permissions receives the same unchanged
        // arguments.
        Permissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AndroidMultiWindowMode.refresh();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
	    // Record the active stylus data
	    final int actionIndex = event.getActionIndex();
			// Only the pointer at the action index decides whether stylus data is recorded; finger
			// events leave the fields untouched.
			if (event.getToolType(actionIndex) == MotionEvent.TOOL_TYPE_STYLUS) {
			mStylusOrientation = event.getAxisValue(MotionEvent.AXIS_ORIENTATION, actionIndex);
			mStylusPositionX = event.getX(actionIndex);
			mStylusPositionY = event.getY(actionIndex);
			mStylusPressure = event.getPressure(actionIndex);
			mStylusTilt = event.getAxisValue(MotionEvent.AXIS_TILT, actionIndex);
	    }
        // Stays false unless the proxy returns a non-null answer for this action.
        boolean result = false;
        if(mTouchEventProxy != null)
        {
            // Boxed so that null can mean the proxy gave no decision, which covers every action
            // except cancel and a cancelled pointer-up.
            Boolean proxyResult = null;
            switch(event.getActionMasked())
            {
                case MotionEvent.ACTION_CANCEL:
                    proxyResult = mTouchEventProxy.OnTouchCancelled();
                    break;
                // A pointer-up carrying FLAG_CANCELED is treated as a cancelled touch.
                case MotionEvent.ACTION_POINTER_UP:
                    if((event.getFlags() & MotionEvent.FLAG_CANCELED) != 0)
                    {
                        proxyResult = mTouchEventProxy.OnTouchCancelled();
                    }
                    break;
            }
            if(proxyResult != null)
            {
                result = proxyResult;
            }
        }
        // Short-circuits: a true proxy result keeps the event from super.onTouchEvent, while false
        // or no decision always hands it to the base class.
        return result || super.onTouchEvent(event);
    }
    private void resetStylus()
    {
    	// Restores the zero values the fields hold before any stylus event.
    	mStylusOrientation = 0.0f;
        mStylusPositionX = 0.0f;
        mStylusPositionY = 0.0f;
        mStylusPressure = 0.0f;
        mStylusTilt = 0.0f;
    }
    private void setDecorViewBackgroundColor(int color)
    {
        Window window = getWindow();
        // Both the window and its decor view are null-checked, so the colour is set only when both
        // exist.
        if (window != null)
        {
            View decorView = window.getDecorView();
            if (decorView != null)
            {
                decorView.setBackgroundColor(color);
            }
        }
    }
    /**
     * Must run after super.onCreate, because mUnityPlayer is created by the base class.
     */
    private void setOnTouchListener()
    {
        // Route touches on Unity's view ('mUnityPlayer') through this activity's onTouchEvent.
        mUnityPlayer.getView().setOnTouchListener(new View.OnTouchListener() { @Override public boolean onTouch(View v, MotionEvent event) { return onTouchEvent(event); } });
    }
}
