/*
 * Request parameters for a login call: the private constructor adds login, password and pushKey
 * entries, and create is the only way to build one.
 */
package requests;

import com.selnovo.dovera.mp.core.data.RequestParams;

public final class LoginParams extends RequestParams {

    private LoginParams(String login, String password, String pushKey) {
        this.add("login", login);
        this.add("password", password);
        this.add("pushKey", pushKey);
    }

    public static final LoginParams create(String login, String password, String pushKey) {
        return new LoginParams(login, password, pushKey);
    }
}
