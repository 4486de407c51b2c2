/*
 * Sends synchronous HTTP calls through one OkHttpClient and one Gson, both built once at
 * construction. postJson and the typed postForm only build a body and hand it to post. post and
 * get execute the call on the calling thread and pass the response to parseResponse. The untyped
 * postForm and getString skip parsing and return the raw body or its text.
 */
package com.selnovo.dovera.mp.core.data

import api.ApiResponse
import api.HeaderMapper

import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody

class HttpClient constructor(gsonFactory: GsonFactory, okHttpClientFactory: OkHttpClientFactory) {

    private val gson = gsonFactory.create()
    private val client: OkHttpClient = okHttpClientFactory.create()

    @Suppress("UNCHECKED_CAST")
    fun <T> postJson(
        url: String,
        headers: Headers,
        data: Any?,
        responseClass: Class<T>?
    ): ApiResponse<T?> {
        // A null data argument serialises to the JSON text null, not an empty body.
        val body = RequestBody.create(MEDIA_TYPE_JSON, gson.toJson(data))
        return post(url, headers, body, responseClass)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> postForm(
        url: String,
        headers: Headers,
        form: Map<String, String>,
        responseClass: Class<T>?
    ): ApiResponse<T?> {
        val formBuilder = FormBody.Builder()

        form.filterValues { it != null }.forEach { entry ->
            formBuilder.add(entry.key, entry.value)
        }
        val body = formBuilder.build()

        return post(url, headers, body, responseClass)
    }

    fun postForm(url: String, headers: Headers = Headers.of(), form: Map<String, String>): ResponseBody? {
        val formBuilder = FormBody.Builder()

        form.filterValues { it != null }.forEach { entry ->
            formBuilder.add(entry.key, entry.value)
        }
        val body = formBuilder.build()

        val request = Request.Builder()
            .url(url)
            .headers(headers)
            .post(body)
            .build()

        // The body is returned unread and open, so the caller must read or close it to release the
        // connection.
        return client.newCall(request).execute().body()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> post(
        url: String,
        headers: Headers,
        body: RequestBody,
        responseClass: Class<T>?
    ): ApiResponse<T?> {
        val request = Request.Builder()
            .url(url)
            .headers(headers)
            .post(body)
            .build()
        // execute blocks until the response arrives, and network failures surface as an
        // IOException to the caller.
        val response = client.newCall(request).execute()

        return parseResponse(response, responseClass)
    }

    fun <T> get(
        url: String,
        headers: Headers,
        responseClass: Class<T>?
    ): ApiResponse<T?> {
        val request = Request.Builder()
                .url(url)
                .headers(headers)
                .build()
        val response = client.newCall(request).execute()

        return parseResponse(response, responseClass)
    }

    fun getString(
        url: String,
        headers: Headers
    ): String? {
        val request = Request.Builder()
                .url(url)
                .headers(headers)
                .build()
        val response = client.newCall(request).execute()

        // string() reads the whole body into memory and closes it, so the body cannot be read
        // twice.
        return response.body()?.string()
    }

    /**
     * The status code is not checked, so an error body is parsed into responseClass the same way
     * as a success.
     */
    private fun <T> parseResponse(response: Response, responseClass: Class<T>?): ApiResponse<T?> =
        if (responseClass != null) {
            // A missing body gives fromJson a null string, which yields null data rather than an
            // exception.
            ApiResponse(
                gson.fromJson(response.body()?.string(), responseClass),
                HeaderMapper.map(response.headers()),
                response.code()
            )
        } else {
            // With no class to parse into, the unread body is closed so the connection can be
            // reused.
            response.body()?.close()
            ApiResponse(HeaderMapper.map(response.headers()), response.code())
        }

    companion object {
        /**
         * The type has no charset, and OkHttp then encodes the JSON string as UTF-8.
         */
        private val MEDIA_TYPE_JSON = MediaType.parse("application/json")
    }
}
