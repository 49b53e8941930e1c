/*
 * Holds one car's identity, image and service details, with every field nullable and null until
 * set. Dates and kilometre readings are strings, so they must be parsed before any comparison or
 * arithmetic; only id is numeric.
 */
package com.brareto.fixtprovider.Models

import java.io.Serializable

class CarModel :Serializable{
    var chassis_number: String? = null
    var change_km_oil: String? = null
    var viscosity: String? = null
    var oil_change_date: String? = null
    var date_oil_filter: String? = null
    var date_filter_air: String? = null
    var date_filter_makina: String? = null
    var oil_change_km: String? = null
    var makina_change_km: String? = null
    var air_change_km: String? = null
    var vehicle: String? = null
    var model: String? = null
    var year: String? = null
    var plate_number: String? = null
    var plate_letters: String? = null
    var engine: String? = null
    var image: String? = null
    var id: Int? = null
    var oil_type: String? = null
    var oil:String? =null
}
