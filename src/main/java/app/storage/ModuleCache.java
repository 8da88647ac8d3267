/*
 * Holds a map-based cache and a factory of Z.a_2 values; the map starts empty.
 */
package app.storage;

import A0.b;

import android.content.Context;

import androidx.annotation.GuardedBy;
import androidx.annotation.VisibleForTesting;

import java.util.HashMap;

public final class ModuleCache {
    /**
     * Read or write cache only while synchronized on this ModuleCache instance.
     */
    @GuardedBy("this")
    public final HashMap cache;
    public final b<Z.a_2> factory;

    @VisibleForTesting(otherwise = 3)
    public ModuleCache(Context context, b<Z.a_2> factory) {
        this.cache = new HashMap();
        this.factory = factory;
    }
}
