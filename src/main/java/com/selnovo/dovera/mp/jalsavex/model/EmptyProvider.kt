package com.selnovo.dovera.mp.jalsavex.model

/**
 * Provider with empty values in place of a real provider.
 */
class EmptyProvider : JalsaVexProvider(null, 0, 0, null, null, "", "", "")
