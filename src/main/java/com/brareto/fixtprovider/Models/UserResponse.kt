/*
 * Wraps a single nullable UserModel as data on top of BaseResponse.
 */
package com.brareto.fixtprovider.Models

import java.io.Serializable

class UserResponse : BaseResponse(), Serializable {
    var data: UserModel? = null
}
