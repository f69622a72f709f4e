/*
 * Checks JValidator's phone and e-mail rules on fixed inputs. A valid mobile is eleven digits, and
 * ten digits, a letter or a leading 2 in place of 1 fail. An e-mail needs an @ with a domain after
 * it, so a bare user@, a dotted name without @ and a phone number all fail.
 */
package com.torvovan.ibmcu.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The phone and e-mail rules that log-in and register rest on. */
public class JValidatorTest {

    @Test
    public void mobileNumbers() {
        assertTrue(JValidator.isMobile("13800000001"));
        assertFalse(JValidator.isMobile("1380000000"));
        assertFalse(JValidator.isMobile("23800000001"));
        assertFalse(JValidator.isMobile("1380000000a"));
    }

    @Test
    public void emails() {
        assertTrue(JValidator.isEmail("user@example.com"));
        assertFalse(JValidator.isEmail("user@"));
        assertFalse(JValidator.isEmail("user.example.com"));
        assertFalse(JValidator.isEmail("13800000001"));
    }
}
