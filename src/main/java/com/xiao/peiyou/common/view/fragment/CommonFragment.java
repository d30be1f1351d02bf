package com.xiao.peiyou.common.view.fragment;

import android.os.Bundle;

import app.event.EventBus;
import app.network.client.ApiClient;
import app.network.client.BaseSubscriber;

import com.xiao.peyou.framework.base.view.fragment.BaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's newer pages: on top of BaseFragment's steps it holds the page's requests and
 * event subscriptions, and ends them when the page is destroyed.
 */
public abstract class CommonFragment extends BaseFragment {
    public final List<Disposable> subscriptions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscribeEvents();
    }

    /**
     * Where a page subscribes to the events it handles.
     */
    public void subscribeEvents() {
    }

    public <T> void subscribeEvent(Class<T> eventType, Consumer<T> receiver) {
        subscriptions.add(EventBus.getInstance().ofType(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(receiver, Throwable::printStackTrace));
    }

    public void addRetrofitSubscriber(BaseSubscriber<?> subscriber) {
        subscriptions.add(subscriber);
    }

    public boolean isAlive() {
        return isActive();
    }

    public String getFragmentTag() {
        // The simple class name, which is also the log tag. Two pages of the same class share it.
        return getClass().getSimpleName();
    }

    @Override
    public String getLogTag() {
        return getFragmentTag();
    }

    @Override
    public void onDestroy() {
        // This runs before super.onDestroy, so no request or event reaches the page while it is
        // torn down.
        for (Disposable subscription : subscriptions) {
            ApiClient.dispose(subscription);
        }
        subscriptions.clear();
        super.onDestroy();
    }
}
