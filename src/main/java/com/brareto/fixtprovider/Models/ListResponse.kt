/*
 * Carries a nullable list of ListModel entries on top of BaseResponse.
 */
package com.brareto.fixtprovider.Models

import java.io.Serializable

class ListResponse : BaseResponse(), Serializable {
    var data: ArrayList<ListModel>? = null

}
