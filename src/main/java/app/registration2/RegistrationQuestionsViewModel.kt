/*
 * Runs the security questions step of registration. The view lists questions from
 * questionsRepository; selecting one stores it for the answer picker, and evaluateAnswers starts a
 * task. Its response feeds a wrong-answer flag and an attempts counter and navigates on an error
 * or on success. loadUsernameAvailability starts an availability check once, ahead of the
 * credentials step.
 */
package app.registration2

import app.base.BaseViewModel
import app.login.EvaluateAnswersRepository
import app.login.EvaluateAnswersTask
import app.login.RegistrationQuestionRepository
import app.login.RegistrationQuestionsRepository
import app.login.UsernameAvailabilityRepository
import app.login.UsernameAvailabilityTask
import com.jakewharton.rxrelay2.BehaviorRelay
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.RegistrationQuestion
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.core.domain.Navigation
import com.selnovo.dovera.mp.feature.registration.data.EvaluateAnswersResponse
import io.reactivex.disposables.CompositeDisposable

class RegistrationQuestionsViewModel(
    private val questionsRepository: RegistrationQuestionsRepository,
    private val evaluateAnswersResponseRepository: EvaluateAnswersRepository,
    private val usernameAvailableTask: UsernameAvailabilityTask,
    private val usernameAvailabilityResponseRepository: UsernameAvailabilityRepository,
    private val selectedQuestionRepository: RegistrationQuestionRepository,
    private val navigation: Navigation,
    private val evaluateAnswersTask: EvaluateAnswersTask
) : BaseViewModel() {

    /**
     * Shown as attempts left whenever there is no Loaded evaluation, for example while it is
     * loading or before any run.
     */
    private val maxAttempts = 3

    // true once an evaluation came back with a wrong answer
    private val answeredCorrectly = BehaviorRelay.createDefault(false)
    /**
     * It has no value until the repository first emits.
     */
    private val attemptsLeft = BehaviorRelay.create<Int>()

    override fun createDisposables() = CompositeDisposable(
        evaluateAnswersResponseRepository.observe().subscribe { data ->
            answeredCorrectly.accept(
                data is Loaded &&
                        !(data.value as EvaluateAnswersResponse).answeredCorrectly
            )
            // Loaded with attemptsLeft 1 gives 1, while Empty or Loading gives 3 from maxAttempts.
            with((data as? Loaded)?.value as EvaluateAnswersResponse?) {
                attemptsLeft.accept(this?.attemptsLeft ?: maxAttempts)
            }
            when {
                // A wrong answer matches neither branch, so the user stays here with the error
                // flag set and fewer attempts.
                data is DataError ->
                    navigation.navigateTo(R.id.action_registration_questions_to_error)
                data is Loaded
                        && (data.value as EvaluateAnswersResponse).answeredCorrectly ->
                    navigation.navigateTo(R.id.action_registration_questions_to_credentials)
            }
        }
    )

    fun loadUsernameAvailability() {
        // Only an Empty repository starts a check, so Loading or an earlier result is never
        // requested again.
        if (usernameAvailabilityResponseRepository.latestValue() is Data.Companion.Empty)
            usernameAvailableTask.execute()
    }

    fun getAttemptsLeft() = attemptsLeft
    fun getErrorVisible() = answeredCorrectly

    /**
     * Any state other than Loaded maps to an empty list, so the view shows no questions rather
     * than stale ones.
     */
    fun observeQuestions()  = questionsRepository.observe().map { data ->
        if (data is Loaded) data.value as List<RegistrationQuestion> else listOf()
    }

    /**
     * Expects the questions to be Loaded; any other state fails the cast.
     */
    fun selectQuestion(index: Int) {
        (questionsRepository.latestValue() as Loaded).value?.let {
            // An out-of-range index is ignored; with three questions only 0 to 2 do anything.
            if (index >= 0 && index <= it.size - 1) {
                // AnswerPickerViewModel reads this stored question and writes the picked answer
                // back into the list.
                selectedQuestionRepository.store(it[index])
                navigation.navigateTo(R.id.action_registration_questions_to_answer_picker)
            }
        }
    }

    /**
     * The outcome is handled by the evaluateAnswersResponseRepository subscription, not by a
     * return value.
     */
    fun evaluateAnswers() =
        evaluateAnswersTask.execute()
}
