/*
 * Wraps a single nullable OrderDetailsModel as data on top of BaseResponse.
 */
package com.brareto.fixtprovider.Models

import java.io.Serializable

class OrderDetailsResponse : BaseResponse(), Serializable {
    var data: OrderDetailsModel? = null
}
