/*
 * Stand-in for FFmpegKit, which no registry serves: only the members this app calls. It runs
 * Debian's /usr/bin/ffmpeg for real, one process a session, on a background thread.
 */
package com.arthenica.ffmpegkit;

import java.util.ArrayList;
import java.util.List;

public final class FFmpegKit {
    static final List<FFmpegSession> SESSIONS = new ArrayList<>();

    private FFmpegKit() {
    }

    /**
     * Starts ffmpeg with the command's arguments (split at spaces, quotes kept together); log lines
     * and statistics arrive while it runs, the complete callback once it ends.
     */
    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback completeCallback,
                                             LogCallback logCallback, StatisticsCallback statisticsCallback) {
        FFmpegSession session = new FFmpegSession(FFmpegKitConfig.parseArguments(command));
        synchronized (SESSIONS) {
            SESSIONS.add(session);
        }
        Thread thread = new Thread(() -> {
            session.run(logCallback, statisticsCallback);
            if (completeCallback != null) {
                completeCallback.apply(session);
            }
        }, "ffmpeg-" + session.getSessionId());
        thread.start();
        return session;
    }

    /** Every session started in this process, running or ended. */
    public static List<FFmpegSession> listSessions() {
        synchronized (SESSIONS) {
            return new ArrayList<>(SESSIONS);
        }
    }

    /** Stops every session still running; each ends with the cancel return code. */
    public static void cancel() {
        for (FFmpegSession session : listSessions()) {
            session.cancel();
        }
    }
}
