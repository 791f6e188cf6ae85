package mv.codeworks.nihazali.shuttletracker.api

import android.content.Context
import android.net.ConnectivityManager

class NetManager(private var applicationContext: Context) {

    /**
     * True when the active network is connected, false when there is none or it is not.
     */
    fun isConnectedToInternet(): Boolean {
        val connectivityManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }
}
