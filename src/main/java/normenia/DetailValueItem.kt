/*
 * Detail message pairing a label with a nullable formatted value.
 */
package normenia

data class DetailValueItem(val text: CharSequence, val value: CharSequence?) : DetailMessage
