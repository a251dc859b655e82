/*
 * Holds a ticket id and a type string, with the id defaulting to 0.
 */
package com.brareto.sa.data.Model.SockeEmmitModel

class OnOrderTicket(
    var ticket_id:Int=0,
    var type:String
)
