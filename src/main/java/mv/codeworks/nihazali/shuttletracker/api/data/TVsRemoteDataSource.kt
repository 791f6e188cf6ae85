/*
 * Loads TVs from the remote service, subscribing on the I/O scheduler and emitting on the Android
 * main thread; each subscription issues a new request.
 */
package mv.codeworks.nihazali.shuttletracker.api.data

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import mv.codeworks.nihazali.shuttletracker.api.ShuttleTrackerService
import mv.codeworks.nihazali.shuttletracker.api.models.TV
import mv.codeworks.nihazali.shuttletracker.di.ShuttleTrackerApplication

class TVsRemoteDataSource {

    val TAG = "PromoRemoteDataSource"

    // Inject the service
    @Inject
    lateinit var shuttleTrackerService: ShuttleTrackerService;

    fun getTvs(): Observable<ArrayList<TV>> {
        // Fetched from the application component on every call, so the lateinit field is never
        // read before it is set.
        shuttleTrackerService = ShuttleTrackerApplication.component.getShuttleTrackerService()

        return shuttleTrackerService
            .getTVs()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Completes after a one-second delay, whatever list is passed.
     */
    fun saveTvs(tvs: ArrayList<TV>): Completable {
        return Single.just(1).delay(1L, TimeUnit.SECONDS).toCompletable()
    }
}
