/*
 * Adds a float total, an order count, earnings text and a DayModel list.
 */
package com.brareto.fixtprovider.Models

import java.io.Serializable

class ReverenceResponse : BaseResponse(), Serializable {
    var total: Float? = null
    var orders: Int? = null
    var earnings: String? = null
    var data: ArrayList<DayModel>? = null
}
