/*
 * Repository type holding the list of ObtaTec dental benefit applications.
 */
package com.selnovo.dovera.mp.core.domain

import com.selnovo.dovera.mp.core.data.DentalBenefitApplication

interface ObtaTecApplicationHistoryRepository : DataRepository<List<DentalBenefitApplication>>
