/*
 * A single code string, filled by Gson from the JSON key code.
 */
package com.brareto.fixtprovider.Models

import java.io.Serializable

class ListModel : Serializable {
    var code: String? = null
}
