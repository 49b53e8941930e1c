/*
 * Carries a nullable list of OrderModel entries on top of BaseResponse.
 */
package com.brareto.fixtprovider.Models

import java.io.Serializable

class OrderResponse : BaseResponse(), Serializable {
    var data: ArrayList<OrderModel>? = null

}
