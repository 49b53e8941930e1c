/*
 * One link string, filled by Gson from the JSON key link.
 */
package com.brareto.fixtprovider.Models

import java.io.Serializable

class SocialModel : Serializable {
    var link: String? = null
}
