package app.reactive;

import app.reactive.disposables.Disposable;

/**
 * 定义观察者接受事件或数据的回调
 */
public interface Observer<T> {

    /**
     * 当该观察者订阅一个序列时调用
     *
     * @param d container for unsubscription
     */
    void onSubscribe(Disposable d);

    /**
     * 提供该序列的Observer一个新的数据项
     *
     * @param value the emitted item
     */
    void onNext(T value);

    /**
     * 异常回调
     *
     * @param e the exception encountered
     */
    void onError(Throwable e);

    /**
     * 通知观察者没有其他数据到来
     */
    void onComplete();
}
