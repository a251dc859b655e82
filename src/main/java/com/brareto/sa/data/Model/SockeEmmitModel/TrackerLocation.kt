/*
 * Holds a latitude, longitude and user id; the no-argument constructor sets all three to zero.
 */
package com.brareto.sa.data.Model.SockeEmmitModel

class TrackerLocation(
    var lat:Double,
    var lng:Double,
    var user_id:Int
) {
    constructor() : this(0.0, 0.0, 0)
}
