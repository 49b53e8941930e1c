/*
 * Wraps a single nullable CarModel as data on top of BaseResponse.
 */
package com.brareto.fixtprovider.Models

import java.io.Serializable

class CarDetails () : BaseResponse(), Serializable {
    var data: CarModel? = null
}
