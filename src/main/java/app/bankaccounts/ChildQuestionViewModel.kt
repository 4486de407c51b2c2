/*
 * Runs a one-question verification screen. The question text and its answers come from the first
 * question in the verify repository's loaded value. The chosen answer is held in a relay, and
 * submitAnswer starts a task with it. A separate reset-repository subscription calls clearErrors
 * on the screen for each new loaded or error result. selectAnswer must have stored an answer
 * before submitAnswer runs, because the relay starts empty.
 */
package app.bankaccounts

import app.bankaccount.ResetRepository
import app.bankaccount.ScreenView
import app.bankaccount.VerifyAnswerTask
import app.bankaccount.VerifyChildRepository
import android.content.Context
import app.base.BaseViewModel
import com.selnovo.dovera.mp.core.data.RegistrationAnswer
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.Loaded
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class ChildQuestionViewModel(
  private val repository: VerifyChildRepository,
  private val resultRepository: ResetRepository,
  private val navigationController: ScreenView,
  private val context: Context,
) : BaseViewModel() {

  private val selectedAnswer = BehaviorRelay.create<RegistrationAnswer>()

  override fun createDisposables(): CompositeDisposable {
    return CompositeDisposable(
      // skip(1): the earlier result, replayed when the screen comes back, does not navigate again.
      resultRepository.observe().skip(1)
        .filter { it.isLoadedOrError() }
        .subscribe { it.navigateBack() },
    )
  }

  fun observeQuestionText(): Observable<String> {
    // Non-loaded states are not filtered out. Each of them maps to an empty string.
    return repository.observe().map { (it as? Loaded)?.value?.questions?.get(0)?.text.orEmpty() }
  }

  fun selectAnswer(position: Int) {
    val answers = (repository.latestValue() as? Loaded)
      ?.value
      ?.questions
      ?.get(0)
      ?.answers
      ?: emptyList()
    // An out-of-range position is ignored and the previous selection stays. For example, 3 with
    // two answers does nothing.
    if (position in 0..answers.size - 1) {
      selectedAnswer.accept(answers[position])
    }
  }

  fun observeSelectedAnswer(): Observable<RegistrationAnswer> {
    return selectedAnswer.hide()
  }

  fun submitAnswer() {
    VerifyAnswerTask(
      context = context,
      answer = selectedAnswer.value!!,
    ).execute()
  }

  private fun Data<*>.navigateBack() {
    navigationController.clearErrors()
  }

  private fun Data<*>.isLoadedOrError() = this is Loaded<*> || this is DataError
}
