/*
 * Status value and message of a server reply; open, so other reply types can extend it.
 */
package com.brareto.fixtprovider.Models

import java.io.Serializable

open class BaseResponse : Serializable {
    var value: String? = null
    var msg: String? = null
}
