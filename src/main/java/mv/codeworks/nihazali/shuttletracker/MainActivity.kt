/*
 * onCreate binds the view model, sets up the RecyclerView, registers an observer on the view
 * model's tvs LiveData and only then starts the fetch. Each emitted list replaces both the
 * activity's list and the adapter's data. A tap reads the row at the given position from the
 * activity's list and passes that TV's fields to MapsActivity as extras.
 */
package mv.codeworks.nihazali.shuttletracker

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager

import mv.codeworks.nihazali.shuttletracker.adapters.TVAdapter
import mv.codeworks.nihazali.shuttletracker.api.models.TV
import mv.codeworks.nihazali.shuttletracker.databinding.ActivityMainBinding

/**
 * Lists the station screens ("TVs"); a tap on one opens its map.
 */
class MainActivity : AppCompatActivity(), TVAdapter.OnItemClickListener {

    private lateinit var binding: ActivityMainBinding
    /**
     * Starts empty and is reassigned to each observed list, so a tapped position indexes the same
     * list that was last given to the adapter.
     */
    private var tvs = ArrayList<TV>()
    private val tvAdapter = TVAdapter(tvs, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        val shuttleTrackerViewModel = ViewModelProviders.of(this).get(ShuttleTrackerViewModel::class.java)
        binding.shuttleTrackerViewModel = shuttleTrackerViewModel
        binding.executePendingBindings()

        binding.rvTvs.layoutManager = LinearLayoutManager(this)
        binding.rvTvs.adapter = tvAdapter

        shuttleTrackerViewModel.tvs.observe(this, Observer {
            it?.let {
                tvs = it
                tvAdapter.replaceData(it)
            }
        })
        // Set before the fetch so the bound progress bar is already visible while the request
        // runs.
        shuttleTrackerViewModel.isLoadingTVs.set(true)
        shuttleTrackerViewModel.getTVs()
    }

    override fun onItemClick(position: Int) {
        val tv = tvs[position]
        // Latitude, longitude, rotation and refresh interval must be non-null, or !! throws
        // NullPointerException. The name may be null.
        startActivity(Intent(this, MapsActivity::class.java)
            .putExtra("latitude", tv.latitude!!)
            .putExtra("longitude", tv.longitude!!)
            .putExtra("rotation", tv.rotation!!)
            .putExtra("refresh_interval", tv.refreshInterval!!)
            .putExtra("facility", tv.name))
    }
}
