package app.scope

import te.d_2

/**
 * The class name plus the identity hash, for example "app.scope.Foo@12345678".
 */
val <T : Any> T.scopeId: String
    get() = ClassNameCache.getFullName(this::class) + "@" + System.identityHashCode(this)

val <T : Any> T.scopeName: d_2
    get() = d_2(this::class)
