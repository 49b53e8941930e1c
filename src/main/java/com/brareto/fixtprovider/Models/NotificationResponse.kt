/*
 * Carries a nullable list of NotificationModel entries on top of BaseResponse.
 */
package com.brareto.fixtprovider.Models

import java.io.Serializable

class NotificationResponse : BaseResponse(), Serializable {

    var data: ArrayList<NotificationModel>? = null

}
