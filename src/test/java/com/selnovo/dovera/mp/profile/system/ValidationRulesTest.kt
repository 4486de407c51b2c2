/*
 * Checks the string validators from app.util by mapping each sample to its result with
 * associateWith and comparing the whole map to the expected one, so one failure lists every sample
 * that disagrees. Robolectric runs the checks with a plain Application in place of the app's own.
 */
package com.selnovo.dovera.mp.profile.system

import android.app.Application
import app.util.isValidBirthNumber
import app.util.isValidEmail
import app.util.isValidIdentifier
import app.util.matchesIdCard
import app.util.matchesPhone
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules the contact edit, the add-child form and the bank account form validate with. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ValidationRulesTest {

    @Test
    fun contactRules() {
        // The null sample shows isValidEmail is called on a nullable string and returns false for
        // null; a missing domain or a space in the address also fails.
        assertEquals(mapOf("jan.novak@example.sk" to true, "jan.novak@" to false, "jan novak@example.sk" to false, null to false),
            listOf("jan.novak@example.sk", "jan.novak@", "jan novak@example.sk", null).associateWith { it.isValidEmail() })
        // Accepted: ten digits with a leading 0, the same nine digits without it, and the 00421 or
        // +421 prefix, with spaces allowed. Refused: a 080 start, a number one digit short, the
        // +420 prefix and the empty string.
        assertEquals(mapOf("0901234567" to true, "901234567" to true, "00421901234567" to true, "+421 901 234 567" to true,
            "0801234567" to false, "090123456" to false, "+420901234567" to false, "" to false),
            listOf("0901234567", "901234567", "00421901234567", "+421 901 234 567",
                "0801234567", "090123456", "+420901234567", "").associateWith { it.matchesPhone() })
    }

    /**
     * Worked check: 1905100417 = 11 × 173190947, so it passes, while 1905100418 leaves remainder 1
     * and fails. A slash after the sixth digit is accepted, and a letter O in place of a zero
     * fails.
     */
    @Test
    fun childRules() {
        // Ten digits divisible by 11; nine digits only for the years up to 53.
        assertEquals(mapOf("1905100417" to true, "190510/0417" to true, "1905100418" to false, "530101/123" to true,
            "530101123" to true, "540101/123" to false, "19051004" to false, "19051O0417" to false),
            listOf("1905100417", "190510/0417", "1905100418", "530101/123", "530101123", "540101/123", "19051004", "19051O0417")
                .associateWith { it.isValidBirthNumber() })
        // The card number is four digits, two capital letters and four digits with nothing between
        // them; lower case, a missing digit or spaces all fail.
        assertEquals(mapOf("1234AB5690" to true, "1234ab5690" to false, "1234AB569" to false, "1234 AB 5690" to false),
            listOf("1234AB5690", "1234ab5690", "1234AB569", "1234 AB 5690").associateWith { it.matchesIdCard() })
    }

    /**
     * The first two samples differ only in their check digits, so the second fails on the checksum
     * alone; the empty string fails as well.
     */
    @Test
    fun ibanRule() {
        // The check digits must hold; the state treasury (bank code 8180) is refused.
        assertEquals(mapOf("SK24 1100 0000 0026 1234 5678" to true, "SK25 1100 0000 0026 1234 5678" to false,
            "SK2581800000007000123456" to false, "" to false),
            listOf("SK24 1100 0000 0026 1234 5678", "SK25 1100 0000 0026 1234 5678", "SK2581800000007000123456", "")
                .associateWith { it.isValidIdentifier() })
    }
}
