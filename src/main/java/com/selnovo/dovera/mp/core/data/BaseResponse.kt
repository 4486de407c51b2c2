/*
 * Non-generic response base that binds AbstractResponse's type parameter to Any.
 */
package com.selnovo.dovera.mp.core.data

open class BaseResponse : AbstractResponse<Any>()
