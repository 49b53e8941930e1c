/*
 * Adds one nullable text payload, data, to the fields inherited from BaseResponse.
 */
package com.brareto.fixtprovider.Models

import java.io.Serializable

class AboutResponse () : BaseResponse(), Serializable {
    var data: String? = null
}
