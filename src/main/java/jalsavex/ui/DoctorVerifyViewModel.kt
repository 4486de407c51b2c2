/*
 * Runs a doctor or optics search dialog. Text entered through updateQuery passes through a relay,
 * is filtered and debounced, has its diacritics stripped and is handed to a search task, and the
 * results come back through resultRepository. bindResultState combines the query, the results and
 * the picked provider into one ResultState, which the observe methods map to main-thread booleans.
 * Picking a provider writes its name back as the query, and savePickedProvider copies the pick
 * into the application. The observe methods stay at NOTHING until bindResultState is subscribed.
 */
package jalsavex.ui

import android.content.Context
import androidx.fragment.app.Fragment
import com.jakewharton.rxrelay2.BehaviorRelay
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.ForegroundActivityHolder
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.jalsavex.model.EmptyProvider
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexProvider
import com.selnovo.dovera.mp.jalsavex.system.JalsaVexVerifyDoctorDialog.Companion.DialogMode
import io.reactivex.rxkotlin.Observables
import jalsavex.JalsaVexApplicationRepository
import jalsavex.JalsaVexProviderRepository
import jalsavex.JalsaVexRepository
import jalsavex.DoctorSearchTask
import jalsavex.JalsaVexSearchTask
import org.koin.android.ext.android.getKoin
import org.koin.androidx.scope.getScopeId
import org.koin.androidx.scope.getScopeName
import java.text.Normalizer
import java.util.concurrent.TimeUnit
import app.base.BaseViewModel
import app.util.isNotNull
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable

class DoctorVerifyViewModel(
    private val resultRepository: JalsaVexRepository,
    private val pickedDoctorRepository: JalsaVexProviderRepository,
    activityHolder: ForegroundActivityHolder
) : BaseViewModel() {

    private enum class ResultState {
        POSITIVE,
        NEGATIVE,
        LIST,
        ERROR,
        NOTHING,
        LOADING
    }

    private val koinScope = activityHolder.currentActivity!!.let { it.getKoin().getOrCreateScope(it.getScopeId(), it.getScopeName()) }
    private val applicationStackHelper = lazy(LazyThreadSafetyMode.NONE) {
        koinScope.get<JalsaVexApplicationRepository>(JalsaVexApplicationRepository::class, null, null)
    }
    private val applicationRepo: JalsaVexApplicationRepository by applicationStackHelper

    /**
     * The empty default makes queryUpdates emit at once, so combineLatest does not wait for
     * typing.
     */
    private val searchQuery = BehaviorRelay.createDefault("")
    private val resultState = BehaviorRelay.createDefault(ResultState.NOTHING)

    /**
     * Emits only after all three sources have emitted at least once.
     */
    fun bindResultState() =
        Observable.combineLatest(
            queryUpdates(),
            resultRepository.observe().distinctUntilChanged(),
            pickedDoctorRepository.observe()
        ) { q: String, data: Data<List<JalsaVexProvider>>, provider: JalsaVexProvider ->
            Triple(q, data, provider)
        }
            .subscribe { (q, data, provider) ->

                resultState.accept(when (data) {
                    is Loaded -> if (q.length > 2) {
                        when {
                            // A first element of EmptyProvider marks a search with no match.
                            data.value[0] is EmptyProvider -> ResultState.NEGATIVE
                            else -> when (q) {
                                // POSITIVE when the query equals the picked doctor or provider
                                // name exactly, for example after bindPickedDoctor has written
                                // that name back.
                                provider.doctorName, provider.providerName -> ResultState.POSITIVE
                                else -> ResultState.LIST
                            }
                        }
                    } else {
                        // A query of two characters or fewer, such as "ab", shows nothing even
                        // when results are loaded.
                        ResultState.NOTHING
                    }
                    is DataError -> ResultState.ERROR
                    else -> if (q.length > 2) ResultState.LOADING else ResultState.NOTHING
                })
            }

    fun queryUpdates() = searchQuery.hide().distinctUntilChanged()

    fun observePositive() = resultState.map { it == ResultState.POSITIVE }.observeOn(AndroidSchedulers.mainThread())
    /**
     * A no-match result is shown the same way as an error.
     */
    fun observeError() = resultState.map { it == ResultState.ERROR || it == ResultState.NEGATIVE }.observeOn(AndroidSchedulers.mainThread())
    fun observeLoading() = resultState.map { it == ResultState.LOADING }.observeOn(AndroidSchedulers.mainThread())
    /**
     * Pairs list visibility with the list itself. Any data that is not Loaded yields an empty
     * list.
     */
    fun observeListState() =
        Observables.combineLatest(
            resultRepository.observe(),
            resultState
        )
            .map { (data, state) ->
                Pair(
                    state == ResultState.LIST,
                    when (data) {
                        is Loaded -> data.value as List<JalsaVexProvider>? ?: listOf()
                        else -> listOf()
                    })
            }.observeOn(AndroidSchedulers.mainThread())

    /**
     * The filter skips short queries and queries equal to the picked name, so selecting a provider
     * does not start a new search. setLoading runs before the debounce, so every accepted
     * keystroke shows loading, but only a query followed by 500 ms of quiet is searched.
     */
    fun startVerify(scope: Fragment, type: DialogMode, ctx: Context) =
        queryUpdates()
            .filter { q: String -> q.length > 2 && (q != pickedDoctorRepository.latestValue()?.doctorName && q != pickedDoctorRepository.latestValue()?.providerName) }
            .doOnNext { resultRepository.setLoading() }
            .debounce(500, TimeUnit.MILLISECONDS)
            .subscribe { query: String? ->
                var q = query!!
                // NFD splits "Čech" into C plus a combining caron, and the regex drops the
                // non-ASCII mark, giving "Cech".
                q = stripAccents(q)
                // VERIFY_OPTICS searches with JalsaVexSearchTask. Every other mode uses
                // DoctorSearchTask.
                if (type == DialogMode.VERIFY_OPTICS) {
                    JalsaVexSearchTask(q, scope, ctx).execute()
                } else {
                    DoctorSearchTask(q, scope, ctx).execute()
                }
            }

    // Removes diacritics from the query before searching.
    private fun stripAccents(q: String) =
        Normalizer.normalize(q, Normalizer.Form.NFD)
            .replace("[^\\p{ASCII}]".toRegex(), "")

    /**
     * Only PICK_DOCTOR and PICK_OPTICS store anything. Both require an existing application value.
     */
    fun savePickedProvider(type: DialogMode) {
        if (type == DialogMode.PICK_DOCTOR) {
            applicationStore().store(
                applicationStore().latestValue()!!
                    .also { it.providerOcularist = pickedDoctorRepository.latestValue() }
            )
        } else if (type == DialogMode.PICK_OPTICS) {
            applicationStore().store(
                applicationStore().latestValue()!!
                    .also { it.providerOptics = pickedDoctorRepository.latestValue() }
            )
        }
    }

    /**
     * Skips a repeated value, although queryUpdates also removes duplicates.
     */
    fun updateQuery(data: String) {
        if (data != searchQuery.value)
            searchQuery.accept(data)
    }

    /**
     * Prefers doctorName. The filter guarantees that providerName is non-null whenever doctorName
     * is null, which makes the `!!` hold.
     */
    fun bindPickedDoctor() = pickedDoctorRepository.observe()
        .filter { provider: JalsaVexProvider -> isNotNull(provider.doctorName) || isNotNull(provider.providerName) }
        .subscribe { provider: JalsaVexProvider -> updateQuery(provider.doctorName ?: provider.providerName!!) }

    fun clearPickedDoctor() {
        // Stores an EmptyProvider rather than leaving the repository empty, so observers still get
        // an emission.
        pickedDoctorRepository.store(EmptyProvider())
    }

    private fun applicationStore() = applicationRepo
}
