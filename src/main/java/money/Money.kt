package money

import util.AmountFormatter
import java.math.BigDecimal

/**
 * Checks and formatting of the money amounts of the annual settlement; a missing (null) amount
 * counts as no amount.
 */
fun hasValue(amount: BigDecimal?): Boolean = amount != null

fun isNonZero(amount: BigDecimal?): Boolean = amount != null && amount.signum() != 0

fun isPositive(amount: BigDecimal?): Boolean = amount != null && amount.signum() > 0

fun BigDecimal?.hasAmount(): Boolean = isNonZero(this)

/**
 * The amount in euro, e.g. "12,50 €"; a missing amount as zero.
 */
fun BigDecimal?.formatEur(): String = AmountFormatter.format(this ?: BigDecimal.ZERO)

object MoneyUtils {
    @JvmStatic
    fun format(amount: BigDecimal?): String = amount.formatEur()

    @JvmStatic
    fun isPositive(amount: BigDecimal?): Boolean = money.isPositive(amount)

    @JvmStatic
    fun isZero(amount: BigDecimal?): Boolean = !isNonZero(amount)
}
