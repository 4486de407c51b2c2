/*
 * Builds OkHttp clients that pin TLS certificates for two hosts and use generous timeouts. The
 * pinner is built once per factory and shared by every client that create() returns.
 */
package com.selnovo.dovera.mp.core.data

import java.util.concurrent.TimeUnit
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

class OkHttpClientFactory {

    /**
     * Two pins for the first host allow either of two keys to match; the second host accepts only
     * one pin.
     */
    private val certPinner = CertificatePinner.Builder()
            .add(
                    "api.insurer.example",
                    "sha256/Hl7d4HipVM6G2dBI71emLeFYJfcPhQ4qXIgPCejkPIs="
            ).add(
                    "api.insurer.example",
                    "sha256/8r2mGt38SQnDvDdRnG4D3NKt30A2MOiIrW3RNpRhcVs="
            )
            .add(
                    "mobile.vendor.example",
                    "sha256/rCu7Iymvz0yGGg0u8RUZtD9HaUz4ZeF6kh8XIGBk8cU="
            )
            .build()

    fun create(): OkHttpClient {
        // The return inside run exits create() directly, so the builder configured here is the one
        // built.
        OkHttpClient.Builder().run {
            // Sixty-second connect and read limits tolerate slow backend responses before OkHttp
            // fails the call.
            connectTimeout(60, TimeUnit.SECONDS)
            readTimeout(60, TimeUnit.SECONDS)
            addInterceptor(HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.NONE
            })
            certificatePinner(certPinner)

            return build()
        }

    }
}
