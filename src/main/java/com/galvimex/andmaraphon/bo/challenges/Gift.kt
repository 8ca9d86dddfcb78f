/*
 * name is the one non-null field; image, link and winners may be null.
 */
package com.galvimex.andmaraphon.bo.challenges

import java.io.Serializable

interface Gift : Serializable {
    val name: String
    val imageUrl: String?
    val url: String?
    val winners: String?
}
