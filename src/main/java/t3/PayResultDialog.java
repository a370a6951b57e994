package t3;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pelvito.app.cbc.R;

/**
 * Tells the user the payment did not go through; the caller decides what its button does.
 */
public class PayResultDialog extends Dialog {
    private View.OnClickListener buttonListener;

    public PayResultDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public PayResultDialog setOnButtonClickListener(View.OnClickListener listener) {
        buttonListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_result);
        findViewById(R.id.pay_result_button).setOnClickListener(buttonListener);
    }
}
