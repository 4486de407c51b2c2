package com.selnovo.dovera.mp.app.content

/**
 * What a ContentLoader delivers: the loaded data, or the error that stopped the load.
 */
class ContentResult<D>(val data: D?, val error: Throwable?)
