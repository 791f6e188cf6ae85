/*
 * Loads devices from the remote service, subscribing on the I/O scheduler and emitting on the
 * Android main thread. It also builds a Basic authorization header and offers a save call that
 * completes after a one-second delay.
 */
package mv.codeworks.nihazali.shuttletracker.api.data

import android.util.Base64
import android.util.Log

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import mv.codeworks.nihazali.shuttletracker.api.ShuttleTrackerService
import mv.codeworks.nihazali.shuttletracker.api.models.Device
import mv.codeworks.nihazali.shuttletracker.di.ShuttleTrackerApplication

class DevicesRemoteDataSource {

    val TAG = "PromoRemoteDataSource"

    // Inject the service
    @Inject
    lateinit var shuttleTrackerService: ShuttleTrackerService;

    fun getDevices(): Observable<ArrayList<Device>> {
        // Taken from the application component on every call, so the lateinit field is set even
        // when injection never ran.
        shuttleTrackerService = ShuttleTrackerApplication.component.getShuttleTrackerService()

        return shuttleTrackerService
            .getDevices()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    private fun getTokenInBase64(): String {
        val authToken = "USERNAME:PASSWORD"
        Log.d("RemotDs", "Basic auth token built")
        // NO_WRAP keeps the Base64 text free of line breaks, which a header value cannot contain.
        return "Basic " + Base64.encodeToString(authToken.toByteArray(), Base64.NO_WRAP)
    }

    fun saveDevices(devices: ArrayList<Device>): Completable {
        return Single.just(1).delay(1L, TimeUnit.SECONDS).toCompletable()
    }
}
