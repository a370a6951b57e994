/*
 * Collects the submit and cancel texts through chained setters, then build passes them, with the
 * context and listener, to a new PickerView.
 */
package builder;

import android.content.Context;

import listener.OnPickerSelectListener;
import view.PickerView;

/**
 * Builds a PickerView with its button texts.
 */
public class PickerBuilder {
    private final Context context;
    private final OnPickerSelectListener listener;
    /**
     * Both stay null unless set, and each build uses whatever values they hold at that moment.
     */
    private String submitText, cancelText;

    public PickerBuilder(Context context, OnPickerSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public PickerBuilder setSubmitText(String text) {
        submitText = text;
        return this;
    }

    public PickerBuilder setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public PickerView build() {
        return new PickerView(context, listener, submitText, cancelText);
    }
}
