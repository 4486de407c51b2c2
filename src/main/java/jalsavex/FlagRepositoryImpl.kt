package jalsavex

import com.selnovo.dovera.mp.core.data.DataRepositoryImpl

/**
 * Holds a single Boolean value
 */
class FlagRepositoryImpl : DataRepositoryImpl<Boolean>(), FlagRepository {


}
