/*
 * Contract for storage whose contents can be emptied through a single clear call.
 */
package com.selnovo.dovera.mp.core.domain;

public interface AppStateAwareStorage {

    void clear();
}
