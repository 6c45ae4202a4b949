/*
 * Parses a version string into its integer parts and compares two versions one part at a time.
 */
package uk.co.valleno.thedistancekit;

/**
 * A dotted numeric version such as "2.10.1", ordered part by part; missing parts count as zero.
 */
public class VersionString implements Comparable<VersionString> {
    private final int[] parts;

    public VersionString(String version) {
        // Accepts one or more digit groups separated by single dots, so null, "", "2." and ".1"
        // all throw here.
        if (version == null || !version.matches("\\d+(\\.\\d+)*")) {
            throw new IllegalArgumentException("Not a version: " + version);
        }
        String[] split = version.split("\\.");
        parts = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            // A part too large for an int makes parseInt throw NumberFormatException, even though
            // the pattern accepted it.
            parts[i] = Integer.parseInt(split[i]);
        }
    }

    @Override
    public int compareTo(VersionString other) {
        // Example: "2.10" against "2.9.1" gives 2 = 2, then 10 > 9, so 1; "1.0" against "1" pads
        // the shorter with 0 and gives 0.
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int mine = i < parts.length ? parts[i] : 0;
            int theirs = i < other.parts.length ? other.parts[i] : 0;
            if (mine != theirs) {
                return mine < theirs ? -1 : 1;
            }
        }
        return 0;
    }
}
