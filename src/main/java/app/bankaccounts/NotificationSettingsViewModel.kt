/*
 * Shows and edits notification settings held in a repository. Each observe method maps the
 * repository stream to a visible/checked pair for one type. A subscription keeps a separate
 * mutable copy of each loaded list, and the set methods change only that copy. saveSettings writes
 * the copy back and starts the save task when it differs from the repository value. The copy stays
 * null until a Loaded value arrives, so toggles made earlier have no effect.
 */
package app.bankaccounts

import app.bankaccount.NotificationSettingsRepository
import app.bankaccount.NotificationSettingsSaveTask
import app.bankaccount.NotificationSettingsTask
import android.content.Context
import app.base.BaseViewModel
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.profile.model.NotificationSettings
import com.selnovo.dovera.mp.profile.model.NotificationSettingsList
import com.selnovo.dovera.mp.profile.model.NotificationSettingsType
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class NotificationSettingsViewModel(
  private val repository: NotificationSettingsRepository,
  private val context: Context,
) : BaseViewModel() {

  /**
   * New NotificationSettings objects are built for the copy, so toggles do not mutate the
   * repository's list used in the saveSettings comparison.
   */
  private var settingsList: NotificationSettingsList? = null

  override fun createDisposables(): CompositeDisposable {
    // Each new loaded value replaces the copy, discarding unsaved toggles.
    return CompositeDisposable(
      repository.observe()
        .filter { it is Loaded<*> }
        .map { (it as Loaded<NotificationSettingsList>).value }
        .subscribe { copySettings(it) },
    )
  }

  fun settings(): Observable<Data<NotificationSettingsList>> {
    return repository.observe()
  }

  /**
   * Emits true for an error state and false for any other state.
   */
  fun observeError() = settings().map { it is DataError }

  /**
   * distinctUntilChanged drops a state that equals the previous one.
   */
  fun observePrimaryState(): Observable<SettingsState> = settings()
    .map { dataToState(it, NotificationSettingsType.P) }
    .distinctUntilChanged()

  fun observeGState(): Observable<SettingsState> = settings()
    .map { dataToState(it, NotificationSettingsType.G) }
    .distinctUntilChanged()

  fun observeHState(): Observable<SettingsState> = settings()
    .map { dataToState(it, NotificationSettingsType.H) }
    .distinctUntilChanged()

  fun observeLState(): Observable<SettingsState> = settings()
    .map { dataToState(it, NotificationSettingsType.L) }
    .distinctUntilChanged()

  fun observeSState(): Observable<SettingsState> = settings()
    .map { dataToState(it, NotificationSettingsType.S) }
    .distinctUntilChanged()

  fun observeVState(): Observable<SettingsState> = settings()
    .map { dataToState(it, NotificationSettingsType.V) }
    .distinctUntilChanged()

  fun setPrimaryActivated(activated: Boolean) = updateSetting(type = NotificationSettingsType.P, activated = activated)

  fun setGActivated(activated: Boolean) = updateSetting(type = NotificationSettingsType.G, activated = activated)

  fun setHActivated(activated: Boolean) = updateSetting(type = NotificationSettingsType.H, activated = activated)

  fun setLActivated(activated: Boolean) = updateSetting(type = NotificationSettingsType.L, activated = activated)

  fun setSActivated(activated: Boolean) = updateSetting(type = NotificationSettingsType.S, activated = activated)

  fun setVActivated(activated: Boolean) = updateSetting(type = NotificationSettingsType.V, activated = activated)

  fun fetchSettings() {
    NotificationSettingsTask(context).execute()
  }

  // Stores and sends the local copy only when it differs from the repository's value.
  fun saveSettings() {
    settingsList?.let { settingsList ->
      val repositoryValue = (repository.latestValue() as? Loaded<*>)?.value
      // The comparison uses the list type's equals. A null repository value, as in any non-loaded
      // state, always differs, so the copy is sent.
      if (settingsList != repositoryValue) {
        repository.storeData(settingsList)
        NotificationSettingsSaveTask(context).execute()
      }
    }
  }

  private fun dataToState(
    data: Data<NotificationSettingsList>,
    type: NotificationSettingsType,
  ) = if (data !is Loaded) {
    // Any non-loaded state hides the switch.
    SettingsState(visible = false, checked = false)
  } else {
    // A type absent from the list gives a hidden, unchecked state. A present type for which
    // findByType returns null gives visible and unchecked, because activated falls back to false.
    data.value
      .takeIf { it.containsType(type) }
      ?.let { it.findByType(type)?.activated ?: false }
      ?.let { SettingsState(visible = true, checked = it) }
      ?: SettingsState(visible = false, checked = false)
  }

  private fun copySettings(settingsList: NotificationSettingsList) {
    this.settingsList = NotificationSettingsList(
      settingsList = settingsList.settingsList.map {
        NotificationSettings(
          id = it.id,
          activated = it.activated,
          type = it.type,
          serverType = it.serverType,
        )
      },
    )
  }

  private fun updateSetting(
    type: NotificationSettingsType,
    activated: Boolean,
  ) {
    // A null copy, or a type not found in it, is skipped without error.
    settingsList?.findByType(type)?.activated = activated
  }
}
