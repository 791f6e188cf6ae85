/*
 * Holds the map screen's status TextView and fills it from the view model's errorMessage field.
 * Setting the view model observes that field and requests a rebind, after which executeBindings
 * copies the field's current text into the view.
 */
package mv.codeworks.nihazali.shuttletracker.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import mv.codeworks.nihazali.shuttletracker.R;
import mv.codeworks.nihazali.shuttletracker.ShuttleTrackerViewModel;

/**
 * Binding of activity_maps: the status line shows the view model's errorMessage.
 */
public class ActivityMapsBinding extends ViewDataBinding {
    public final TextView errorMessage;
    private ShuttleTrackerViewModel shuttleTrackerViewModel;

    public ActivityMapsBinding(View root) {
        super(root);
        errorMessage = root.findViewById(R.id.error_message);
    }

    public ShuttleTrackerViewModel getShuttleTrackerViewModel() {
        return shuttleTrackerViewModel;
    }

    public void setShuttleTrackerViewModel(ShuttleTrackerViewModel shuttleTrackerViewModel) {
        this.shuttleTrackerViewModel = shuttleTrackerViewModel;
        // The argument is dereferenced here, so a null view model throws NullPointerException.
        observe(shuttleTrackerViewModel.getErrorMessage());
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // With no view model or a null message, the text is set to null, which TextView shows as
        // empty.
        errorMessage.setText(shuttleTrackerViewModel == null ? null : shuttleTrackerViewModel.getErrorMessage().get());
    }
}
