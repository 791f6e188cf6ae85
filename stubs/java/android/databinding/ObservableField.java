// Stand-in for the data binding runtime's ObservableField, which is not served: a value that
// tells its registered callbacks when it changes.
package android.databinding;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ObservableField<T> implements Observable {
    private final List<OnPropertyChangedCallback> callbacks = new CopyOnWriteArrayList<>();
    private T value;

    public ObservableField(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        if (value != this.value) {
            this.value = value;
            for (OnPropertyChangedCallback callback : callbacks) {
                callback.onPropertyChanged(this, 0);
            }
        }
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.remove(callback);
    }
}
