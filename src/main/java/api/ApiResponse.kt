package api

import cf.HttpResponse
import cf.HttpStatus

/**
 * A parsed response: its body (null when none was read), its headers and its status code.
 */
class ApiResponse<T>(private val data: T?, val headers: Map<String, List<String>>, private val code: Int) :
    HttpResponse<T> {

    constructor(headers: Map<String, List<String>>, code: Int) : this(null, headers, code)

    override fun getStatus(): HttpStatus? = HttpStatus.resolve(code)

    override fun getBody(): T? = data
}
