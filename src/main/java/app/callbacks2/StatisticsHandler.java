/*
 * Drives the export screen's progress display from FFmpeg's statistics. apply stores the processed
 * time in the activity's progress field and posts show to the UI thread. show reads that shared
 * field rather than the statistics object, so it uses the latest time recorded. From videoDuration
 * divided by speed, show derives the expected output length. It parses the speed factor out of the
 * statistics text for a remaining-time estimate, then sets the title, bar, percentage and time
 * label. Any parse or range failure falls back to the calculating string.
 */
package app.callbacks2;

import com.arthenica.ffmpegkit.Statistics;
import com.arthenica.ffmpegkit.StatisticsCallback;
import com.telmerex.videovelocity.R;
import com.telmerex.videovelocity.activity.ExportActivity;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * FFmpeg's statistics callback for the export screen: keeps the time processed and shows the
 * remaining time, percent and progress on the UI thread.
 */
public final class StatisticsHandler implements StatisticsCallback {
    public final ExportActivity exportActivity;
    public final int kind;

    public StatisticsHandler(ExportActivity exportActivity, int kind) {
        this.exportActivity = exportActivity;
        this.kind = kind;
    }

    @Override
    public void apply(Statistics statistics) {
        // progress is in ms, the same unit as videoDuration, and the comparisons in show rely on
        // that.
        exportActivity.progress = statistics.getTime();
        exportActivity.runOnUiThread(() -> show(statistics));
    }

    public void show(Statistics statistics) {
        String remainingText;
        // The checks below read this text. It must name speed, time and sessionId, and the factor
        // sits between the last "=" and the last "x". For example, a text ending in "=2.5x" yields
        // 2.5.
        String statisticsText = statistics.toString();
        // This is the expected output length in ms. For example, 60000 ms at speed 2 gives
        // 30000. It is truncated to an int below.
        float expectedDuration = exportActivity.videoDuration / exportActivity.speed;
        // Truncation drops fractional ms, so 33333.3 becomes 33333. This int is the bar's max and
        // the label's expected length.
        int expectedMs = (int) expectedDuration;
        long expectedMsLong = expectedMs;
        // A snapshot of progress taken for the estimate. The title, bar and percentage steps below
        // read the field again.
        double elapsed = exportActivity.progress;
        // Estimate the remaining time from the speed factor between the last "=" and "x".
        if (statisticsText.contains("speed") && statisticsText.contains("time") && statisticsText.contains("sessionId") && !(elapsed < 0.0) && !(elapsed > expectedMsLong * 2)) {
            int equalsIndex = statisticsText.lastIndexOf("=");
            int xIndex = statisticsText.lastIndexOf("x");
            // There must be at least one character between the last "=" and the last "x"
            // that comes after it.
            if (equalsIndex != -1 && xIndex != -1 && xIndex > equalsIndex + 1) {
                try {
                    // A substring that cannot be parsed throws NumberFormatException,
                    // which the catch below turns into the fallback string.
                    float speedFactor = Float.parseFloat(statisticsText.substring(equalsIndex + 1, xIndex).trim());
                    // NaN makes every comparison false, so it is checked explicitly.
                    // Factors outside (0.001, 1000] also give the fallback.
                    if (speedFactor <= 0.001f || speedFactor > 1000.0f || Float.isNaN(speedFactor) || Float.isInfinite(speedFactor)) {
                        remainingText = exportActivity.getString(R.string.calculating);
                    } else {
                        // For example, 30000 ms expected minus 10000 ms elapsed leaves 20000, the
                        // input of the worked example below.
                        double remaining = expectedMsLong - elapsed;
                        if (remaining <= 0.0) {
                            // Once elapsed reaches the expected length, a minimum of one
                            // second is shown instead of zero.
                            remainingText = "00:01";
                        } else {
                            // Wall-clock time left is the media time left divided by the
                            // speed factor. For example, 20000 ms at 2.0 gives 10000 ms,
                            // shown as "00:10".
                            long timeLeft = Math.round(remaining / speedFactor);
                            // The cap of 3596400000 ms is 999 hours, so the hours field
                            // never needs more than three digits.
                            if (timeLeft < 0 || timeLeft > 3596400000L) {
                                remainingText = exportActivity.getString(R.string.calculating);
                            } else {
                                long hours = TimeUnit.MILLISECONDS.toHours(timeLeft);
                                // Minutes and seconds are remainders within the hour and
                                // minute. For example, 3725000 ms gives 1 h, 2 min and 5
                                // s, shown as "01:02:05".
                                long minutes = TimeUnit.MILLISECONDS.toMinutes(timeLeft) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeLeft));
                                long seconds = TimeUnit.MILLISECONDS.toSeconds(timeLeft) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeLeft));
                                // The hours field appears only when it is nonzero.
                                // Otherwise the format is mm:ss.
                                if (hours > 0) {
                                    remainingText = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
                                } else {
                                    remainingText = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Besides NumberFormatException from parsing, any failure while formatting
                    // also lands here.
                    remainingText = exportActivity.getString(R.string.calculating);
                }
            } else {
                // No factor can be cut out here, for example when the last "=" sits directly
                // before "x" or no "x" follows it.
                remainingText = exportActivity.getString(R.string.calculating);
            }
        } else {
            // Also taken when elapsed is negative or above twice the expected length, for example
            // over 60000 ms for a 30000 ms output.
            remainingText = exportActivity.getString(R.string.calculating);
        }
        // The status text still holds the percentage from the previous update, because it
        // is rewritten only further down.
        if (remainingText.equals("596:31:23") || (exportActivity.statusText.getText().equals("0%") && remainingText.equals(exportActivity.getString(R.string.calculating)))) {
            // When there is no estimate and the last percentage is still 0%, the title reads
            // starting instead of calculating, so early updates show starting.
            exportActivity.titleText.setText(exportActivity.getString(R.string.starting));
        } else if (exportActivity.progress > expectedDuration - 150.0f) {
            // Within the last 150 ms of the expected length, for example at 29900 of 30000, the
            // title jumps to 00:00 whatever the estimate.
            exportActivity.titleText.setText("00:00");
            exportActivity.statusText.setText("100%");
            exportActivity.progressBar.setProgress(expectedMs);
        } else {
            // Otherwise the title is the estimate, or calculating once a nonzero percentage has
            // been shown.
            exportActivity.titleText.setText(remainingText);
        }
        // Max and progress are set on every call. This replaces the progress set in the
        // finished branch with the elapsed duration.
        exportActivity.progressBar.setMax(expectedMs);
        exportActivity.progressBar.setProgress((int) exportActivity.progress);
        // The percentage is truncated and not clamped. Elapsed time above the expected
        // length shows more than 100%.
        double percent = exportActivity.progress / expectedDuration * 100.0d;
        exportActivity.statusText.setText(((int) percent) + "%");
        // Shows processed time over expected length, both in ms and both passed through
        // formatTime. For example, 10000 of 30000 ms pairs with 33%.
        exportActivity.speedText.setText(ExportActivity.formatTime(exportActivity.progress) + "/" + ExportActivity.formatTime(expectedMs));
    }
}
