/*
 * Id, day label and total, filled by Gson from the matching JSON keys.
 */
package com.brareto.fixtprovider.Models

import java.io.Serializable

class DayModel : Serializable {
    var id: Int? = null
    var day: String? = null
    var total: String? = null
}
