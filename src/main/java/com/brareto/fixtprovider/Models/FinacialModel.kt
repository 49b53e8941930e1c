/*
 * Order id, order total and commission, filled by Gson from the matching JSON keys.
 */
package com.brareto.fixtprovider.Models

import java.io.Serializable

class FinacialModel : Serializable {
    var id: Int? = null
    var order_id: Int? = null
    var total_order: String? = null
    var commission: String? = null
}
