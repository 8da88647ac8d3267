/*
 * Routes every back press, from the button or a gesture, through one overridable method. A screen
 * changes its back rule by overriding handleBackPressed rather than by registering another
 * callback.
 */
package app.base;

import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen: a back press goes to {@link #handleBackPressed()}.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is tied to this activity's lifecycle and created enabled, so it is active
        // while the screen is started.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPressed();
            }
        });
    }

    /**
     * Leaves the screen; screens with their own back rule override it.
     */
    public void handleBackPressed() {
        finish();
    }
}
