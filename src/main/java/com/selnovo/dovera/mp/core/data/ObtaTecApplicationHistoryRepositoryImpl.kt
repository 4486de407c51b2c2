/*
 * Repository typed to a list of DentalBenefitApplication; it takes all of its behaviour from
 * DataRepositoryImpl.
 */
package com.selnovo.dovera.mp.core.data

import com.selnovo.dovera.mp.core.domain.ObtaTecApplicationHistoryRepository

class ObtaTecApplicationHistoryRepositoryImpl: DataRepositoryImpl<List<DentalBenefitApplication>>(),
	ObtaTecApplicationHistoryRepository
