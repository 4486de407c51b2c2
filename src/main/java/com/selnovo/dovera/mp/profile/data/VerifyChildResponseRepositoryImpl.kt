/*
 * Generic DataRepositoryImpl typed to VerifyChildResponseDto, offered as VerifyChildRepository,
 * with no added members.
 */
package com.selnovo.dovera.mp.profile.data

import app.bankaccount.VerifyChildRepository
import com.selnovo.dovera.mp.core.data.DataRepositoryImpl

class VerifyChildResponseRepositoryImpl : DataRepositoryImpl<VerifyChildResponseDto>(), VerifyChildRepository
