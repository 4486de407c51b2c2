package app.api.client;

import java.util.Objects;

/**
 * A listener / listener type pair. This class can be used to generically identify a listener, type
 * pair.
 *
 */
public final class ListenerKey<L> {
    private L listener;
    private String type;

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ListenerKey)) {
            return false;
        }
        ListenerKey<?> key = (ListenerKey<?>) o;
        // The listener is compared by identity, matching identityHashCode in hashCode. type may
        // be null.
        return listener == key.listener && Objects.equals(type, key.type);
    }

    @Override
    public final int hashCode() {
        return System.identityHashCode(listener) * 31 + Objects.hashCode(type);
    }
}
