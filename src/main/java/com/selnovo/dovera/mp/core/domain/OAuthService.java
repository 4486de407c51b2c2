/*
 * Builds OAuth 1.0 Authorization header values with the net.oauth library.
 * createAuthorizationHeader creates a consumer and an accessor that holds the session tokens. It
 * then collects the request's form parameters plus a generated oauth_nonce and signs a request
 * message for the given method and URL. The caller chooses through isRefreshingToken whether the
 * refresh token or the access token signs the request.
 */
package com.selnovo.dovera.mp.core.domain;

import android.util.Base64;

import com.selnovo.dovera.mp.core.data.RequestParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthException;

import app.util.CryptoUtil;

import roboguice.util.Ln;

public final class OAuthService {

    private OAuthAccessor createOAuthAccessor(
            OAuthConsumer consumer,
            boolean isRefreshingToken,
            String token,
            String refreshToken,
            String accessToken) {

        OAuthAccessor accessor = new OAuthAccessor(consumer);
        // The subject id always goes into accessToken. tokenSecret receives the refresh token only when refreshing and
        // the access token otherwise.
        accessor.accessToken = token;

        if (isRefreshingToken) {
            accessor.tokenSecret = refreshToken;
        } else {
            accessor.tokenSecret = accessToken;
        }

        return accessor;
    }

    private OAuthConsumer createOAuthConsumer() {
        return new OAuthConsumer(
                null,
                "YOUR_CONSUMER_KEY",
                "YOUR_CONSUMER_SECRET",
                null);
    }

    /**
     *
     * Method generates nonce
     *
     * @return nonce
     * @throws java.security.NoSuchAlgorithmException
     *
     */
    private String generateNonce() throws NoSuchAlgorithmException, UnsupportedEncodingException {
        long timestamp = System.currentTimeMillis();
        // Two fresh SecureRandom values are drawn, so two calls in the same millisecond still hash
        // different input.
        long random1 = SecureRandom.getInstance("SHA1PRNG").nextLong();
        long random2 = SecureRandom.getInstance("SHA1PRNG").nextLong();

        // Each random value is zero-padded to at least nine digits. For example, timestamp 1000
        // with values 42 and 7 gives 1000000000042000000007.
        String nonceInput = String.format(Locale.US, "%d%09d%09d", timestamp, random1, random2);

        // If the hash is 64 bytes, as SHA-512 gives, its Base64 text is 88 characters, and only
        // the first 17 are kept as the nonce.
        return Base64.encodeToString(
                CryptoUtil.sha512Hash(nonceInput.getBytes("UTF-8")), Base64.NO_WRAP
        ).substring(0, 17);
    }

    public String createAuthorizationHeader(
            String requestUrl,
            String method,
            RequestParams params,
            Boolean isRefreshingToken,
            String token,
            String refreshToken,
            String accessToken)
            throws OAuthException, IOException, URISyntaxException {
        // create oauthConsumer
        OAuthConsumer consumer = createOAuthConsumer();

        // create oauthAccessor
        OAuthAccessor accessor = createOAuthAccessor(
                consumer,
                isRefreshingToken,
                token,
                refreshToken,
                accessToken);

        // create text parameters
        Map<String, String> textParams = new HashMap<>();

        if (params != null) {
            // Form parameters are part of the OAuth signature base, so the header is valid only
            // for the same parameters sent in the body.
            textParams = params.toSingleValueMap();
        }

        // If the nonce cannot be generated, the error is only logged and the header is built
        // without this entry.
        try {
            textParams.put("oauth_nonce", generateNonce());
        } catch (NoSuchAlgorithmException e) {
            Ln.e(e);
        }

        // request creation
        return accessor.newRequestMessage(method, requestUrl, textParams.entrySet())
                .getAuthorizationHeader(null);
    }


}
