/*
 * Shows a progress spinner over the current activity that the user cannot cancel. The constructor
 * builds the dialog on the calling thread and posts run to the UI thread to show it. The back key
 * is caught and sent to the proxy's Hide instead of closing the dialog.
 */
package com.bramerix.platforms.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.unity3d.player.UnityPlayer;

final class AndroidSpinnerDialog
implements Runnable, DialogInterface.OnKeyListener
{

    private ProgressDialog mDialog;
    private AndroidSpinnerProxy mProxy;

    AndroidSpinnerDialog()
    {
        final Activity unityActivity = UnityPlayer.currentActivity;

        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(unityActivity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        mDialog = new ProgressDialog(contextThemeWrapper);
        unityActivity.runOnUiThread(this);
    }

    @Override
    public void run()
    {
        mDialog.setCancelable(false);
        mDialog.setOnKeyListener(this);
        mDialog.show();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (mProxy != null)
            {
                mProxy.Hide();
            }
            // Returning true consumes the back key, so the dialog stays open unless the proxy
            // hides it. Other keys return false and get default handling.
            return true;
        }

        return false;
    }

    void dismiss()
    {
        if (mDialog != null)
            mDialog.dismiss();
    }

    void setOverlayVisible(boolean visible)
    {
        if (mDialog == null)
        {
            return;
        }

        Window window = mDialog.getWindow();
        if (window == null)
        {
            return;
        }

        if (visible)
        {
            // FLAG_DIM_BEHIND darkens the content under the spinner, and clearing the flag shows
            // that content undimmed.
            window.addFlags(LayoutParams.FLAG_DIM_BEHIND);
        }
        else
        {
            window.clearFlags(LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    void setProxy(AndroidSpinnerProxy proxy)
    {
        mProxy = proxy;
    }
}
