/*
 * Gson model of a map location with a title, an icon string and coordinates. Every field is
 * nullable and defaults to null, so absent keys stay null rather than failing the parse.
 */
package mv.codeworks.nihazali.shuttletracker.api.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Location (
        @field:SerializedName("title") @field:Expose var title: String? = null,
        @field:SerializedName("icon") @field:Expose var icon: String? = null,
        @field:SerializedName("latitude") @field:Expose var latitude: Double? = null,
        @field:SerializedName("longitude") @field:Expose var longitude: Double? = null
)
