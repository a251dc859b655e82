package com.brareto.sa.data.Model.ChatSystem

import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.data.Model.ConversationModel.GeoModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel

/**
 * One bubble of the order bot. type is a Constant.ChaSystemKeys kind and doubles as the view
 * type; it starts as the plain system text kind (1).
 */
class MsgSystemModel {
    var type: Int = Constant.ChaSystemKeys.MessgaText
    var message: String? = null
    var place: PlaceGoogleModel? = null
    var geoLocation: GeoModel? = null
}
