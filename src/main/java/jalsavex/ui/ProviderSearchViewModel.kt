/*
 * Drives a provider search. The text typed in the view flows into searchQuery. searchOptics keeps
 * queries longer than two characters that differ from the picked provider's name, marks the result
 * repository as loading, waits 500 ms and runs JalsaVexSearchTask with an accent-stripped query.
 * subscribeResults combines the query, the search result and the picked provider into a
 * SearchState held in resultState, and the observe methods map that state to flags on the main
 * thread. Picking a provider writes its name back into the query. The subscribe and search methods
 * return Disposables that the caller owns.
 */
package jalsavex.ui

import android.content.Context
import app.base.BaseViewModel
import app.util.NullChecks
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.ForegroundActivityHolder
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.jalsavex.model.EmptyProvider
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexProvider
import com.jakewharton.rxrelay2.BehaviorRelay
import jalsavex.JalsaVexApplicationRepository
import jalsavex.JalsaVexProviderRepository
import jalsavex.JalsaVexRepository
import jalsavex.JalsaVexSearchTask
import jalsavex.NavigationController
import org.koin.android.ext.android.getKoin
import org.koin.androidx.scope.getScopeId
import org.koin.androidx.scope.getScopeName
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import java.text.Normalizer
import java.util.concurrent.TimeUnit

/**
 * Construction throws if activityHolder has no current activity, because the initializer below
 * dereferences it with !!.
 */
class ProviderSearchViewModel(
    private val resultRepository: JalsaVexRepository,
    private val pickedDoctorRepository: JalsaVexProviderRepository,
    private val navigationController: NavigationController,
    activityHolder: ForegroundActivityHolder
) : BaseViewModel() {
    // Scope of the current activity is taken right away, the repository is resolved on first use
    private val applicationRepositoryLazy: Lazy<JalsaVexApplicationRepository> =
        activityHolder.currentActivity!!.let { it.getKoin().getOrCreateScope(it.getScopeId(), it.getScopeName()) }.let { scope ->
            lazy(LazyThreadSafetyMode.NONE) {
                // Resolved without a qualifier or parameters on the first read of
                // applicationRepository; LazyThreadSafetyMode.NONE applies no locking.
                scope.get<JalsaVexApplicationRepository>(JalsaVexApplicationRepository::class, null, null)
            }
        }
    private val applicationRepository by applicationRepositoryLazy

    /**
     * Stores the application's providerOptics as the picked provider, or a fresh EmptyProvider
     * when there is no application or no optics in it.
     */
    fun saveOptics() = pickedDoctorRepository.store(applicationRepository.latestValue()?.providerOptics ?: EmptyProvider())

    /**
     * States are assigned only in subscribeResults; NOTHING covers queries of two characters or
     * fewer.
     */
    private enum class SearchState {
        POSITIVE, NEGATIVE, LIST, ERROR, NOTHING, LOADING
    }

    private val searchQuery = BehaviorRelay.createDefault("")

    /**
     * NFD splits accented letters into a base letter plus combining marks, and the regex then
     * removes every non-ASCII character, so "Košice" becomes "Kosice"; characters with no ASCII
     * base are dropped entirely.
     */
    private fun normalize(query: String): String {
        val temp = Normalizer.normalize(query, Normalizer.Form.NFD)
        return temp.replace("[^\\p{ASCII}]".toRegex(), "")
    }

    private val resultState = BehaviorRelay.createDefault(SearchState.NOTHING)

    fun queryUpdates(): Observable<String> = searchQuery.hide().distinctUntilChanged()

    /**
     * Runs for every query that passes the filter, before the debounce, so the loading state
     * appears while the search is still waiting.
     */
    private fun showLoading(query: String) {
        resultRepository.setLoading()
    }

    /**
     * Emits only after all three sources have emitted. Worked example: query "ab" gives NOTHING
     * whatever the result. Query "abc" with a Loaded list whose first item is an EmptyProvider
     * gives NEGATIVE. If "abc" equals the picked provider's name the state is POSITIVE, and
     * otherwise it is LIST. A result that is neither Loaded nor DataError gives LOADING.
     */
    fun subscribeResults(): Disposable {
        return Observable.combineLatest(
            queryUpdates(),
            resultRepository.observe().distinctUntilChanged(),
            pickedDoctorRepository.observe()
        ) { query: String, result: Data<List<JalsaVexProvider>>, provider: JalsaVexProvider -> Triple(query, result, provider) }
            .subscribe { (query, data, provider) ->
                resultState.accept(
                    when (data) {
                        is DataError -> SearchState.ERROR
                        is Loaded -> if (query.length > 2) {
                            if ((data.value as List<JalsaVexProvider>)[0] is EmptyProvider) SearchState.NEGATIVE
                            else if (query == provider.providerName) SearchState.POSITIVE else SearchState.LIST
                        } else SearchState.NOTHING
                        else -> if (query.length > 2) SearchState.LOADING else SearchState.NOTHING
                    }
                )
            }
    }

    private fun verifyOptics(
        scope: androidx.fragment.app.Fragment,
        ctx: Context,
        query: String
    ) {
        JalsaVexSearchTask(normalize(query), scope, ctx).execute()
    }

    /**
     * Excluding the picked provider's name stops the query written by onPickedProvider from
     * starting a new search. With the 500 ms debounce, typing "abc" then "abcd" within half a
     * second searches only "abcd", although showLoading runs for both.
     */
    fun searchOptics(scope: androidx.fragment.app.Fragment, ctx: Context): Disposable = queryUpdates()
        .filter { it.length > 2 && it != pickedDoctorRepository.latestValue()?.providerName }
        .doOnNext(::showLoading)
        .debounce(500, TimeUnit.MILLISECONDS)
        .subscribe { verifyOptics(scope, ctx, it); }

    fun openNext() {
        navigationController.goToNext()
    }

    /**
     * Only differing text is accepted, so an equal update produces no emission.
     */
    fun updateQuery(data: String) {
        if (data != searchQuery.value) {
            searchQuery.accept(data)
        }
    }

    private fun isNegativeOrError(it: SearchState) = (it == SearchState.NEGATIVE) or (it == SearchState.ERROR)
    private fun isPositive(it: SearchState) = it == SearchState.POSITIVE
    private fun isLoading(it: SearchState) = it == SearchState.LOADING

    fun observeNegativeOrError(): Observable<Boolean> =
        resultState.map { isNegativeOrError(it) }.observeOn(AndroidSchedulers.mainThread())

    fun observePositive(): Observable<Boolean> = resultState.map { isPositive(it) }.observeOn(AndroidSchedulers.mainThread())

    fun observeLoading(): Observable<Boolean> = resultState.map { isLoading(it) }.observeOn(AndroidSchedulers.mainThread())

    /**
     * The list is empty whenever the result is not Loaded, and the Boolean is true only in the
     * LIST state.
     */
    fun observeListState(): Observable<Pair<Boolean, List<JalsaVexProvider>>> =
        Observables.combineLatest(
            resultRepository.observe(),
            resultState
        ).map { (result, state) ->
            Pair(
                state == SearchState.LIST,
                ((result as? Loaded)?.value as List<JalsaVexProvider>?) ?: emptyList()
            )
        }.observeOn(AndroidSchedulers.mainThread())

    fun saveSelectedOptics() {
        with(applicationRepository) {
            val application = latestValue()!!
            application.providerOptics = pickedDoctorRepository.latestValue()
            store(application)
        }
    }

    private fun hasProviderName(it: JalsaVexProvider) = NullChecks.isNotNull(it.providerName)

    /**
     * Every provider that has a name is copied into the query; in subscribeResults that equal
     * query then yields POSITIVE instead of LIST.
     */
    fun subscribePickedDoctor() = pickedDoctorRepository.observe()
        .filter { hasProviderName(it) }
        .subscribe { onPickedProvider(it) }

    private fun onPickedProvider(it: JalsaVexProvider) = updateQuery(it.providerName!!)
}
