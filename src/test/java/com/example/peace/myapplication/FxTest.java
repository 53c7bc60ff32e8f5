/*
 * Plain JUnit tests of two Fx helpers: peace's line breaks and space folding, and daycheck's test
 * for a time on today's calendar day.
 */
package com.example.peace.myapplication;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class FxTest {

    @Test
    public void peaceBreaksAfterSentencesAndBrAndFoldsSpaces() {
        assertEquals("One.\r\nTwo!\r\nThree?\r\nFour:\r\nfive;\r\nsix\r\n\"seven\"",
                Fx.peace("  One.    Two!\r\nThree? Four: five; six<br>“seven”  "));
        assertEquals("[He said.]\r\nNext", Fx.peace("[He said.] Next"));
    }

    @Test
    public void daycheckIsOneOnlyOnTheSameCalendarDay() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        assertEquals(1, Fx.daycheck(day.getTimeInMillis()));
        // One millisecond before local midnight is yesterday, so daycheck gives 0 right at the
        // edge.
        assertEquals(0, Fx.daycheck(day.getTimeInMillis() - 1));
    }
}
