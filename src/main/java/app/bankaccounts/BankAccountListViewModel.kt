/*
 * Turns the bank account list repository's Data states into list and boolean streams for the list
 * screen. Where a screen state also depends on a save or cancel result, it combines the list
 * stream with that result repository's stream. Each observe method only maps or combines
 * repository.observe() and leaves subscribing to the caller. Loading runs through
 * BankAccountListTask, either directly or through refreshIfNotLoaded, which skips it once the list
 * is Loaded. The private extension functions only treat a Loaded value holding a List as having
 * items.
 */
package app.bankaccounts

import app.util.AnalyticsTracker
import app.bankaccount.BankAccountListTask
import app.bankaccount.BankAccountsRepository
import app.bankaccount.CancelResultRepository
import app.bankaccount.SaveResultRepository
import app.bankaccount.ScreenView
import app.base.BaseViewModel
import com.selnovo.dovera.mp.R
import android.content.Context
import com.selnovo.dovera.mp.core.data.MOABankConnection
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.design.system.LoadingPanel
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class BankAccountListViewModel(
    private val bankAccountListRepository: BankAccountsRepository,
    private val saveResponseRepository: SaveResultRepository,
    private val deleteRepository: CancelResultRepository,
    private val navigation: ScreenView
) : BaseViewModel() {

    fun observeBankAccounts(): Observable<List<MOABankConnection>> {
        // Any state other than Loaded, or a Loaded value that is not a list, becomes an empty
        // list, so subscribers never receive null.
        return bankAccountListRepository.observe().map { it.listOrEmpty() }
    }

    fun observeEmptyState(): Observable<Boolean> {
        // Emits only true, and only once for each switch into Empty: the states Empty, Empty,
        // Loaded, Empty map to true, true, false, true and then come out as true, true.
        return bankAccountListRepository.observe().map { it.isEmptyState() }.distinctUntilChanged().filter { it }
    }

    fun clearStoredData() {
        // Writes false into both result repositories, whose streams feed observeEmptyAndSaved and
        // observeDeleteFailed.
        saveResponseRepository.storeData(false)
        deleteRepository.storeData(false)
    }

    /**
     * combineLatest emits nothing until both repositories have emitted at least once. It then
     * emits true only while the list is Loaded and the save result is a DataError.
     */
    fun observeLoadFailed(): Observable<Boolean> = Observable.combineLatest(
        bankAccountListRepository.observe(),
        saveResponseRepository.observe(),
        ErrorFlagCombiner()
    )

    /**
     * True only when the list is Loaded with at least one item and the save result is Loaded
     * holding true.
     */
    fun observeEmptyAndSaved(): Observable<Boolean> = Observable.combineLatest(
        bankAccountListRepository.observe(),
        saveResponseRepository.observe(),
        EmptySelectionCombiner()
    )

    /**
     * Applies the same test as observeLoadFailed, but to the cancel result repository.
     */
    fun observeDeleteFailed(): Observable<Boolean> = Observable.combineLatest(
        bankAccountListRepository.observe(),
        deleteRepository.observe(),
        ErrorStateCombiner()
    )

    fun observeLoadedEmpty(): Observable<Boolean> {
        return bankAccountListRepository.observe().map { it.isLoadedEmpty() }
    }

    fun loadAccounts(context: Context) {
        BankAccountListTask(context).execute()
    }

    fun observeLoadedEmptyList(): Observable<Boolean> {
        return bankAccountListRepository.observe().map { it.isLoadedListEmpty() }
    }

    fun onAddAccountTapped(context: Context) {
        val eventName = context.getString(R.string.analytics_actions_bank_account_add_tapped)
        AnalyticsTracker.logEvent(eventName, context)
        navigation.showLoading()
    }

    /**
     * The Boolean result is cast to R without a check, so R has to be Boolean wherever this
     * combiner is used.
     */
    private class ErrorFlagCombiner<T1 : Any, T2 : Any, R : Any> : BiFunction<T1, T2, R> {
        @Suppress("UNCHECKED_CAST")
        override fun apply(t: T1, u: T2): R = ((t is Loaded<*>) && (u is DataError)) as R
    }

    fun refreshIfNotLoaded(context: Context) {
        // Empty, Loading and error states each start a new load. A Loaded list does not, even when
        // it is empty.
        if (bankAccountListRepository.latestValue() !is Loaded<*>) {
            loadAccounts(context)
        }
    }

    private class EmptySelectionCombiner<T1 : Any, T2 : Any, R : Any> : BiFunction<T1, T2, R> {
        @Suppress("UNCHECKED_CAST")
        override fun apply(t: T1, u: T2): R = ((t is Loaded<*>) &&
                (t.value as? List<*>)?.isNotEmpty() == true &&
                (u is Loaded<*>) &&
                (u.value as? Boolean) == true) as R
    }

    fun observeLoadingState(): Observable<LoadingPanel.Companion.State> {
        return bankAccountListRepository.observe().map { it.toLoadingState() }
    }

    fun observeHasLoadedItems(): Observable<Boolean> {
        return bankAccountListRepository.observe().map {
            it.isLoadedNotEmpty()
        }
    }
    private fun Data<*>.listOrEmpty(): List<MOABankConnection> {
        return (this as? Loaded<*>)?.value as? List<MOABankConnection> ?: emptyList()
    }

    private fun Data<*>.isEmptyState(): Boolean {
        return this is Data.Companion.Empty
    }

    private fun Data<*>.isLoadedEmpty(): Boolean {
        return this is Loaded<*> && (this.value as? List<*>)?.isEmpty() == true
    }

    private fun Data<*>.isLoadedNotEmpty(): Boolean {
        return this is Loaded<*> && (this.value as? List<*>)?.isNotEmpty() == true
    }

    private fun Data<*>.toLoadingState(): LoadingPanel.Companion.State {
        // Only DataError and Loaded move the panel out of LOADING. Every other Data case keeps the
        // spinner showing.
        return when (this) {
            is DataError -> LoadingPanel.Companion.State.ERROR
            is Loaded -> LoadingPanel.Companion.State.GONE
            is Data.Companion.Empty -> LoadingPanel.Companion.State.LOADING
            is Data.Companion.Loading -> LoadingPanel.Companion.State.LOADING
            else -> LoadingPanel.Companion.State.LOADING
        }
    }

    private fun Data<*>.isLoadedListEmpty(): Boolean {
        return this is Loaded<*> && (this.value as? List<*>)?.isEmpty() == true
    }

    private class ErrorStateCombiner<T1 : Any, T2 : Any, R : Any> : BiFunction<T1, T2, R> {
        @Suppress("UNCHECKED_CAST")
        override fun apply(t: T1, u: T2): R = ((t is Loaded<*>) && (u is DataError)) as R
    }
}
