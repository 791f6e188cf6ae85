/*
 * Emits one empty device list after two seconds, and saving completes after one second; both
 * delays run on RxJava's computation scheduler, and no list is kept, so getDevices stays empty
 * after a save.
 */
package mv.codeworks.nihazali.shuttletracker.api.data

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import mv.codeworks.nihazali.shuttletracker.api.models.Device

class DevicesLocalDataSource {
    fun getDevices(): Observable<ArrayList<Device>> {
        return Observable.just(ArrayList<Device>()).delay(2L, TimeUnit.SECONDS)
    }

    fun saveDevices(devices: ArrayList<Device>): Completable {
        return Single.just(1).delay(1L, TimeUnit.SECONDS).toCompletable()
    }
}
