package app.rx.types

/**
 * A test that values are checked against; ValueMatcher declares the check.
 */
interface Matcher
