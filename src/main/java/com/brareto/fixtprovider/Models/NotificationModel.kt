/*
 * Id and content text, filled by Gson from the matching JSON keys.
 */
package com.brareto.fixtprovider.Models

import java.io.Serializable

class NotificationModel : Serializable {
    var id: Int? = null
    var content: String? = null
}
