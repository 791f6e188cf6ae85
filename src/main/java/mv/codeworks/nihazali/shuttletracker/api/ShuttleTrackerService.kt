/*
 * Retrofit interface with three GET endpoints, each returned as an RxJava Observable of a list;
 * the paths are relative and resolve against the base URL of the Retrofit instance that creates
 * it.
 */
package mv.codeworks.nihazali.shuttletracker.api

import io.reactivex.Observable

import java.util.ArrayList

import mv.codeworks.nihazali.shuttletracker.api.models.Device
import mv.codeworks.nihazali.shuttletracker.api.models.Location
import mv.codeworks.nihazali.shuttletracker.api.models.TV

import retrofit2.http.GET

interface ShuttleTrackerService {

    @GET("api/v1/locations")
    fun getLocations(): Observable<ArrayList<Location>>

    @GET("api/v1/tvs")
    fun getTVs(): Observable<ArrayList<TV>>

    @GET("gps/api/devices")
    fun getDevices(): Observable<ArrayList<Device>>

}
