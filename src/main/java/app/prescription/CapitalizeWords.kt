package app.prescription

// Upper-cases the first character and lower-cases all the others.
fun String.capitalizeWords(): String {
    // The whole string counts as one word, so "aBC dEF" becomes "Abc def". An empty string stays
    // empty.
    return asSequence()
        .mapIndexed { index, char -> if (index == 0) char.uppercaseChar() else char.lowercaseChar() }
        .joinToString("")
}
