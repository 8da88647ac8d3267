/*
 * Stand-in for FFmpegKit's callback type (see FFmpegKit).
 */
package com.arthenica.ffmpegkit;

@FunctionalInterface
public interface LogCallback {
    void apply(Log log);
}
