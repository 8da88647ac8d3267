/*
 * Creates a PrecomputedText.Params.Builder for a paint; PrecomputedText exists only from Android
 * API 28.
 */
package app.ui.util;

import android.text.PrecomputedText;
import android.text.TextPaint;

public final class TextParamsFactory {
    public static PrecomputedText.Params.Builder newParamsBuilder(TextPaint textPaint) {
        return new PrecomputedText.Params.Builder(textPaint);
    }
}
