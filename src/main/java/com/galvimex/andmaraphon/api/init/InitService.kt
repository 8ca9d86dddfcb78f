/*
 * Config request whose absolute URL is passed with each call through @Url.
 */
package com.galvimex.andmaraphon.api.init

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Url

interface InitService {

    // Raw text; InitApiManager parses it.
    @GET
    fun getInitConfig(@Url url: String): Single<String>
}
