/*
 * Formats and checks user-entered text such as grouped numbers, phone numbers, birth numbers, ID
 * cards and IBANs. Formatters insert spaces or thin spaces (U+2009), and the validators strip
 * these first, so stripSpaces undoes groupBy5. Editable helpers edit text in place, while String
 * helpers return new values.
 */
@file:JvmName("TextFormatter")

package app.util

import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.util.Patterns
import com.jakewharton.rxbinding3.widget.TextViewAfterTextChangeEvent
import org.iban4j.Iban
import org.iban4j.IbanFormatException
import org.iban4j.IbanUtil

fun String?.formatNumber(): String? =
    this?.groupBy5(false)

fun String?.groupBy5(narrowSpaces: Boolean): String? {
    return this?.let {
        // 8201 is the code of U+2009, the thin space also stripped on the next line; 32 is an
        // ordinary space.
        val space = if (narrowSpaces) 8201 else 32
        val number = StringBuilder(it.replace(" ", "").replace("\u2009", ""))
        // Separators go at positions 4, 9, 14 of the growing text, which gives groups of four:
        // "1234567890" becomes "1234 5678 90".
        for (i in 4 until it.length step 5) {
            number.insert(i, space.toChar())
        }
        number.toString()
    }
}

/**
 * Sets the last six and the last three digits apart, then splits off the prefix: "+421901234567"
 * becomes "+421 901 234 567".
 */
fun String.formatPhone(): String {
    val phone = StringBuilder(this.replace(" ", ""))
    if (phone.length >= 6) {
        phone.insert(phone.length - 6, " ")
    }
    if (phone.length >= 3) {
        phone.insert(phone.length - 3, " ")
    }

    when {
        phone.startsWith("00421") -> {
            phone.insert(5, " ")
        }
        phone.startsWith("+421") -> {
            phone.insert(4, " ")
        }
        phone.startsWith("09") -> {
            phone.insert(4, " ")
        }
    }
    return phone.toString()
}

/**
 * Keeps a single slash at index 6 while the user types. "1234567" becomes "123456/7", a slash
 * elsewhere in longer text is removed, and "123456/" loses its trailing slash.
 */
fun TextViewAfterTextChangeEvent.slashBirthNumber() {
    val birthNumber = editable ?: return

    val slashIndex = birthNumber.indexOf("/")

    if (birthNumber.length > 6 && slashIndex == -1) {
        birthNumber.insert(6, "/")
    } else if (birthNumber.length > 6 && slashIndex != 6) {
        birthNumber.replace(slashIndex, slashIndex + 1, "")
    } else if (birthNumber.length <= 7 && slashIndex != -1) {
        birthNumber.replace(slashIndex, slashIndex + 1, "")
    }
}

/**
 * Removes every character outside ASCII letters and digits and uppercases a to z in place, so
 * "ab-1" becomes "AB1".
 */
fun Editable?.uppercaseAlphanumeric() {
    if (this == null) {
        return
    }
    var i = 0
    while (i < this.length) {
        val c = this[i]
        if(!Regex("[a-zA-Z0-9]").matches(c.toString()) ){
            replace(i, i+1, "")
            // after a removal the scan starts again from the beginning
            i = 0
            continue
        } else {
            if (Character.getType(c).toByte() == Character.LOWERCASE_LETTER) {
                replace(i, i+1, c.uppercase())
            }
        }
        i++
    }
}

/**
 * Six digits, an optional slash, then three or four digits, matching the whole string.
 */
private val birthNumberPattern =
    Regex("^[0-9]{6}/?[0-9]{3,4}$")

fun String?.isValidEmail(): Boolean {
    if (this == null) {
        return false
    }

    return Regex(Patterns.EMAIL_ADDRESS.pattern()).matches(this)
}

fun isNotEmpty(str: String?) = str != null && str.isNotEmpty() && str.isNotBlank()

/**
 * Accepts a number that matches the pattern and either has nine digits with a first pair of at
 * most 53, or has a full value divisible by 11. Any parse error returns false.
 */
fun String?.isValidBirthNumber(): Boolean {
    return try {
        // Only 9 to 11 chars pass: nine or ten digits, with an optional slash after six.
        if (this == null || length !in 9..11) return false;

        val birthNumber = this
        val number = replace("/", "")
        birthNumber
            .substring(0, 2)
            .toInt()
            .let {
            birthNumberPattern
                .matches(birthNumber)
                    &&
            ((number.length == 9 && it <= 53) || number.toLong() % 11 == 0L)
        }
    } catch (e: Exception) {
        false
    }
}

/**
 * True only when every char is uppercase, a digit or U+2009, and positions 4, 9, 14 hold U+2009,
 * which is the grouping groupBy5(true) produces.
 */
fun String?.isValidIdCard(): Boolean {
    if (isNullOrEmpty()) {
        return false
    }
    return all { it.isUpperCase() || it.isDigit() || it == '\u2009' } &&
            (4 until length step 5).all { this[it] == '\u2009' }
}

private val idCardPattern =
    Regex("^[0-9]{4}[A-Z]{2}[0-9]{4}")

fun String?.matchesIdCard(): Boolean {
    return this != null && idCardPattern.matches(this)
}

private val phonePattern = Regex("^(09|004219|9|\\+4219)\\d{8}$")

/**
 * Matches mobile numbers in the 09…, 9…, 004219… or +4219… forms, ignoring spaces.
 */
fun String?.matchesPhone(): Boolean {
    val text = this?.replace(" ", "")
    return text != null && phonePattern.matches(text)
}

fun String.stripSpaces(): String {
    return this.replace(" ", "").replace("\u2009","")
}

fun String?.toSpannedHtml(): Spanned {
    // API 24 and newer pass the legacy mode flag; older releases use the one-argument call.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        Html.fromHtml(this)
    }
}

fun String?.isValidIdentifier(): Boolean {
    return try {
        val identifier = this
            ?.replace("\u2009", "")
            ?.replace(" ", "")
        // Bank code 8180 is rejected by throwing into the catch below, which turns any exception
        // into false.
        if (Iban.valueOf(identifier).bankCode == "8180") {
            throw IbanFormatException()
        }

        IbanUtil.validate(identifier)
        true
    } catch (e: Exception) {
        false
    }
}
