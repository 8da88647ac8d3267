/*
 * Holds the suspended state of one select call: the select instance, an int label and the last
 * result passed back in. On each resumption invokeSuspend records that result and calls
 * doSelectSuspend again with this same object, so the select keeps using one state holder.
 */
package app.select;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

@v4.e_2(c = "kotlinx.coroutines.selects.SelectImplementation", f = "Select.kt", l = {438, 441}, m = "doSelectSuspend")
public final class SelectSuspendContinuation extends v4.c {
    public int label;
    public SelectImplementation select;
    public Object result;
    public final SelectImplementation<Object> state;

    public SelectSuspendContinuation(SelectImplementation selectImplementation, v4.c completion) {
        super(completion);
        this.state = selectImplementation;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR-ing in the sign bit leaves the low bits of label unchanged.
        this.label |= Integer.MIN_VALUE;
        AtomicReferenceFieldUpdater updater = SelectImplementation.g;
        SelectImplementation selectImplementation = this.state;
        return selectImplementation.doSelectSuspend(this);
    }
}
