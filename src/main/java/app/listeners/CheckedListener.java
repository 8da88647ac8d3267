/*
 * Maps the export screen's switch onto the window's keep-screen-on flag. The flag is added when
 * the switch is checked and cleared when it is unchecked.
 */
package app.listeners;

import android.view.WindowManager;
import android.widget.CompoundButton;

import com.telmerex.videovelocity.activity.ExportActivity;

/**
 * The export screen's switch: keeps the screen on while it is checked.
 */
public final class CheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ExportActivity activity;
    public final int kind;

    public CheckedListener(ExportActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            // The flag belongs to the window, so it holds only while this screen's window is
            // visible and ends with it.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
