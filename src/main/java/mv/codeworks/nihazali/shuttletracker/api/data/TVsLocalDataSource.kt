/*
 * Emits one empty TV list after two seconds, and saving completes after one second; both delays
 * run on RxJava's computation scheduler, and no list is kept between calls.
 */
package mv.codeworks.nihazali.shuttletracker.api.data

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import mv.codeworks.nihazali.shuttletracker.api.models.TV

class TVsLocalDataSource {

    fun getTVs(): Observable<ArrayList<TV>> {
        return Observable.just(ArrayList<TV>()).delay(2L, TimeUnit.SECONDS)
    }

    fun saveTVs(tvs: ArrayList<TV>): Completable {
        return Single.just(1).delay(1L, TimeUnit.SECONDS).toCompletable()
    }
}
