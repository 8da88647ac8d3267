/*
 * Stand-in for FFmpegKit's session (see FFmpegKit): one ffmpeg process, its output and its end.
 */
package com.arthenica.ffmpegkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FFmpegSession {
    static final String FFMPEG = "/usr/bin/ffmpeg";
    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private static final Pattern TIME = Pattern.compile("time=\\s*(-?)(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern SPEED = Pattern.compile("speed=\\s*(\\d+(?:\\.\\d+)?(?:e[-+]?\\d+)?)x");

    private final long sessionId = NEXT_ID.getAndIncrement();
    private final String[] arguments;
    private volatile Process process;
    private volatile boolean cancelled;
    private volatile ReturnCode returnCode;

    FFmpegSession(String[] arguments) {
        this.arguments = arguments;
    }

    public long getSessionId() {
        return sessionId;
    }

    /** Null while the session runs. */
    public ReturnCode getReturnCode() {
        return returnCode;
    }

    void run(LogCallback logCallback, StatisticsCallback statisticsCallback) {
        List<String> command = new ArrayList<>();
        command.add(FFMPEG);
        command.add("-nostdin");
        for (String argument : arguments) {
            command.add(argument);
        }
        int exit;
        try {
            synchronized (this) {
                if (cancelled) {
                    returnCode = new ReturnCode(ReturnCode.CANCEL);
                    return;
                }
                process = new ProcessBuilder(command)
                        .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                        .start();
            }
            readOutput(new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8), logCallback, statisticsCallback);
            exit = process.waitFor();
        } catch (IOException e) {
            if (logCallback != null) {
                logCallback.apply(new Log(e.toString()));
            }
            exit = 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            exit = 1;
        }
        returnCode = new ReturnCode(cancelled ? ReturnCode.CANCEL : exit);
    }

    /** ffmpeg ends progress lines with '\r' and the others with '\n'. */
    private void readOutput(Reader reader, LogCallback logCallback, StatisticsCallback statisticsCallback) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = reader.read()) != -1) {
            if (c != '\r' && c != '\n') {
                line.append((char) c);
                continue;
            }
            if (line.length() > 0) {
                String text = line.toString();
                line.setLength(0);
                if (logCallback != null) {
                    logCallback.apply(new Log(text));
                }
                Statistics statistics = parseStatistics(text);
                if (statistics != null && statisticsCallback != null) {
                    statisticsCallback.apply(statistics);
                }
            }
        }
    }

    /** A progress line such as "frame=  48 ... time=00:00:01.60 bitrate=... speed=3.2x"; null for others. */
    Statistics parseStatistics(String line) {
        Matcher time = TIME.matcher(line);
        Matcher speed = SPEED.matcher(line);
        if (!time.find() || !speed.find()) {
            return null;
        }
        double millis = (Integer.parseInt(time.group(2)) * 3600 + Integer.parseInt(time.group(3)) * 60
                + Double.parseDouble(time.group(4))) * 1000;
        return new Statistics(sessionId, time.group(1).isEmpty() ? millis : -millis, Double.parseDouble(speed.group(1)));
    }

    synchronized void cancel() {
        cancelled = true;
        if (process != null) {
            process.destroy();
        }
    }
}
