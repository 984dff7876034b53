package com.pelnemex.common.event;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * An event bus over LiveData: one channel a key. Observers added with myObserve /
 * myObserveForever get only the events posted after they were added (not the last one posted
 * before), the lifecycle ones while their owner is active.
 */
public final class LiveEventBus {

    private static final LiveEventBus INSTANCE = new LiveEventBus();

    private final Map<String, BusMutableLiveData<Object>> channels = new HashMap<>();

    private LiveEventBus() {
    }

    public static LiveEventBus get() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> BusMutableLiveData<T> with(String key, Class<T> type) {
        BusMutableLiveData<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new BusMutableLiveData<>();
            channels.put(key, channel);
        }
        return (BusMutableLiveData<T>) channel;
    }

    public BusMutableLiveData<Object> with(String key) {
        return with(key, Object.class);
    }

    public static class BusMutableLiveData<T> extends MutableLiveData<T> {

        private int version;
        private final Map<Observer<? super T>, Observer<T>> wrappers = new HashMap<>();

        @Override
        public void setValue(T value) {
            version++;
            super.setValue(value);
        }

        public void myObserve(@NonNull LifecycleOwner owner, @NonNull final Observer<T> observer) {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            final Observer<T> wrapper = wrap(observer);
            observe(owner, wrapper);
            owner.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        if (wrappers.get(observer) == wrapper) {
                            wrappers.remove(observer);
                        }
                        source.getLifecycle().removeObserver(this);
                    }
                }
            });
        }

        public void myObserveForever(@NonNull Observer<T> observer) {
            observeForever(wrap(observer));
        }

        public void myRemoveObserver(@NonNull Observer<T> observer) {
            Observer<T> wrapper = wrappers.remove(observer);
            removeObserver(wrapper != null ? wrapper : observer);
        }

        private Observer<T> wrap(final Observer<T> observer) {
            final int startVersion = version;
            Observer<T> wrapper = new Observer<T>() {
                private int seen = startVersion;

                @Override
                public void onChanged(T value) {
                    if (version > seen) {
                        seen = version;
                        observer.onChanged(value);
                    }
                }
            };
            wrappers.put(observer, wrapper);
            return wrapper;
        }
    }
}
