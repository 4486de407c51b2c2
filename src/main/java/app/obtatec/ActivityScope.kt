package app.obtatec

import androidx.activity.ComponentActivity
import org.koin.android.ext.android.getKoin
import org.koin.androidx.scope.getScopeId
import org.koin.androidx.scope.getScopeName
import org.koin.core.scope.Scope

/**
 * The Koin scope of this activity (created on first use).
 */
fun ComponentActivity.getKoinScope(): Scope = getKoin().getOrCreateScope(getScopeId(), getScopeName())

/**
 * Resolves T on first use from the scope of the activity getCurrentActivity returns then.
 */
inline fun <reified T : Any> activityScope(noinline getCurrentActivity: () -> ComponentActivity): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) { getCurrentActivity().getKoinScope().get<T>() }
