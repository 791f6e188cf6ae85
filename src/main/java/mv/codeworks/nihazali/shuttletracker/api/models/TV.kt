/*
 * Holds one TV record that Gson maps from JSON keys, such as refresh_interval, into nullable
 * fields.
 */
package mv.codeworks.nihazali.shuttletracker.api.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TV (
        @field:SerializedName("id") @field:Expose var id: Int? = null,
        @field:SerializedName("name") @field:Expose var name: String? = null,
        @field:SerializedName("latitude") @field:Expose var latitude: Double? = null,
        @field:SerializedName("longitude") @field:Expose var longitude: Double? = null,
        @field:SerializedName("rotation") @field:Expose var rotation: Double? = 0.0,
        @field:SerializedName("refresh_interval") @field:Expose var refreshInterval: Int? = 30
)
