/*
 * Stand-in for FFmpegKit's callback type (see FFmpegKit).
 */
package com.arthenica.ffmpegkit;

@FunctionalInterface
public interface StatisticsCallback {
    void apply(Statistics statistics);
}
