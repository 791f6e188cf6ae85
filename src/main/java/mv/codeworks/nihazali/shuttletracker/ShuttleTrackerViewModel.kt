/*
 * Holds the data for a shuttle map screen. A login POST yields a session cookie, the cookie opens
 * a WebSocket, and each JSON frame that carries positions becomes a new list in buggyPositions.
 * Locations, TVs and devices come from MapModel as Rx streams that are subscribed on a new thread
 * and observed on the main thread. Their subscriptions share one CompositeDisposable, which
 * onCleared disposes. errorMessage holds the latest status text from the connectivity check, the
 * login and the socket callbacks, and scheduleSocket reruns the whole login-and-connect path after
 * a delay.
 */
package mv.codeworks.nihazali.shuttletracker

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.databinding.ObservableField
import android.os.Handler
import android.util.Log

import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import javax.inject.Inject

import mv.codeworks.nihazali.shuttletracker.api.NetManager
import mv.codeworks.nihazali.shuttletracker.api.models.Device
import mv.codeworks.nihazali.shuttletracker.api.models.Location
import mv.codeworks.nihazali.shuttletracker.api.models.Position
import mv.codeworks.nihazali.shuttletracker.api.models.SocketResponse
import mv.codeworks.nihazali.shuttletracker.api.models.TV
import mv.codeworks.nihazali.shuttletracker.di.ShuttleTrackerApplication
import mv.codeworks.nihazali.shuttletracker.di.plusAssign

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class ShuttleTrackerViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Built in init around a NetManager and supplies the three Rx streams used by getLocations,
     * getTVs and getDevices.
     */
    var mapModel: MapModel
    var locations: MutableLiveData<ArrayList<Location>> = MutableLiveData()
    var tvs: MutableLiveData<ArrayList<TV>> = MutableLiveData()
    /**
     * Both getTVs and getDevices set this to false in every terminal callback, so it drops as soon
     * as either finishes; nothing in this class sets it to true.
     */
    var isLoadingTVs = ObservableField(false)
    var devices: MutableLiveData<ArrayList<Device>> = MutableLiveData()

    /**
     * getShuttlesInfo overwrites this field and okHttpClient from the application component before
     * it uses them.
     */
    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var okHttpClient: OkHttpClient

    @Inject
    lateinit var activeSocket: WebSocket

    /**
     * Replaced only by frames whose positions list is non-empty, so an empty or missing list keeps
     * the last shown positions.
     */
    val buggyPositions = MutableLiveData<ArrayList<Position>>()
    /**
     * Starts as "OK" and keeps whichever status was written last.
     */
    val errorMessage = ObservableField("OK")

    private val compositeDisposable = CompositeDisposable()

    var time = MutableLiveData<String>()
    var date = MutableLiveData<String>()

    init {
        val netManager = NetManager(getApplication())
        mapModel = MapModel(netManager)
    }

    fun getShuttlesInfo() {
        // When offline, no request is made and the only effect is the "Not connected" status.
        val isConnected = NetManager(getApplication()).isConnectedToInternet()
        if (isConnected) {
            okHttpClient = ShuttleTrackerApplication.component.getOkHttp()
            gson = ShuttleTrackerApplication.component.getGson()

            val formBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "email=admin&password=YOUR_PASSWORD")

            // The path is appended with no separator, so the server.url base must end with a
            // slash.
            val request = Request.Builder()
                .url(System.getProperty("server.url", "https://service.example/") + "gps/api/session")
                .post(formBody)
                .build()
            // Declared outside the callback so the callback can assign it.
            var sessionCookie: String? = null

            // enqueue returns at once, and OkHttp runs these callbacks on its own thread, not on
            // the main thread.
            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call?, e: IOException?) {
                    Log.d(TAG, "Could not get response from server")
                    errorMessage.set("Could not get response from server")
                }

                override fun onResponse(call: Call?, response: Response?) {
                    Log.d("Shuttle", response.toString())
                    // The raw header value, attributes included, is sent back unchanged as the
                    // Cookie header on the socket request.
                    sessionCookie = response!!.header("Set-Cookie");
                    // Only the header is needed, so the reply is closed to release its connection.
                    response.close()
                    // A refused login, or a reply with no session cookie, opens no socket.
                    if (!response.isSuccessful || sessionCookie == null) {
                        Log.d(TAG, "Login failed")
                        errorMessage.set("Login failed")
                        return
                    }
                    val connectionRequest = Request.Builder()
                        .url(System.getProperty("server.url", "https://service.example/").replaceFirst("http", "ws") + "gps/api/socket")
                        .addHeader("Cookie", sessionCookie)
                        .build()
                    // The new socket replaces the one stored in activeSocket, which is the socket
                    // closeSocket will later close.
                    activeSocket = okHttpClient.newWebSocket(connectionRequest, object : WebSocketListener() {
                        override fun onMessage(webSocket: WebSocket?, text: String?) {
                            super.onMessage(webSocket, text)
                            // Each text frame is parsed as one SocketResponse.
                            val response = gson.fromJson(text, SocketResponse::class.java)
                            if (response.positions != null && !response.positions.isEmpty()) {
                                // The positions are copied into a new list, and postValue is used
                                // because this listener runs off the main thread.
                                val activeBuggies = ArrayList<Position>()
                                activeBuggies.addAll(response.positions)
                                buggyPositions.postValue(activeBuggies)
                            }
                        }

                        // Neither this callback nor onFailure reconnects; reconnecting is left to
                        // callers through scheduleSocket.
                        override fun onClosed(webSocket: WebSocket?, code: Int, reason: String?) {
                            super.onClosed(webSocket, code, reason)
                            Log.d(TAG, "Socket Connection Closed")
                            errorMessage.set("Socket connection closed")
                        }

                        override fun onFailure(webSocket: WebSocket?, t: Throwable?, response: Response?) {
                            super.onFailure(webSocket, t, response)
                            Log.d(TAG, "Socket Connection Failed")
                            errorMessage.set("Socket connection failed")
                        }
                    })
                }
            })
        } else {
            errorMessage.set("Not connected")
        }
    }

    /**
     * Handler() binds to the calling thread's Looper, so this must be called on a thread that has
     * one, such as the main thread; the delay is 10000 ms.
     */
    fun scheduleSocket() {
        // Reconnect the socket after 10 seconds
        Handler().postDelayed(object : Runnable {
            override fun run() {
                getShuttlesInfo()
            }
        }, 10000)
    }

    fun closeSocket() {
        if (activeSocket != null) {
            // Code 1000 is the WebSocket normal-closure status.
            activeSocket.close(1000, "Activity Dead")
        }
    }

    /**
     * onNext runs on the main thread, so the LiveData is set directly; an error is only logged and
     * leaves locations unchanged.
     */
    fun getLocations() {
        val getObservable = mapModel
            .getLocations()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<ArrayList<Location>>() {
                override fun onNext(locationList: ArrayList<Location>) {
                    locations.value = locationList
                }

                override fun onError(e: Throwable) {
                    Log.d("PromoViewModel", e.message.toString())
                }

                override fun onComplete() {
                }

            })
        compositeDisposable += getObservable
    }

    /**
     * Clears isLoadingTVs whether the stream emits, fails or completes.
     */
    fun getTVs() {
        val getObservable = mapModel
            .getTVs()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<ArrayList<TV>>() {
                override fun onNext(tvList: ArrayList<TV>) {
                    tvs.value = tvList
                    isLoadingTVs.set(false)
                }

                override fun onError(e: Throwable) {
                    Log.d("PromoViewModel", e.message.toString())
                    isLoadingTVs.set(false)
                }

                override fun onComplete() {
                    isLoadingTVs.set(false)
                }

            })
        compositeDisposable += getObservable
    }

    /**
     * Shares the isLoadingTVs flag with getTVs rather than having a flag of its own.
     */
    fun getDevices() {
        val getObservable = mapModel
            .getDevices()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<ArrayList<Device>>() {
                override fun onNext(deviceList: ArrayList<Device>) {
                    devices.value = deviceList
                    isLoadingTVs.set(false)
                }

                override fun onError(e: Throwable) {
                    Log.d("PromoViewModel", e.message.toString())
                    isLoadingTVs.set(false)
                }

                override fun onComplete() {
                    isLoadingTVs.set(false)
                }

            })
        compositeDisposable += getObservable
    }

    /**
     * Disposes every Rx subscription added by the three loaders; the WebSocket is closed only
     * through closeSocket.
     */
    override fun onCleared() {
        super.onCleared()
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    companion object {
        const val TAG = "VM"
    }
}
