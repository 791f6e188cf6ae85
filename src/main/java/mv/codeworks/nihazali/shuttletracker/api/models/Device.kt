/*
 * Gson model of one device. Both fields default to null, so JSON that lacks a key leaves that
 * field null.
 */
package mv.codeworks.nihazali.shuttletracker.api.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Device (
        @field:SerializedName("id") @field:Expose var id: Int? = null,
        @field:SerializedName("name") @field:Expose var name: String? = null
)
