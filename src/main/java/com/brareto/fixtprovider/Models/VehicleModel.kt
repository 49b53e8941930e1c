/*
 * Id and name, filled by Gson from the matching JSON keys.
 */
package com.brareto.fixtprovider.Models

import java.io.Serializable

class VehicleModel : Serializable {
    var id: Int? = null
    var name: String? = null
}
