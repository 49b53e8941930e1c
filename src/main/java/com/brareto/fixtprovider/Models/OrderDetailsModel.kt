/*
 * Flat holder for one order's customer, car, schedule, oil, filter and wash choices and prices,
 * with every field nullable and null until set. Types are mixed: total and wash_price are strings
 * while the item prices are floats, and lat and lng are strings. Callers must convert these values
 * before summing them or placing them on a map.
 */
package com.brareto.fixtprovider.Models

import java.io.Serializable

class OrderDetailsModel:Serializable  {

    var id: Int? = null
    var user_id: Int? = null
    var car_id: Int? = null
    var total: String? = null
    var date: String? = null
    var time: String? = null
    var wash_type: String? = null
    var wash_price: String? = null
    var payment: String? = null
    var order_type: String? = null
    var oil_id: Int? = null
    /**
     * This is a String, while the neighbouring oil_id and viscosity_id are Int.
     */
    var oil_type_id: String? = null
    var viscosity_id: Int? = null
    var number_cans: Int? = null
    var price_cans: Float? = null
    var price_oil_filter: Float? = null
    var oil_filter: String? = null
    var price_filter_air: Float? = null
    var filter_air: String? = null
    var have_oil: Int? = null
    var lat: String? = null
    var lng: String? = null
    var phone_number: String? = null
    var price_service: Float? = null
    var price_filter_makina: Float? = null
    var filter_makina: String? = null
    var username: String? = null
    var avatar: String? = null
    var viscosity: String? = null
    var oil_type: String? = null
    var address: String? = null
    var km_number: String? = null
     var wash_type_id: String? = null
    var oil: String? = null

}
