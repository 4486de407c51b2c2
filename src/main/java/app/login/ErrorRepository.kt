/*
 * Store of ErrorCode values; RepositoryTask writes every failing task's code here.
 */
package app.login

import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.storage.domain.Store

interface ErrorRepository : Store<ErrorCode>
