/*
 * Callbacks the class picker calls from Done (onConfirm) and close.
 */
package app.widget.selector;

public interface ConfirmListener {
	void onConfirm();
	void close();
}
