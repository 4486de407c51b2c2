/*
 * View model holding an info repository and insuree manager, declaring no members of its own.
 */
package jalsavex.ui

import com.selnovo.dovera.mp.core.domain.InsureeManager

import app.base.BaseViewModel

import jalsavex.JalsaVexInfoRepository

class JalsaVexInsureePresenter(
    private val data: JalsaVexInfoRepository,
    private val insureeManager: InsureeManager
) : BaseViewModel()
