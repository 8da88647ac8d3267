/*
 * Captures a generic Type, its raw class and a cached hash, taken either from the type argument of
 * a subclass or from an explicit Type. Equality and text form are delegated to a_2 helpers.
 */
package app.typeinfo;

import com.google.gson.internal.a_2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

public class TypeToken<T> {
    public final int hash;
    public final Class<? super T> rawType;
    public final Type type;

    public TypeToken() {
        Type genericSuperclass = getClass().getGenericSuperclass();
        // A raw Class here means no type argument was given: for a plain new TypeToken() the
        // superclass is Object and this throws, while for new TypeToken<List<String>>(){} argument
        // 0 is List<String>.
        if (genericSuperclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        this.type = a_2.a(((ParameterizedType) genericSuperclass).getActualTypeArguments()[0]);
        this.rawType = (Class<? super T>) a_2.e(this.type);
        // Computed once, since type never changes after construction.
        this.hash = this.type.hashCode();
    }

    public TypeToken(Type type) {
        // A null type fails at once with NullPointerException.
        Objects.requireNonNull(type);
        this.type = a_2.a(type);
        this.rawType = (Class<? super T>) a_2.e(this.type);
        this.hash = this.type.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        return (other instanceof TypeToken) && a_2.c(this.type, ((TypeToken) other).type);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final String toString() {
        return a_2.g(this.type);
    }
}
