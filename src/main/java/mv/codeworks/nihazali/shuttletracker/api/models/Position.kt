/*
 * Holds one position report for a tracked device, with each JSON key mapped to a nullable property
 * through its Gson annotation. isAlive reads deviceTime as a UTC timestamp and checks whether it
 * is under 30 seconds older than the time held by calendar.
 */
package mv.codeworks.nihazali.shuttletracker.api.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

data class Position(
        @SerializedName("id")
        @Expose
        var id: Int? = null,
        @SerializedName("deviceId")
        @Expose
        var deviceId: Int? = null,
        @SerializedName("type")
        @Expose
        var type: Any? = null,
        @SerializedName("protocol")
        @Expose
        var protocol: String? = null,
        @SerializedName("serverTime")
        @Expose
        var serverTime: Any? = null,
        @SerializedName("deviceTime")
        @Expose
        var deviceTime: String? = null,
        @SerializedName("fixTime")
        @Expose
        var fixTime: String? = null,
        @SerializedName("outdated")
        @Expose
        var outdated: Boolean? = null,
        @SerializedName("valid")
        @Expose
        var valid: Boolean? = null,
        @SerializedName("latitude")
        @Expose
        var latitude: Double? = null,
        @SerializedName("longitude")
        @Expose
        var longitude: Double? = null,
        @SerializedName("altitude")
        @Expose
        var altitude: Double? = null,
        @SerializedName("speed")
        @Expose
        var speed: Double? = null,
        @SerializedName("course")
        @Expose
        var course: Double? = null,
        @SerializedName("address")
        @Expose
        var address: Any? = null,
        @SerializedName("accuracy")
        @Expose
        var accuracy: Double? = null,
        @SerializedName("network")
        @Expose
        var network: Boolean? = null,
        var name:String? = "BUS"
) {

    val utcTimeZone = TimeZone.getTimeZone("UTC")
    // The pattern has a literal T and no fraction or zone, and setting UTC makes parsed text count
    // as UTC time.
    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").apply {
        timeZone = utcTimeZone
    };


    // Captured once when the Position is built, so isAlive measures age against this instant, not
    // against the moment it is read.
    val calendar = Calendar.getInstance(utcTimeZone)

    //if the bus updates position < 30s assume that it is started
    val isAlive: Boolean get() {
        // The first 19 characters cover exactly the yyyy-MM-ddTHH:mm:ss part, so anything after
        // the seconds is dropped before parsing.
        val date = simpleDateFormat.parse(deviceTime?.substring(0, 19))
        val now = calendar.timeInMillis
        val diff = now - date.time
        // Conversion truncates: 29999 ms gives 29 and true, 30000 ms gives 30 and false, and a
        // negative difference also gives true.
        val secondsDiff = TimeUnit.SECONDS.convert(diff, TimeUnit.MILLISECONDS)
        return  secondsDiff < 30 //30s
    }

}
