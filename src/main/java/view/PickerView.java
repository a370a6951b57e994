/*
 * Shows a list of strings in a NumberPicker inside an AlertDialog and reports the chosen index to
 * the listener when the positive button is pressed. show reads the items and the selection once,
 * when it builds the picker. setItems and setSelection must therefore come before show, and later
 * calls only affect the next show. The negative button closes the dialog without a callback.
 */
package view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import java.util.ArrayList;

import listener.OnPickerSelectListener;

/**
 * A one-column picker in a dialog; submit reports the picked row to the listener.
 */
public class PickerView {
    private final Context context;
    private final OnPickerSelectListener listener;
    private final String submitText, cancelText;
    private ArrayList<String> items = new ArrayList<>();
    private int selection;

    public PickerView(Context context, OnPickerSelectListener listener, String submitText, String cancelText) {
        this.context = context;
        this.listener = listener;
        this.submitText = submitText;
        this.cancelText = cancelText;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    public void setSelection(int index) {
        selection = index;
    }

    public void show() {
        final NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        // The range is 0 to size minus one, so three items give 0 to 2, and items needs at least
        // one entry.
        picker.setMaxValue(items.size() - 1);
        picker.setDisplayedValues(items.toArray(new String[0]));
        // The selection must lie in that range; wrapping is turned off, so the wheel stops at
        // either end.
        picker.setValue(selection);
        picker.setWrapSelectorWheel(false);
        new AlertDialog.Builder(context).setView(picker)
                .setPositiveButton(submitText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the picked index carries data here; the two zero arguments are
                        // fixed values.
                        listener.onSelect(picker.getValue(), 0, 0, picker);
                    }
                })
                .setNegativeButton(cancelText, null)
                .show();
    }
}
