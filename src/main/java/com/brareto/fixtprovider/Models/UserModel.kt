/*
 * Account fields filled by Gson by JSON key. Screens pass it in Intents under "user", and
 * SharedPrefManager stores it as userData.
 */
package com.brareto.fixtprovider.Models

import java.io.Serializable

class UserModel : Serializable {
    var id: Int? = null
    var name: String? = null
    var phone: String? = null
    var email: String? = null
    var avatar: String? = null
    var user_type: String? = null
    var device_id: String? = null
    var vehicle_registration: String? = null
    var driving_license: String? = null
    var photo_id: String? = null
}
