package app.reactive;

/**
 * 向发射器提供数据的来源
 */
public interface EmitterSource<T> {
    /**
     * 订阅处理过程
     *
     * @param emitter 下游发射器
     * @throws Exception 订阅处理中出现的异常
     */
    void subscribe(final Emitter<T> emitter) throws Exception;
}
