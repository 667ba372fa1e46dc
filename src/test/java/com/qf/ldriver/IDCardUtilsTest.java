/*
 * Checks IDCardUtils.isIdentityCard on 18-character numbers, accepting a trailing X check
 * character in either case and rejecting bad forms and null.
 */
package com.qf.ldriver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qf.ldriver.utils.IDCardUtils;

import org.junit.Test;

public class IDCardUtilsTest {

    @Test
    public void checkDigitDateAndFormAreEnforced() {
        assertTrue(IDCardUtils.isIdentityCard("110105199001011232"));
        assertTrue(IDCardUtils.isIdentityCard("11010519491231002X"));
        assertTrue(IDCardUtils.isIdentityCard("11010519491231002x"));
        // Differs from the valid number on the first line only in its last digit, so only the
        // check digit can reject it.
        assertFalse(IDCardUtils.isIdentityCard("110105199001011233"));
        // The embedded date is 19900230, which is February 30.
        assertFalse(IDCardUtils.isIdentityCard("110105199002301234"));
        // Seventeen characters, one short of the full length.
        assertFalse(IDCardUtils.isIdentityCard("11010519900101123"));
        assertFalse(IDCardUtils.isIdentityCard("010105199001011234"));
        assertFalse(IDCardUtils.isIdentityCard(null));
    }
}
