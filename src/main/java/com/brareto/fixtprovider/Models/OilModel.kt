/*
 * One oil entry: a numeric id plus quantity, type and viscosity as strings.
 */
package com.brareto.fixtprovider.Models

import java.io.Serializable

class OilModel : Serializable {
    var id: Int? = null
    var quantity_oile: String? = null
    var oil_type: String? = null
    var viscosity: String? = null

}
