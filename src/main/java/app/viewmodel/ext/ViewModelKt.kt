package app.viewmodel.ext

/**
 * Mark [this] as ViewModel.
 */
fun ne.a_2<*>.setIsViewModel() {
    // Readers must look the flag up under exactly the key "isViewModel".
    h().a("isViewModel", true)
}
