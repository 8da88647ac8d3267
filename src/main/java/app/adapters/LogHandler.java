/*
 * Adapts FFmpegKit's log callback so that every log entry's message is written at debug level
 * under the FFmpeg tag, whatever the entry's own level.
 */
package app.adapters;

import android.util.Log;

import com.arthenica.ffmpegkit.LogCallback;

/**
 * FFmpeg's log callback: each line of FFmpeg's output goes to the Android log.
 */
public final class LogHandler implements LogCallback {
    public final Object target;
    public final int kind;

    public LogHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void apply(com.arthenica.ffmpegkit.Log log) {
        Log.d("FFmpeg", log.getMessage());
    }
}
