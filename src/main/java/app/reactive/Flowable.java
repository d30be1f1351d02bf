/*
 * Base publisher type whose instance methods wrap the current flowable in an operator (buffering,
 * hiding or serializing) and pass the result through RxPlugins.onAssembly before returning it. The
 * default buffer size comes from a system property read once when the class loads.
 */
package app.reactive;

import app.reactive.internal.helpers.BackpressureDefaults;
import app.reactive.internal.helpers.ObjectHelper;
import app.reactive.internal.operators.flowable.FlowableBuffer;
import app.reactive.internal.operators.flowable.FlowableHide;
import app.reactive.internal.operators.flowable.FlowableSerialize;
import app.reactive.plugins.RxPlugins;
import stream.api.Publisher;

public abstract class Flowable<T> implements Publisher<T> {
    /**
     * Reads rx2.buffer-size, defaulting to 128, and clamps it to at least 1, so a property of 0 or
     * -5 gives 1.
     */
    public static final int BUFFER_SIZE = Math.max(
            1,
            Integer.getInteger("rx2.buffer-size", 128)
    );

    public final Flowable<T> buffer() {

        return bufferWith(defaultBufferSize(), /*dropOldest*/false, /*delayError*/true);
    }

    public final Flowable<T> hide() {
        return RxPlugins.onAssembly(new FlowableHide<>(this));
    }

    /**
     * Capacity is checked before the operator is built; FlowableBuffer takes delayError before
     * dropOldest, the reverse of this method's parameter order.
     */
    public final Flowable<T> bufferWith(int capacity, boolean dropOldest, boolean delayError) {
        ObjectHelper.verifyPositive(capacity, "capacity");

        return RxPlugins.onAssembly(
                new FlowableBuffer<>(this, capacity, delayError, dropOldest, BackpressureDefaults.DEFAULT_ACTION));
    }

    /**
     * 默认缓冲区大小
     *
     * @return 缓冲区大小
     */
    public static int defaultBufferSize() {
        return BUFFER_SIZE;
    }

    public final Flowable<T> serialize() {
        return RxPlugins.onAssembly(new FlowableSerialize<>(this));
    }
}
