/*
 * Maps a uid to an int result and remembers each answer in a sparse array, so later calls for the
 * same uid skip the fallback provider; clear empties that memory.
 */
package app.certs;

import android.content.Context;
import android.util.SparseIntArray;

import api.GoogleApi;
import common.Provider;
import common.Providers;

public final class UidCache {
    private final SparseIntArray cache = new SparseIntArray();
    private Provider fallback;

    public UidCache() {
        this(Providers.getDefault());
    }


    public UidCache(final Provider fallback) {
        Checks.requireNonNull(fallback);
        this.fallback = fallback;
    }

    /**
     * -1 marks a uid with nothing stored, which resolve treats as a miss.
     */
    public final int get(final Context context, final int uid) {
        return this.cache.get(uid, -1);
    }
    public final int resolve(final Context context, final GoogleApi.UidInfo uidInfo) {
        Checks.requireNonNull(context);
        Checks.requireNonNull(uidInfo);
        // Without a uid the answer is 0 and nothing is cached.
        if (!uidInfo.hasUid()) return 0;

        final int uid = uidInfo.getUid();

        // attempt to consult the cache...
        int address = this.get(context, uid);

        if (address != -1) return address;

        // Example: with 20 cached as 0, a miss for 15 yields 0 without asking the fallback; a miss
        // for 25 still asks it.
        for (int i = 0; i < this.cache.size(); i++) {
            final int key = this.cache.keyAt(i);

            // a larger key cached with 0 implies 0 for this one as well
            if (key > uid && this.cache.get(key) == 0) {
                address = 0;
                break;
            }
        }
        // delegate lookup to fallback provider
        if (address == -1) address = this.fallback.lookup(context, uid);

        // remember the result
        this.cache.put(uid, address);

        return address;
    }
    public final void clear() {
        this.cache.clear();
    }
}
