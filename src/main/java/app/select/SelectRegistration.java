/*
 * Contract a select participant implements: completing with a result, registering a handle, and
 * trying to select a clause.
 */
package app.select;

import N4.X_2;

public interface SelectRegistration<R> {
    void complete(Object result);

    void registerHandle(X_2 handle);

    boolean trySelect(Object clause, Object result);
}
