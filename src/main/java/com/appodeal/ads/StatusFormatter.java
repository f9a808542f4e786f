package com.appodeal.ads;

/**
 * Formats a network status for the log: its name with a capital first letter.
 */
public final class StatusFormatter {
    private StatusFormatter() {
    }

    public static String format(String status) {
        // Null or empty gives "Unknown"; charAt(0) would throw on an empty string.
        if (status == null || status.isEmpty()) {
            return "Unknown";
        }
        // For example, "loaded" becomes "Loaded"; the rest keeps its case.
        return Character.toUpperCase(status.charAt(0)) + status.substring(1);
    }
}
