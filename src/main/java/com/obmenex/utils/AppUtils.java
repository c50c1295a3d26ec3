/*
 * Static helpers for activities: a blocking progress dialog, hiding the soft keyboard, a
 * connectivity check, an alert with only an Ok button and the app's icon and name, and an email
 * format check.
 */
package com.obmenex.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obmenex.app.R;

public class AppUtils {

    public static ProgressDialog getProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        // Back cannot dismiss it, so callers must dismiss it in every callback themselves.
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    public static void hideSoftKeyboard(Activity activity) {
        // With no focused view there is no window token to pass, so nothing is done.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null and counts as offline, and so does a network that is not
        // yet connected.
        return info != null && info.isConnected();
    }

    /***********************Function to show Alert Dialog***************/
    public static void mShowDialog(Context context, String message) {
        // Needs an Activity context, because the dialog is shown in a window.
        new AlertDialog.Builder(context)
                .setIcon(R.mipmap.app_icon)
                .setTitle(context.getResources().getString(R.string.app_name))
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public static boolean isValidEmailAddress(EditText editText, Context context) {
        // The text is trimmed before matching, so spaces around an otherwise valid address still
        // pass.
        return Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches();
    }
}
