package com.selnovo.dovera.mp.feature.symptomchecker.system

import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.system.PermissionAwareActivity
import com.selnovo.dovera.mp.design.system.LoadingPanel
import feature.symptomchecker.data.SelfDiagnoseTokenViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.koin.android.ext.android.getKoin
import org.koin.androidx.scope.getScopeId
import org.koin.androidx.scope.getScopeName
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.scope.getViewModel

// The screen both symptom checker activities show: they differ only in whether a login is needed.

/** Resolved from the activity's own Koin scope, where the symptom checker module defines it. */
internal fun PermissionAwareActivity.scopedTokenViewModel(): SelfDiagnoseTokenViewModel =
    getKoin().getOrCreateScope(getScopeId(), getScopeName())
        .getViewModel(owner = { ViewModelOwner.from(this) }, clazz = SelfDiagnoseTokenViewModel::class)

/** Asks for the token; the error panel's reload button asks again. */
internal fun PermissionAwareActivity.showSymptomChecker(viewModel: SelfDiagnoseTokenViewModel) {
    setContentView(R.layout.act_symptom_checker)
    findViewById<LoadingPanel>(R.id.loadingPanel).getReloadButton().setOnClickListener {
        findViewById<LoadingPanel>(R.id.loadingPanel).showLoading()
        viewModel.requestToken()
    }
    viewModel.requestToken()
}

/** A failed token request shows the error panel. */
internal fun PermissionAwareActivity.showTokenErrors(viewModel: SelfDiagnoseTokenViewModel): Disposable =
    viewModel.tokenEvents
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { findViewById<LoadingPanel>(R.id.loadingPanel).showError() }
