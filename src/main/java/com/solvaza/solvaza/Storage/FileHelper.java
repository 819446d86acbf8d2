package com.solvaza.solvaza.Storage;

import java.io.File;
import java.util.Locale;

public class FileHelper {

    /**
     * Replaces every character that can't stand in a file name with "_", so that the file
     * DownLoadHelper writes and the path recorded on completion are the same.
     */
    public static String fixFileName(String name) {
        // Replaces backslash, slash, colon, *, ?, quote, <, >, | and NUL, e.g. "AC/DC: Live" gives
        // "AC_DC_ Live".
        return name.replaceAll("[\\\\/:*?\"<>|\\x00]", "_");
    }

    /**
     * The file's length in bytes, 0 where there is no file.
     */
    public static long getFileSize(String path) {
        return new File(path).length();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * E.g. 12345678 gives "12.3 MB" in SI units and "11.8 MiB" in binary ones; below one unit
     * "0 B".
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        // Below one unit the count is printed as is, e.g. 999 gives "999 B". Negative counts also
        // land here.
        if (bytes < unit) {
            return bytes + " B";
        }
        // The exponent picks the prefix from position 1 on. Even Long.MAX_VALUE gives 6 ("E"), so
        // it stays within the string.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        // Locale.US keeps "." as the decimal mark on every device.
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }
}
