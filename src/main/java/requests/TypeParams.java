/*
 * Request parameters holding a single type entry; because the constructor is private, create is
 * the only way to build them.
 */
package requests;

import com.selnovo.dovera.mp.core.data.RequestParams;

public final class TypeParams extends RequestParams {

    private TypeParams(String type) {
        this.add("type", type);
    }

    public static final TypeParams create(String type) {
        return new TypeParams(type);
    }
}
