/*
 * Base view model that keeps the Application and, once added as a lifecycle observer, a reference
 * to its owner's Lifecycle. Every handler, from create through destroy, stores
 * owner.getLifecycle(). So the field stays null until the first lifecycle event arrives.
 */
package com.zenvonex.teld.app.activity.keywordsearch;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

public class BaseViewModel extends AndroidViewModel implements LifecycleObserver{


    /**
     * Re-assigned on every event, so it holds the Lifecycle of the most recent owner that
     * dispatched one.
     */
    public Lifecycle lifecycle;

    public Application application;
    public BaseViewModel(Application application) {
        super(application);
        this.application = application;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(LifecycleOwner owner) {
        lifecycle = owner.getLifecycle();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(LifecycleOwner owner) {
        lifecycle = owner.getLifecycle();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(LifecycleOwner owner) {
        lifecycle = owner.getLifecycle();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onPause(LifecycleOwner owner) {
        lifecycle = owner.getLifecycle();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected void onStop(LifecycleOwner owner) {
        lifecycle = owner.getLifecycle();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy(LifecycleOwner owner) {
        lifecycle = owner.getLifecycle();
    }

}
