package uk.co.valleno.thedistancekit.text;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * Separates the next part of a list from what the builder already holds.
     */
    public static void comma(StringBuilder builder) {
        // Nothing is added to an empty builder, so the first item gets no leading separator.
        if (builder.length() > 0) {
            builder.append(", ");
        }
    }
}
