package app.reactive;

/**
 * 数据处理器 包涵next，complete
 */
public interface Sink<T> {
    /**
     * 进行数据处理
     *
     * @param t 待处理的数据
     */
    void onNext(final T t);

    /**
     * 当完成数据处理操作时调用
     */
    void onComplete();
}
