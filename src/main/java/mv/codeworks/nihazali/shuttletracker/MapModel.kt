/*
 * Serves lists of locations, TVs and devices through the same fetch logic, each with its own pair
 * of remote and local data sources created per MapModel. Each getter passes fetch three function
 * references: load remote, save, load local. Online, a list is emitted only after its save
 * completes, so subscribers never see data that failed to store.
 */
package mv.codeworks.nihazali.shuttletracker

import io.reactivex.Completable
import io.reactivex.Observable

import java.util.ArrayList

import mv.codeworks.nihazali.shuttletracker.api.NetManager
import mv.codeworks.nihazali.shuttletracker.api.data.DevicesLocalDataSource
import mv.codeworks.nihazali.shuttletracker.api.data.DevicesRemoteDataSource
import mv.codeworks.nihazali.shuttletracker.api.data.LocationsLocalDataSource
import mv.codeworks.nihazali.shuttletracker.api.data.LocationsRemoteDataSource
import mv.codeworks.nihazali.shuttletracker.api.data.TVsLocalDataSource
import mv.codeworks.nihazali.shuttletracker.api.data.TVsRemoteDataSource
import mv.codeworks.nihazali.shuttletracker.api.models.Device
import mv.codeworks.nihazali.shuttletracker.api.models.Location
import mv.codeworks.nihazali.shuttletracker.api.models.TV

/**
 * netManager is checked when a getter is called, not on subscription. A connectivity change
 * therefore affects only Observables created after it.
 */
class MapModel(val netManager: NetManager) {

    private val locationsLocalDataSource = LocationsLocalDataSource()
    private val locationsRemoteDataSource = LocationsRemoteDataSource()
    private val tvsLocalDataSource = TVsLocalDataSource()
    private val tvsRemoteDataSource = TVsRemoteDataSource()
    private val devicesLocalDataSource = DevicesLocalDataSource()
    private val devicesRemoteDataSource = DevicesRemoteDataSource()

    fun getLocations(): Observable<ArrayList<Location>> =
        fetch(locationsRemoteDataSource::getLocations, locationsLocalDataSource::saveLocations, locationsLocalDataSource::getLocations)

    /**
     * Example: online, the remote emits [North, South], saveTVs runs on that list, and then the
     * same list is emitted. A failing save ends the stream with an error and nothing is emitted.
     * Offline, the server is never contacted.
     */
    fun getTVs(): Observable<ArrayList<TV>> =
        fetch(tvsRemoteDataSource::getTvs, tvsLocalDataSource::saveTVs, tvsLocalDataSource::getTVs)

    fun getDevices(): Observable<ArrayList<Device>> =
        fetch(devicesRemoteDataSource::getDevices, devicesLocalDataSource::saveDevices, devicesLocalDataSource::getDevices)

    /**
     * When connected, the remote list is saved locally and then emitted; otherwise the local list.
     */
    private fun <T> fetch(
        remote: () -> Observable<ArrayList<T>>,
        save: (ArrayList<T>) -> Completable,
        local: () -> Observable<ArrayList<T>>
    ): Observable<ArrayList<T>> =
        if (netManager.isConnectedToInternet()) remote().flatMap { save(it).andThen(Observable.just(it)) } else local()
}
