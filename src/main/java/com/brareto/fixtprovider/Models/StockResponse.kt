/*
 * Groups three nullable FilterModel lists by filter kind, with a nullable list of OilModel entries
 * in data, on top of BaseResponse.
 */
package com.brareto.fixtprovider.Models

import java.io.Serializable

class StockResponse : BaseResponse(), Serializable {
    var oil_filters: ArrayList<FilterModel>? = null
    var makina_filters: ArrayList<FilterModel>? = null
    var air_filters: ArrayList<FilterModel>? = null
    var data: ArrayList<OilModel>? = null
}
