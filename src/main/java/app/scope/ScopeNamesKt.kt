/*
 * Extension properties that derive a per-instance scope id (class name, "@" and the identity hash)
 * and a qualifier based on the class.
 */
package app.scope

import org.koin.core.qualifier.TypeQualifier

val <T : Any> T.scopeId: String
    get() = ClassNameCache.getFullName(this::class) + "@" + System.identityHashCode(this)

val <T : Any> T.scopeName: TypeQualifier
    get() = TypeQualifier(this::class)
