/*
 * Gives the applications list interface the generic data repository implementation unchanged.
 */
package jalsavex

import com.selnovo.dovera.mp.core.data.DataRepositoryImpl
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexApplication

class JalsaVexApplicationsRepositoryImpl : DataRepositoryImpl<List<JalsaVexApplication>>(), JalsaVexApplicationsRepository
