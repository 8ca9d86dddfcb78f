package com.galvimex.andmaraphon.bo.challenges

import java.io.Serializable

/**
 * A prize of a challenge. The name is in the app language; winners is the number of winners as
 * the server sends it.
 */
interface Gift : Serializable {
    val name: String
    val imageUrl: String?
    val url: String?
    val winners: String?
}
