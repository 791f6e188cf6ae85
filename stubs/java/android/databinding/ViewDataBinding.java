// Stand-in for the data binding runtime's ViewDataBinding, which is not served: a binding runs
// its bindings now on executePendingBindings, and again on the main thread after a change of a
// field that it observes, whichever thread made the change.
package android.databinding;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class ViewDataBinding {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable rebind = this::executePendingBindings;
    private final Observable.OnPropertyChangedCallback onChange = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            requestRebind();
        }
    };
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    public void executePendingBindings() {
        mainHandler.removeCallbacks(rebind);
        executeBindings();
    }

    protected abstract void executeBindings();

    protected void requestRebind() {
        mainHandler.removeCallbacks(rebind);
        mainHandler.post(rebind);
    }

    protected void observe(Observable field) {
        field.addOnPropertyChangedCallback(onChange);
    }
}
