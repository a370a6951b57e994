package listener;

import android.view.View;

/**
 * Told which row was picked when the picker's submit button is pressed.
 */
public interface OnPickerSelectListener {
    void onSelect(int options1, int option2, int options3, View v);
}
