/*
 * Converts contracted doctors and providers into JalsaVexProvider. A doctor keeps its own ids,
 * code and name, gets an empty provider code and name, and uses its commercial address.
 */
@file:JvmName("JalsaVexProviderKt")

package com.selnovo.dovera.mp.jalsavex.model

import com.selnovo.dovera.mp.core.data.ContractedDoctor
import com.selnovo.dovera.mp.core.data.ContractedProvider

fun ContractedDoctor.toJalsaVexProvider(): JalsaVexProvider {
    return JalsaVexProvider(
        doctorId,
        providerId,
        departmentId,
        doctorCode,
        doctorName,
        "",
        "",
        commercialAddress.toString()
    )
}

/**
 * A provider gets null doctor fields, an empty provider code and its residential address.
 */
fun ContractedProvider.toJalsaVexProvider(): JalsaVexProvider {
    return JalsaVexProvider(
        null,
        id,
        departmentId,
        null,
        null,
        "",
        name,
        residentialAddress.toString()
    )
}
