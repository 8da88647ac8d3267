/*
 * Formats a byte count with one decimal in the default locale, so the decimal separator can be a
 * comma.
 */
package FileUtilities;

import java.util.Locale;

/**
 * Byte counts for people: 1536 gives "1.5 KB", 2147483648 gives "2.0 GB".
 */
public final class SizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB", "PB", "EB"};

    public static String format(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        // The highest set bit divided by 10 gives the power of 1024. For example, 1536 has bit 10,
        // giving 1 (KB), and the largest long gives 6 (EB).
        int unit = (63 - Long.numberOfLeadingZeros(bytes)) / 10;
        return String.format(Locale.getDefault(), "%.1f %s", bytes / Math.pow(1024, unit), UNITS[unit]);
    }
}
