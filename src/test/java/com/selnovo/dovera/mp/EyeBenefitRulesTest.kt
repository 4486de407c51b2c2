package com.selnovo.dovera.mp

import app.util.isValidIdentifier
import jalsavex.DioptreScale
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The eye benefit's rules: the lens dioptre scale of the picker and the IBAN check of IbanAddDialog. */
class EyeBenefitRulesTest {

    @Test
    fun dioptresRunFromPlusFourToMinusFourInQuarterSteps() {
        val labels = DioptreScale.buildLabels()
        assertEquals(33, labels.size)
        assertArrayEquals(arrayOf("+4.00", "+3.75", "0.00", "-1.25", "-4.00"), arrayOf(labels[0], labels[1], labels[16], labels[21], labels[32]))
        // The picker reopens on the value in the field; anything off the scale opens on 0.00.
        assertEquals(21, DioptreScale.parseIndex("-1.25"))
        assertEquals(0, DioptreScale.parseIndex("+4.00"))
        assertEquals(16, DioptreScale.parseIndex("-4.25"))
        assertEquals(16, DioptreScale.parseIndex(""))
    }

    @Test
    fun ibanIsValidOnlyWithItsCheckDigitsWhateverTheSpaces() {
        assertTrue("SK66 0900 0000 0050 1234 5678".isValidIdentifier())
        assertTrue("SK6609000000005012345678".isValidIdentifier())
        assertFalse("SK6709000000005012345678".isValidIdentifier())
        assertFalse("SK66090000000050123456".isValidIdentifier())
        assertFalse(null.isValidIdentifier())
    }
}
