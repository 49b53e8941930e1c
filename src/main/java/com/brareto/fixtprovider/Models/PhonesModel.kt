/*
 * Holds one nullable phone string and is nested in ContactResponse as phones.
 */
package com.brareto.fixtprovider.Models

import java.io.Serializable

class PhonesModel : Serializable {
    var phone: String? = null
}
