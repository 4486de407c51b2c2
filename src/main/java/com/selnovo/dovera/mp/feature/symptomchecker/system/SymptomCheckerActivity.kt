package com.selnovo.dovera.mp.feature.symptomchecker.system

import android.os.Bundle
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.system.SecuredActivity
import com.selnovo.dovera.mp.design.system.LoadingPanel
import feature.symptomchecker.data.SelfDiagnoseTokenViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.koin.android.ext.android.getKoin
import org.koin.androidx.scope.getScopeId
import org.koin.androidx.scope.getScopeName
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.scope.getViewModel

/**
 * Symptom checker for a logged-in insuree (the dashboard tile): asks for a token, and the view model opens the checker's form
 * with it in the browser; a failed request shows the error panel, whose reload button asks again.
 */
class SymptomCheckerActivity : SecuredActivity() {

    // Resolved from this activity's own Koin scope, where the symptom checker module defines it
    override val viewModel: SelfDiagnoseTokenViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().getOrCreateScope(getScopeId(), getScopeName())
            .getViewModel(owner = { ViewModelOwner.from(this) }, clazz = SelfDiagnoseTokenViewModel::class)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_symptom_checker)
        findViewById<LoadingPanel>(R.id.loadingPanel).getReloadButton().setOnClickListener {
            findViewById<LoadingPanel>(R.id.loadingPanel).showLoading()
            viewModel.requestToken()
        }
        viewModel.requestToken()
    }

    override fun bindDisposables(): Disposable =
        viewModel.tokenEvents
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { findViewById<LoadingPanel>(R.id.loadingPanel).showError() }
}
