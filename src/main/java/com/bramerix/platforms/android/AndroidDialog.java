/*
 * Builds and shows a native alert dialog and reports the user's choice to an AndroidDialogProxy.
 * The constructor creates a light-themed builder on the calling thread. Once that thread's Looper
 * has finished the work that made the dialog, so after the setters called with it, run goes to
 * the UI thread, where the dialog is created and shown. A button click passes the button id to the
 * proxy and dismisses the dialog, and a dismissal reports -1.
 */
package com.bramerix.platforms.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;

import com.unity3d.player.UnityPlayer;

public class AndroidDialog
implements Runnable
,       DialogInterface.OnClickListener
,       DialogInterface.OnDismissListener
,       AdapterView.OnItemClickListener
{
    private AlertDialog mDialog;
    private final AlertDialog.Builder mDialogBuilder;
    private AndroidDialogProxy mProxy;
    public AndroidDialog()
    {
        Activity unityActivity = UnityPlayer.currentActivity;
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(unityActivity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        mDialogBuilder = new AlertDialog.Builder(contextThemeWrapper);

        new Handler(Looper.myLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                unityActivity.runOnUiThread(AndroidDialog.this);
            }
        });
    }

    void dismiss()
    {
        if (mDialog != null)
        {
            mDialog.dismiss();
        }
    }

    void setButtons(String buttons, String settingsDelimiter)
    {
        // The delimiter is treated as a regular expression by String.split, so a character such as
        // '|' must be escaped. With ";" as the delimiter, "OK;Cancel" gives a positive button "OK"
        // and a negative button "Cancel".
        String[] splits = buttons.split(settingsDelimiter);
        if (splits.length == 1)
        {
            mDialogBuilder.setPositiveButton(splits[0], this);
        }
        else if (splits.length == 2)
        {
            mDialogBuilder.setPositiveButton(splits[0], this);
            mDialogBuilder.setNegativeButton(splits[1], this);
        }
        else
        {
            // Any other count, including zero parts from an input such as ";", logs this error and
            // adds no buttons.
            final String warningMessageFmt = "Native dialog prompt with %1$d button(s) is not currently supported.";
            Log.e("Native Android Dialog", String.format(warningMessageFmt, splits.length));
        }
    }

    void setCancelable(boolean cancelable)
    {
        if (mDialogBuilder != null)
        {
            mDialogBuilder.setCancelable(cancelable);
            // Passing true also adds the dismiss listener. Passing false leaves in place whatever
            // listener setDismissable set.
            if (cancelable)
                mDialogBuilder.setOnDismissListener(this);
        }
    }

    void setDismissable(boolean dismissable)
    {
        if (dismissable)
        {
            mDialogBuilder.setOnDismissListener(this);
        }
        else
        {
            mDialogBuilder.setOnDismissListener(null);
        }
    }

    void setMessage(String message)
    {
        if (mDialogBuilder != null)
            mDialogBuilder.setMessage(message);
    }

    void setProxy(AndroidDialogProxy proxy)
    {
        mProxy = proxy;
    }

    void setTitle(String title)
    {
        if (mDialogBuilder != null)
            mDialogBuilder.setTitle(title);
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (mProxy != null)
        {
            mProxy.OnButtonPressed(which);
        }
        // If a dismiss listener is set, this dismiss also fires onDismiss, so the proxy receives
        // the button id and then -1.
        if (mDialog != null)
            mDialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if (mProxy != null)
        {
            mProxy.OnButtonPressed(-1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The row id, not its position, is passed as the button id.
        onClick(mDialog, (int)id);
    }

    @Override
    public void run()
    {
        mDialog = mDialogBuilder.create();
        mDialog.show();
    }
}
