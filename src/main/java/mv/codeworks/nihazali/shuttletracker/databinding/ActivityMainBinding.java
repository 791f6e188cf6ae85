/*
 * Holds the views of the TV list screen and sets the progress bar's visibility from the view
 * model's loading flag. Setting the view model also observes that flag and requests a rebind.
 * executeBindings reads the flag afresh on each rebind, so the bar follows every change.
 */
package mv.codeworks.nihazali.shuttletracker.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import mv.codeworks.nihazali.shuttletracker.R;
import mv.codeworks.nihazali.shuttletracker.ShuttleTrackerViewModel;

/**
 * Binding of activity_main: the progress indicator shows while the view model's isLoadingTVs is true.
 */
public class ActivityMainBinding extends ViewDataBinding {
    public final RecyclerView rvTvs;
    public final ProgressBar progress;
    private ShuttleTrackerViewModel shuttleTrackerViewModel;

    public ActivityMainBinding(View root) {
        super(root);
        rvTvs = root.findViewById(R.id.rv_tvs);
        progress = root.findViewById(R.id.progress);
    }

    public ShuttleTrackerViewModel getShuttleTrackerViewModel() {
        return shuttleTrackerViewModel;
    }

    public void setShuttleTrackerViewModel(ShuttleTrackerViewModel shuttleTrackerViewModel) {
        this.shuttleTrackerViewModel = shuttleTrackerViewModel;
        // The argument is dereferenced here, so passing null throws NullPointerException.
        observe(shuttleTrackerViewModel.isLoadingTVs());
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // A missing view model or a null flag value counts as not loading, which leaves the bar
        // GONE.
        boolean loading = shuttleTrackerViewModel != null && Boolean.TRUE.equals(shuttleTrackerViewModel.isLoadingTVs().get());
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
