/*
 * Three nullable strings, filled by Gson from the matching JSON keys.
 */
package com.brareto.fixtprovider.Models

import java.io.Serializable

class FilterModel : Serializable {
    var quantity_filter: String? = null
    var filter_type: String? = null
    var filter: String? = null
}
