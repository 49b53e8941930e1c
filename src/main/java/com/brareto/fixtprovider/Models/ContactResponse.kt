/*
 * Pairs an optional PhonesModel holder with a nullable list of SocialModel entries.
 */
package com.brareto.fixtprovider.Models

import java.io.Serializable

class ContactResponse : BaseResponse(), Serializable {
    var phones: PhonesModel? = null
    var data: ArrayList<SocialModel>? = null

}
