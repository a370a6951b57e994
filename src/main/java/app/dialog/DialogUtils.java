/*
 * Builds and shows alert dialogs with up to two buttons. showAlertDialog gets a builder from
 * createTwoButtonBuilder, adds the title and message, and creates the dialog. It then stops
 * outside touches and the back key from closing it.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

/**
 * Provides dialog builder.
 *
 */
public class DialogUtils {
    /**
     * A button is added only when its label is non-empty and its listener is non-null; otherwise
     * that button is left off. The title parameter is not applied here, so callers set it
     * themselves, as showAlertDialog does.
     */
    public static AlertDialog.Builder createTwoButtonBuilder(final Context context,
                                                             final String title, final String negativeText,
                                                             final DialogInterface.OnClickListener negativeListener,
                                                             final String  positiveText,
                                                             final DialogInterface.OnClickListener positiveListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(positiveText) && positiveListener != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (!TextUtils.isEmpty(negativeText) && negativeListener != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder;
    }

    public static Dialog showAlertDialog(final Context context, final String title, final String message,
                                         final String negativeText, final DialogInterface.OnClickListener negativeListener,
                                         final String  positiveText, final DialogInterface.OnClickListener positiveListener) {
        final AlertDialog.Builder builder = createTwoButtonBuilder(context, title, negativeText, negativeListener,
                positiveText, positiveListener);
        builder.setTitle(title);
        builder.setMessage(message);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Returning true consumes every back-key event, both down and up, so the back key
                // cannot cancel the dialog. All other keys fall through to the default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        // If show() throws, the error is logged and the created dialog is still returned. Callers
        // therefore always get a non-null dialog, but it may not be showing.
        try {
            dialog.show();
        } catch (Throwable t) {
            Log.e("mspl", "showDialog ", t);
        }
        return dialog;
    }
}
