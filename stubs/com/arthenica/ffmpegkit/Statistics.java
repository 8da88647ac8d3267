/*
 * Stand-in for FFmpegKit's statistics (see FFmpegKit): what one ffmpeg progress line says.
 */
package com.arthenica.ffmpegkit;

public final class Statistics {
    private final long sessionId;
    private final double time;
    /** How many times faster than real time ffmpeg works. */
    private final double speed;

    public Statistics(long sessionId, double time, double speed) {
        this.sessionId = sessionId;
        this.time = time;
        this.speed = speed;
    }

    /** Output time processed so far, in milliseconds. */
    public double getTime() {
        return time;
    }

    /** The speed comes last, as ffmpeg writes it ("1.5x"), so readers can take it after the last '='. */
    @Override
    public String toString() {
        return "Statistics{sessionId=" + sessionId + ", time=" + time + ", speed=" + speed + "x}";
    }
}
