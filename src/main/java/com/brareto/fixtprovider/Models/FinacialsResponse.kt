/*
 * Adds float totals and a nullable list of FinacialModel entries to BaseResponse.
 */
package com.brareto.fixtprovider.Models

import java.io.Serializable

class FinacialsResponse : BaseResponse(), Serializable {

    var total_order: Float? = null
    var amount: Float? = null
    var data: ArrayList<FinacialModel>? = null
}
