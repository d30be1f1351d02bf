package com.xiao.peiyou.common.view.activity;

import android.os.Bundle;

import app.event.EventBus;
import app.network.client.ApiClient;
import app.network.client.BaseSubscriber;

import com.xiao.peyou.framework.base.view.activity.BaseActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's newer screens: on top of BaseActivity's create steps it holds the screen's
 * requests and event subscriptions, and ends them when the screen is destroyed.
 */
public abstract class CommonActivity extends BaseActivity {
    public final List<Disposable> subscriptions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscribeEvents();
    }

    /**
     * Where a screen subscribes to the events it handles.
     */
    public void subscribeEvents() {
    }

    public <T> void subscribeEvent(Class<T> eventType, Consumer<T> receiver) {
        subscriptions.add(EventBus.getInstance().ofType(eventType).subscribe(receiver, Throwable::printStackTrace));
    }

    public void addRetrofitSubscriber(BaseSubscriber<?> subscriber) {
        subscriptions.add(subscriber);
    }

    @Override
    public void onDestroy() {
        for (Disposable subscription : subscriptions) {
            ApiClient.dispose(subscription);
        }
        subscriptions.clear();
        super.onDestroy();
    }
}
