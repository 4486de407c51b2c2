/*
 * DataRepository for SecurityTokens values: access token, refresh token and subject ID.
 */
package app.login

import com.selnovo.dovera.mp.core.data.SecurityTokens
import com.selnovo.dovera.mp.core.domain.DataRepository

interface SecurityTokensRepository : DataRepository<SecurityTokens>
