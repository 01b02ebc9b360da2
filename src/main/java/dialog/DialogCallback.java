/*
 * Receives which button was pressed (1 positive, 2 negative) and the checkbox state.
 */
package dialog;

public interface DialogCallback {

    void onButtonClick(boolean isRemember, int button);
}
