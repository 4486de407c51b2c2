/*
 * Backs the answer picker for the question chosen earlier in registration. The view observes that
 * question, and picking an answer writes the index into it, pushes it into the question list and
 * goes back.
 */
package app.registration2

import app.base.BaseViewModel
import app.login.RegistrationQuestionRepository
import app.login.RegistrationQuestionsRepository
import com.selnovo.dovera.mp.core.data.RegistrationQuestion
import com.selnovo.dovera.mp.core.domain.Navigation
import io.reactivex.Observable

class AnswerPickerViewModel(
    private val selectedQuestionRepository: RegistrationQuestionRepository,
    private val questionsRepository: RegistrationQuestionsRepository,
    private val navigation: Navigation
) : BaseViewModel() {

    fun observeSelectedQuestion(): Observable<RegistrationQuestion> {
        return selectedQuestionRepository.observe()
    }

    fun pickAnswer(index: Int) {
        // The stored question is changed in place and then passed to update, so a question must
        // have been stored before this is called.
        selectedQuestionRepository.latestValue()!!.pickedAnswer = index
        questionsRepository.update(selectedQuestionRepository.latestValue()!!)
        navigation.back()
    }

}
