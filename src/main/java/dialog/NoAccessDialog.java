/*
 * Members-only notice with confirm and cancel buttons. setOnConfirmListener must run before the
 * first show, since onCreate wires the buttons once. onStart applies the public tooltip texts on
 * every show, so changing them between shows takes effect.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvito.app.cbc.R;

/**
 * Tells a user without membership that the content is for members; confirm leads to buying one.
 */
public class NoAccessDialog extends Dialog {
    /**
     * Null or empty leaves the layout's own text in place.
     */
    public String tooltipTitle;
    public String tooltipContent;
    private View.OnClickListener confirmListener;

    public NoAccessDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public NoAccessDialog setOnConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_no_access);
        // Confirm does not dismiss by itself; its listener must do so if wanted.
        findViewById(R.id.no_access_confirm).setOnClickListener(confirmListener);
        findViewById(R.id.no_access_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only non-empty text overwrites, so clearing a field later does not bring back the
        // layout's text on a dialog already shown.
        if (tooltipTitle != null && tooltipTitle.length() > 0) {
            ((TextView) findViewById(R.id.no_access_title)).setText(tooltipTitle);
        }
        if (tooltipContent != null && tooltipContent.length() > 0) {
            ((TextView) findViewById(R.id.no_access_content)).setText(tooltipContent);
        }
    }
}
