/*
 * Carries a nullable list of VehicleModel entries on top of BaseResponse.
 */
package com.brareto.fixtprovider.Models

import java.io.Serializable

class VehiclesResponse : BaseResponse(), Serializable {

    var data: ArrayList<VehicleModel>? = null
}
