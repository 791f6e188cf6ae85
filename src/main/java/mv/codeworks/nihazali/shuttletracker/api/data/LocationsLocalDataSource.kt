/*
 * Emits one empty location list after two seconds, and saving completes after one second; both
 * delays run on RxJava's computation scheduler, and no list is kept between calls.
 */
package mv.codeworks.nihazali.shuttletracker.api.data

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import mv.codeworks.nihazali.shuttletracker.api.models.Location

class LocationsLocalDataSource {


    fun getLocations(): Observable<ArrayList<Location>> {
        return Observable.just(ArrayList<Location>()).delay(2L, TimeUnit.SECONDS)
    }

    fun saveLocations(locations: ArrayList<Location>): Completable {
        return Single.just(1).delay(1L, TimeUnit.SECONDS).toCompletable()
    }
}
