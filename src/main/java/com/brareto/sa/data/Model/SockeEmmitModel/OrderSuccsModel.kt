/*
 * Carries a single store id, which defaults to 0 when not given.
 */
package com.brareto.sa.data.Model.SockeEmmitModel

class OrderSuccsModel(
    var store_id:Int=0
)
