package com.selnovo.dovera.mp.feature.symptomchecker.system

import android.os.Bundle
import com.selnovo.dovera.mp.core.system.SecuredActivity
import feature.symptomchecker.data.SelfDiagnoseTokenViewModel
import io.reactivex.disposables.Disposable

/**
 * Symptom checker for a logged-in insuree (the dashboard tile): asks for a token, and the view model opens the checker's form
 * with it in the browser; a failed request shows the error panel, whose reload button asks again.
 */
class SymptomCheckerActivity : SecuredActivity() {

    override val viewModel: SelfDiagnoseTokenViewModel by lazy(LazyThreadSafetyMode.NONE) { scopedTokenViewModel() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showSymptomChecker(viewModel)
    }

    override fun bindDisposables(): Disposable = showTokenErrors(viewModel)
}
