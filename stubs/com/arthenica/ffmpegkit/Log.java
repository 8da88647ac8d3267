/*
 * Stand-in for FFmpegKit's log entry (see FFmpegKit): one line of ffmpeg's output.
 */
package com.arthenica.ffmpegkit;

public final class Log {
    private final String message;

    public Log(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
