/*
 * An order as Gson fills it from a reply; each property name must match its JSON key exactly. The
 * class is Serializable, so it can travel in an Intent.
 */
package com.brareto.fixtprovider.Models

import java.io.Serializable

class OrderModel : Serializable {
    var id: Int? = null
    var name: String? = null
    var avatar: String? = null
    var car: String? = null
    var date: String? = null
    var time: String? = null
    var order_type: String? = null
    var available_stock: String? = null
    var oil_filter: String? = null
    var filter_air: String? = null
    var filter_makina: String? = null
    var payment_type: String? = null
}
