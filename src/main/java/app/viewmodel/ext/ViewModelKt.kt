package app.viewmodel.ext

/**
 * Mark [this] as ViewModel.
 */
fun org.koin.core.definition.BeanDefinition<*>.setIsViewModel() {
    // Readers must look the flag up under exactly the key "isViewModel".
    properties.set("isViewModel", true)
}
