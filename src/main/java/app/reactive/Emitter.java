/*
 * Marks a Sink as an emitter, adding nothing beyond Sink's own callbacks.
 */
package app.reactive;

public interface Emitter<T> extends Sink<T> {
}
