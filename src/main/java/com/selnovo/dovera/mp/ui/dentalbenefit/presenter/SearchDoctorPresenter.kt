/*
 * Searches contracted dentists by a typed keyword. Text enters through the keyword relay. search
 * turns each qualifying keyword into a DentistSearchSource request and pushes the returned doctors
 * into dentistList. isRefreshing is true only while a request is running. The caller keeps the
 * Disposable returned by search and disposes it to stop listening.
 */
package com.selnovo.dovera.mp.ui.dentalbenefit.presenter

import android.content.Context
import app.network.DentistSearchSource
import com.selnovo.dovera.mp.core.data.ContractedDoctor
import com.selnovo.dovera.mp.core.domain.DentalBenefitDataProvider
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import com.google.inject.Inject
import java.text.Normalizer
import java.util.concurrent.TimeUnit

class SearchDoctorPresenter @Inject constructor() {

    val keyword = BehaviorRelay.createDefault("")
    val dentistList = BehaviorRelay.createDefault<List<ContractedDoctor>>(emptyList())

    private val isRefreshing = BehaviorRelay.createDefault(false)

    @Inject
    lateinit var dentalBenefitDataProvider: DentalBenefitDataProvider

    // Splits accented characters into base letter and mark, then drops the non-ASCII marks
    private fun String.normalize(): String =
        Normalizer.normalize(this, Normalizer.Form.NFD).replace("[^\\p{ASCII}]".toRegex(), "")

    fun cleanKeyword() {
        keyword.accept("")
    }

    /**
     * Emits true whenever the keyword has a non-whitespace character; cleanKeyword emits false by
     * resetting it to "".
     */
    fun cleanKeywordVisibility(): Observable<Boolean> {
        return keyword.map {
           it.isNotBlank()
        }
    }

    /**
     * hide() keeps callers from pushing values into the relay; observers receive values on the
     * main thread.
     */
    fun isRefreshing(): Observable<Boolean> {
        return isRefreshing.hide().observeOn(AndroidSchedulers.mainThread())
    }

    fun search(ctx: Context): Disposable {
        // Keywords shorter than three characters are dropped. switchMapSingle abandons an older
        // request when a newer keyword passes the debounce, so only the latest term fills
        // dentistList. For example, "éva" is searched as "eva".
        return keyword
            .filter { it.length > 2 }
            .debounce(500, TimeUnit.MILLISECONDS)
            .doOnNext { isRefreshing.accept(true) }
            .switchMapSingle { DentistSearchSource(ctx, it.normalize()).search() }
            .doOnNext { isRefreshing.accept(false) }
            .map { it.doctors }
            .subscribe({ dentistList.accept(it) }, { isRefreshing.accept(false) })
    }

    fun selectDentist(data: ContractedDoctor) {
        dentalBenefitDataProvider.selectDentist(data)
    }
}
