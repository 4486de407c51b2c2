package app.util

import java.util.Date

/** DateUtil.formatDateDotted in extension form; null for no date. */
fun Date?.formatDateDotted(): String? = DateUtil.formatDateDotted(this)
