/*
 * Exposes the insuree list held by an InsureeRepository and tracks which insuree is selected.
 * Getters read the repository's latest array on each call, while insurees() and parents() follow
 * its observable. The selection lives in a BehaviorRelay that setSelectedId fills from the current
 * list, and selectedSubjectIds() delivers non-empty ids on the Android main thread.
 */
package com.selnovo.dovera.mp.core.domain

import android.text.TextUtils
import com.jakewharton.rxrelay2.BehaviorRelay
import com.selnovo.dovera.mp.core.model.Insuree
import com.selnovo.dovera.mp.core.model.isChild
import com.selnovo.dovera.mp.core.model.isParent
import org.koin.core.component.KoinComponent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable

class InsureeManager(private val insureeRepository: InsureeRepository) : KoinComponent {

    private val selectedInsureeRelay = BehaviorRelay.create<Insuree>()

    val parent: Insuree?
        get() = insureeRepository.latestValue().firstOrNull { it.isParent }

    /**
     * Empty string when no insuree is a parent.
     */
    val parentSubjectId: String
        get() = parent?.subjectId ?: ""

    fun selectedInsurees(): Observable<Insuree> {
        return selectedInsureeRelay.hide()
    }

    fun selectedSubjectIds(): Observable<String> {
        return selectedInsurees().observeOn(AndroidSchedulers.mainThread()).map { insuree ->
            insuree.subjectId.orEmpty()
        }.filter { subjectId -> !TextUtils.isEmpty(subjectId) }
    }

    fun getInsuree(insureeSubjectId: String?): Insuree? =
        insureeRepository.latestValue().firstOrNull { it.subjectId == insureeSubjectId }

    fun storeInsurees(insurees: List<Insuree>) {
        insureeRepository.store(insurees.toTypedArray())
    }

    fun add(insuree: Insuree) {
        insureeRepository.addInsuree(insuree)
    }

    fun isChild(insureeSubjectId: String?) = getInsuree(insureeSubjectId).isChild

    fun setSelectedId(selectedSubjectId: String) {
        // The id must match an insuree with a non-null subjectId in the current list, otherwise !!
        // throws.
        selectedInsureeRelay.accept(insurees.firstOrNull { it.subjectId == selectedSubjectId }!!)
    }

    fun parents(): Observable<Insuree?> {
        return insurees().map { insurees ->
            insurees.firstOrNull { it.isParent }
        }
    }

    fun insurees(): Observable<List<Insuree>> {
        return insureeRepository.observe().map { it.asList() }
    }

    fun refreshInsurees() {
        insureeRepository.store(insureeRepository.latestValue())
    }

    val insurees: List<Insuree>
        get() = insureeRepository.latestValue().asList().filter { it.subjectId != null }

    val children: List<Insuree>
        get() = insureeRepository.latestValue().filter { it.isChild && it.subjectId != null }

    val selectedId: String?
        get() = if (selectedInsureeRelay.hasValue()) selectedInsureeRelay.value?.subjectId else null

    val selectedInsuree: Insuree?
        get() = selectedId?.let { getInsuree(it) }

    fun hasChildren(): Boolean = children.isNotEmpty()

    fun clear() {
        insureeRepository.clear()
    }
}
