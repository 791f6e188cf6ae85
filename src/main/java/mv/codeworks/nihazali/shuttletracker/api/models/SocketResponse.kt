/*
 * Carries the positions array of a socket message, which Gson maps into Position objects.
 */
package mv.codeworks.nihazali.shuttletracker.api.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SocketResponse(

        @SerializedName("positions")
        @Expose
        val positions: ArrayList<Position>? = null
)
