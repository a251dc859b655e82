/*
 * Holds a user id and tracker id, both starting at 0 and set after construction.
 */
package com.brareto.sa.data.Model.SockeEmmitModel

class TrackerModel {
    var user_id:Int=0
    var tracker_id:Int=0
}
