/*
 * Sends GET and POST requests through HttpClient and turns the responses into typed results or
 * exceptions. The public get and post methods build headers with headersFor and then hand off to
 * request; headersFor adds an OAuth Authorization value for secured and token-refresh paths, plus
 * device and client fields. request checks connectivity, calls requestForResponse, and maps status
 * codes and body error codes to exceptions. When the body reports an expired OAuth secret, request
 * refreshes the tokens, stores them under the session PIN, rebuilds the session and retries with
 * newly signed headers. Invalidation events for observers go out through invalidateFlag.
 */
package com.selnovo.dovera.mp.core.domain;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.jakewharton.rxrelay2.PublishRelay;

import cf.BodyType;
import cf.HttpEntity;
import cf.HttpMethod;
import cf.HttpResponse;
import cf.HttpStatus;
import cf.RequestHeaders;

import com.selnovo.dovera.mp.core.data.AbstractResponse;
import com.selnovo.dovera.mp.core.data.HttpClient;
import com.selnovo.dovera.mp.core.data.LoginResponse;
import com.selnovo.dovera.mp.core.data.RegisterUserResponseDto;
import com.selnovo.dovera.mp.core.data.RequestParams;
import com.selnovo.dovera.mp.core.data.SecurityTokens;
import com.selnovo.dovera.mp.core.data.exception.BusinessErrorException;
import com.selnovo.dovera.mp.core.data.exception.ConnectionUnavailableException;
import com.selnovo.dovera.mp.core.data.exception.DeactivatedException;
import com.selnovo.dovera.mp.core.data.exception.ErrorCode;
import com.selnovo.dovera.mp.core.data.exception.GeneralConnectionException;
import com.selnovo.dovera.mp.core.data.exception.HeaderSignatureException;
import com.selnovo.dovera.mp.core.data.exception.LogoutException;
import com.selnovo.dovera.mp.core.data.exception.NoContentException;
import com.selnovo.dovera.mp.core.data.exception.ServerErrorException;
import com.selnovo.dovera.mp.core.data.exception.TimestampRefusedException;
import com.selnovo.dovera.mp.core.data.exception.UnauthorizedStatusCodeException;
import com.selnovo.dovera.mp.core.data.exception.UnsupportedClientVersionException;
import com.selnovo.dovera.mp.core.data.exception.WrongPinException;
import com.selnovo.dovera.mp.storage.domain.CredentialStorage;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.oauth.OAuthException;

import api.HeaderMapper;

import app.util.DeviceInfo;
import app.util.NetworkUtil;

import io.reactivex.Observable;

import com.selnovo.dovera.mp.R;

import roboguice.RoboGuice;
import roboguice.util.Ln;

import di.ServiceLocator;

public class RestNetworkConnector {

    public static final String PLATFORM = "A";

    /**
     * Matched as a substring of the server error text to tell a refused timestamp apart from other
     * server errors.
     */
    private static final String TIMESTAMP_REFUSED = "timestamp_refused";

    /**
     * Appends the given parameters to the URL as query parameters.
     */
    public static final String expandUrlTemplate(String template, RequestParams urlVars) {

        // With null params the template is returned unchanged. The builder accumulates every
        // appended pair, so after the loop template holds all of them; for example, /p with a=1
        // and b=2 ends as /p?a=1&b=2.
        if (urlVars != null) {
            Uri.Builder builder = Uri.parse(template).buildUpon();

            for (Map.Entry<String, String> entry : urlVars.toSingleValueMap().entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
                template = builder.build().toString();
            }
        }

        return template;
    }

    /**
     * Published on invalidateFlag: DEACTIVATE when a token refresh yields no access token, and
     * LOGOUT when the server rejects the client version.
     */
    public enum InvalidationSeverity {
        LOGOUT,
        DEACTIVATE
    }

    /**
     * These collaborators come from ServiceLocator during field initialization, which runs before
     * the constructor body performs RoboGuice member injection.
     */
    private BuildEnvironment buildEnvironment = ServiceLocator.get(BuildEnvironment.class);
    private CredentialStorage secureStorageManager = ServiceLocator.get(CredentialStorage.class);
    private HttpClient httpClient = ServiceLocator.get(HttpClient.class);
    private OAuthService oAuthService = ServiceLocator.get(OAuthService.class);
    private DoveraSessionManager sessionManager = ServiceLocator.get((DoveraSessionManager.class));

    private Context context;

    /**
     * True only while refreshTokens runs. While it is set, request returns a response carrying the
     * expired-secret error as is instead of starting another refresh.
     */
    private Boolean mRefreshingTokensMode = false;

    /**
     * A PublishRelay delivers only events emitted after a subscriber joins; nothing is replayed.
     */
    private PublishRelay<InvalidationSeverity> invalidateFlag = PublishRelay.create();

    public RestNetworkConnector(Context context) {
        this.context = context;
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    private String getAuthorizationHeader(String requestUrl, HttpMethod method, RequestParams params,
            Boolean isRefreshingToken) {
        String result = null;

        // The subject id is passed as the OAuth token, and all three checked signing failures are
        // rethrown as HeaderSignatureException.
        try {
            result = oAuthService.createAuthorizationHeader(requestUrl, method.name(), params,
                    isRefreshingToken,
                    sessionManager.getSubjectId(),
                    sessionManager.getRefreshToken(),
                    sessionManager.getAccessToken());
        } catch (OAuthException e) {
            Ln.e(e, "Error creating header params");
            throw new HeaderSignatureException(e);
        } catch (IOException e) {
            Ln.e(e, "Error creating header params");
            throw new HeaderSignatureException(e);
        } catch (URISyntaxException e) {
            Ln.e(e, "Error creating header params");
            throw new HeaderSignatureException(e);
        }

        return result;
    }

    private RequestHeaders headersFor(String urlPath, HttpMethod method,
            RequestParams params, BodyType bodyType) {
        final RequestHeaders headers = new RequestHeaders();

        if (bodyType != null) {
            headers.setBodyType(bodyType);
        }
        // The secured path is checked first, so a URL matching both patterns is signed with the
        // access token, not the refresh token.
        if (isSecured(urlPath)) {
            // Secured resource
            headers.setHeader("Authorization",
                    getAuthorizationHeader(urlPath, method, params, false));
        } else if (isRefresh(urlPath)) {
            // Token refresh resource
            headers.setHeader("Authorization",
                    getAuthorizationHeader(urlPath, method, params, true));
        }
        // Else not secured resource - do not send auth headers

        headers.setHeader("Accept-Language", DeviceInfo.getLanguageCode());
        headers.setHeader("deviceUID", secureStorageManager.getDeviceFingerprint2());
        headers.setHeader("deviceName", DeviceInfo.getManufacturerModel());
        headers.setHeader("clientVersion", "7.4.2");
        headers.setHeader("clientPlatform", PLATFORM);
        headers.setHeader("platformVersion", Build.VERSION.RELEASE);

        return headers;
    }

    /**
     * A case-insensitive substring match against the configured path, so a query string or host
     * prefix in the URL does not affect it.
     */
    private boolean isRefresh(String url) {
        return url.toLowerCase(Locale.US).contains(
                context.getString(R.string.token_refresh_path).toLowerCase(Locale.US));
    }

    private boolean isSecured(String url) {
        return url.toLowerCase(Locale.US).contains(
                context.getString(R.string.secured_path).toLowerCase(Locale.US));
    }

    private SecurityTokens refreshTokens() {
        String url = buildEnvironment.getRefreshUrl();
        HttpResponse<RegisterUserResponseDto> response;
        try {
            // Signed through headersFor, so the refresh URL gets the refresh-token signature when
            // it contains the token refresh path.
            RequestHeaders headers = headersFor(url, HttpMethod.POST, null, BodyType.FORM);

            // Goes straight to requestForResponse and skips the connectivity check and error
            // mapping in request, so an expired-secret reply here cannot trigger another refresh.
            response =
                    requestForResponse(url, HttpMethod.POST, new HttpEntity<>(null, headers),
                            RegisterUserResponseDto.class);
        } finally {
            // Cleared in finally, so a failed refresh call does not leave later requests returning
            // expired responses as is.
            mRefreshingTokensMode = false;
        }

        // A missing response or body yields null, which request treats as a failed refresh.
        if (response == null || response.getBody() == null) {
            return null;
        }

        if (response.getBody().isServerError()) {
            throw new ServerErrorException(response.getBody().getServerError());
        } else if (response.getBody().isBusinessError()) {
            throw new BusinessErrorException(response.getBody().getBusinessError());
        }

        // no error

        if (response.getStatus() == HttpStatus.OK
                && response.getBody() instanceof RegisterUserResponseDto
                && response.getBody().isValid()) {
            RegisterUserResponseDto responseBody = (RegisterUserResponseDto) response.getBody();

            return new SecurityTokens(
                    responseBody.getAccessToken(),
                    responseBody.getRefreshToken(),
                    responseBody.getSubjectID());
        }

        // Any status other than 200, or a body that is not valid, also gives null.
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T extends AbstractResponse> T request(
            String url, HttpMethod method, HttpEntity<?> httpRequest, Class<T> responseType)
            throws ConnectionUnavailableException, UnauthorizedStatusCodeException,
            WrongPinException, DeactivatedException, TimestampRefusedException,
            BusinessErrorException, ServerErrorException, UnsupportedClientVersionException,
            GeneralConnectionException, NoContentException {
        // Fails fast without a network, before any HTTP call is made.
        if (!NetworkUtil.isNetworkConnected(context)) {
            throw new ConnectionUnavailableException();
        }

        HttpResponse<T> response = requestForResponse(url, method, httpRequest, responseType);
        T body = response.getBody();

        // HTTP 204 means no more data for most paths, but a login URL returns an empty
        // LoginResponse instead of throwing.
        if (response.getStatus() == HttpStatus.NO_CONTENT) {
            if (!url.contains(context.getString(R.string.login_path))) {
                Ln.d("No more data - HTTP 204");

                throw new NoContentException();
            }

            return (T) new LoginResponse();
        }

        // Error checks run in a fixed order, so a body that carries several error codes is handled
        // by the first one that matches here.
        if (body != null && body.containsError(ErrorCode.OAUTH_SECRET_EXPIRED)) {

            if (mRefreshingTokensMode) {
                return (T) response.getBody();
            }

            // Set before refreshing; refreshTokens clears it again when it finishes.
            mRefreshingTokensMode = true;

            // renew access token
            SecurityTokens tokens = refreshTokens();

            // A failed refresh signals DEACTIVATE to observers before throwing.
            if (tokens == null || tokens.getAccessToken() == null) {
                invalidateFlag.accept(InvalidationSeverity.DEACTIVATE);

                throw new UnauthorizedStatusCodeException();
            }

            // Without a session PIN nothing is stored and the session is left as is, but the retry
            // below still runs.
            String pin = sessionManager.getPin();
            if (pin != null) {
                secureStorageManager.clearFirstRecords();

                secureStorageManager.saveAccessToken(tokens.getAccessToken(), pin);
                secureStorageManager.saveRefreshToken(tokens.getRefreshToken(), pin);
                secureStorageManager.saveSubjectId(tokens.getSubjectId());

                // The retry headers are built after this step, so they are signed with whatever
                // tokens the recreated session exposes.
                sessionManager.sessionInvalidate();
                try {
                    sessionManager.createSession(pin);
                } catch (DoveraSessionManager.SessionFailedException e) {
                    e.printStackTrace();
                }
            }

            // The retry is re-signed with the original form params and resends the original body.
            Object requestBody = httpRequest.getBody();
            RequestParams params = requestBody instanceof RequestParams
                    ? (RequestParams) requestBody : null;
            // For example, a post with form params gives FORM and signs with those params, a post
            // with a JSON object gives JSON with null params, and a GET gives no body type.
            BodyType bodyType = method == HttpMethod.POST
                    ? (params != null ? BodyType.FORM : BodyType.JSON) : null;
            RequestHeaders headers = headersFor(url, method, params, bodyType);

            // The retry goes back through request, so its response is mapped by the same rules.
            return request(url, method, new HttpEntity<>(requestBody, headers), responseType);
        } else if (body != null && body.containsError(ErrorCode.OAUTH_WRONG_PIN)) {
            // A wrong PIN that comes with an attempts-left count becomes a LoginResponse carrying
            // that count rather than an exception.
            if (body instanceof LoginResponse
                    && ((LoginResponse) body).hasAttemptsLeftError()) {
                LoginResponse loginResponse = (LoginResponse) body;

                return (T) new LoginResponse(loginResponse.getAttemptsLeftFromError());
            } else {
                throw new WrongPinException();
            }
        } else if (body != null && body.containsError(ErrorCode.OAUTH_TOO_MANY_ATTEMPTS)) {
            throw new LogoutException("User logged out - too many login attempts",
                    ErrorCode.OAUTH_TOO_MANY_ATTEMPTS);
        } else if (body != null && body.containsError(ErrorCode.OAUTH_UNSPECIFIED_ERROR)) {
            throw new LogoutException("User logged out - unspecified oauth error",
                    ErrorCode.OAUTH_UNSPECIFIED_ERROR);
        } else if (body != null && body.containsError(ErrorCode.OAUTH_CREDENTIALS_CHANGED)) {
            throw new DeactivatedException("User deactivated - token expired",
                    ErrorCode.OAUTH_CREDENTIALS_CHANGED);
        } else if (body != null && body.containsError(
                ErrorCode.OAUTH_OLD_APP_VERSION)) {
            // Observers receive LOGOUT before the exception reaches the caller.
            invalidateFlag.accept(InvalidationSeverity.LOGOUT);

            throw new UnsupportedClientVersionException();
        } else if (body != null && body.isBusinessError()) {
            // This should not happen, no handling yet,
            Ln.e("Unexpected business error.");

            throw new BusinessErrorException(body.getBusinessError());
        } else if (body != null && body.isServerError()) {
            if (body.getServerError().toString().contains(TIMESTAMP_REFUSED)) {
                Ln.e("Timestamp refused.");

                throw new TimestampRefusedException();
            } else {
                Ln.e("Unexpected server error.");

                throw new ServerErrorException(body.getServerError());
            }
        } else if (response.getStatus() == HttpStatus.UNAUTHORIZED) {
            // Reached only when the body holds none of the errors checked above.
            Ln.e("Unauthorized error.");

            throw new UnauthorizedStatusCodeException();
        } else if (response.getStatus() != HttpStatus.OK) {
            Ln.e("Unexpected general connection error.");

            throw new GeneralConnectionException(null);
        } else {
            // OK
            return body;
        }
    }

    private <T> HttpResponse<T> requestForResponse(
            String url, HttpMethod method, HttpEntity<?> httpRequest, Class<T> responseType) {
        try {
            // Only GET and POST are handled. Any other method throws IllegalStateException, which
            // the catch below turns into GeneralConnectionException.
            switch (method) {
                case GET:
                    return httpClient.get(url,
                            HeaderMapper.toMultiValueMap(httpRequest.getHeaders().toMap()),
                            responseType);
                case POST:
                    // RequestParams bodies are sent as form fields, and any other body object is
                    // sent as JSON.
                    if (httpRequest.getBody() instanceof RequestParams) {
                        return httpClient.postForm(url,
                                HeaderMapper.toMultiValueMap(httpRequest.getHeaders().toMap()),
                                ((RequestParams) httpRequest.getBody()).toSingleValueMap(),
                                responseType);
                    } else {
                        return httpClient.postJson(url,
                                HeaderMapper.toMultiValueMap(httpRequest.getHeaders().toMap()),
                                httpRequest.getBody(), responseType);
                    }
                default:
                    throw new IllegalStateException();
            }
        } catch (Exception e) {
            // An unknown host is reported as lost connectivity, and every other failure becomes
            // GeneralConnectionException.
            if (e instanceof UnknownHostException) {
                throw new ConnectionUnavailableException();
            } else {
                throw new GeneralConnectionException(e);
            }
        }
    }

    public <T extends AbstractResponse> T get(
            String urlPath, RequestParams urlParams, Class<T> responseType) {

        // Query parameters are folded into the URL before signing, so headersFor gets no separate
        // params for a GET.
        String url = expandUrlTemplate(urlPath, urlParams);

        RequestHeaders headers = headersFor(url, HttpMethod.GET, null, null);

        return request(url, HttpMethod.GET, new HttpEntity<>(headers), responseType);
    }

    public Observable<InvalidationSeverity> invalidateFlags() {
        return invalidateFlag.hide();
    }

    public <T extends AbstractResponse> T post(String url, RequestParams headerParams,
            RequestParams formParams, Class<T> responseType) {

        // Form params are passed to headersFor because they take part in the OAuth signature.
        RequestHeaders headers = headersFor(url, HttpMethod.POST, formParams, BodyType.FORM);

        if (headerParams != null) {
            for (Map.Entry<String, List<String>> e : headerParams.entrySet()) {
                // Each header list must hold at least one value, and only its first value is
                // added.
                headers.addHeader(e.getKey(), e.getValue().get(0));
            }
        }

        return request(url, HttpMethod.POST, new HttpEntity<>(formParams, headers), responseType);
    }

    public <T extends AbstractResponse> T post(String urlPath, RequestParams formParams,
            Class<T> responseType) {

        String url = urlPath;

        RequestHeaders headers = headersFor(url, HttpMethod.POST, formParams, BodyType.FORM);

        return request(url, HttpMethod.POST, new HttpEntity<>(formParams, headers), responseType);
    }

    public <T extends AbstractResponse> T post(String urlPath, Object body, Class<T> responseType) {
        // JSON bodies are not passed to the signer; only the URL, the method and the generated
        // nonce are.
        RequestHeaders headers = headersFor(urlPath, HttpMethod.POST, null, BodyType.JSON);

        return request(urlPath, HttpMethod.POST, new HttpEntity<>(body, headers), responseType);
    }

    public <T extends AbstractResponse> T post(String urlPath, RequestParams urlParams, Object body,
            Class<T> responseType) {

        // URL params are expanded into the query string, while the body is sent as JSON.
        String url = expandUrlTemplate(urlPath, urlParams);

        RequestHeaders headers = headersFor(url, HttpMethod.POST, null, BodyType.JSON);

        return request(url, HttpMethod.POST, new HttpEntity<>(body, headers), responseType);
    }

}
