/*
 * Checks that VersionString compares its dot-separated parts as numbers, so 1.10.0 is greater than
 * 1.9.9. A missing part counts as zero, so 3.1 equals 3.1.0. A suffix such as -STAGING is
 * rejected.
 */
package uk.co.valleno.thedistancekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionStringTest {

    @Test
    public void ordersByNumericPartsWithMissingPartsAsZero() {
        assertTrue(new VersionString("1.10.0").compareTo(new VersionString("1.9.9")) > 0);
        assertTrue(new VersionString("2.0").compareTo(new VersionString("2.0.1")) < 0);
        assertEquals(0, new VersionString("3.1").compareTo(new VersionString("3.1.0")));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAVersionItCannotParse() {
        new VersionString("1.0.0-STAGING");
    }
}
