/*
 * Dialog with agree and disagree buttons under a given message. The agree action is the listener
 * set with setOnAgreeListener, which must be set before the first show because onCreate wires it
 * once. Disagree always dismisses, and in launch mode it also finishes every screen AppManager
 * holds.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvito.app.cbc.R;

import app.prefs.AppManager;

/**
 * Asks the user to accept the user agreement and privacy policy. In launch mode (first start)
 * it cannot be dismissed, and disagreeing leaves the app.
 */
public class AgreementDialog extends Dialog {
    private final String message;
    private final boolean launchMode;
    private View.OnClickListener agreeListener;

    public AgreementDialog(Context context, int themeResId, String message, boolean launchMode) {
        super(context, themeResId);
        this.message = message;
        this.launchMode = launchMode;
        // Cancelable only outside launch mode, so on first start back or an outside tap cannot
        // skip the choice.
        setCancelable(!launchMode);
    }

    public AgreementDialog setOnAgreeListener(View.OnClickListener listener) {
        agreeListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement);
        ((TextView) findViewById(R.id.agreement_message)).setText(message);
        // With no listener set, agree gets none and does nothing.
        findViewById(R.id.agreement_agree).setOnClickListener(agreeListener);
        findViewById(R.id.agreement_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before exitApp, so the dialog is closed before its activity is
                // finished.
                dismiss();
                if (launchMode) {
                    AppManager.getInstance().exitApp(getContext());
                }
            }
        });
    }
}
