/*
 * Update prompt that reads version and notes from the AppSettings instance each time it starts, so
 * values stored after construction still show. Confirm runs the caller's listener, set before the
 * first show; later sets updateIgnored on the settings and dismisses.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvito.app.cbc.R;

import app.prefs.AppSettings;

/**
 * Offers the version that the version check stored; "later" ignores update notices for now.
 */
public class UpdateDialog extends Dialog {
    private View.OnClickListener updateListener;

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public UpdateDialog setOnUpdateClickListener(View.OnClickListener listener) {
        updateListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        findViewById(R.id.update_confirm).setOnClickListener(updateListener);
        findViewById(R.id.update_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before dismissing, so it already holds when the dialog closes.
                AppSettings.getInstance(getContext().getApplicationContext()).updateIgnored = true;
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read in onStart rather than onCreate, so each show picks up the latest stored version
        // and notes.
        AppSettings settings = AppSettings.getInstance(getContext().getApplicationContext());
        ((TextView) findViewById(R.id.update_version)).setText(settings.getUpdateVersion());
        ((TextView) findViewById(R.id.update_content)).setText(settings.getUpdateContent());
    }
}
