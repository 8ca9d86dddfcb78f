/*
 * Downloads the guide list from a URL given with each call, converted into ASOGuide entries.
 */
package com.galvimex.andmaraphon.api.storage

import com.galvimex.andmaraphon.bo.trainings.ASOGuide
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Url

interface StorageService {

    @GET
    fun getGuides(@Url url: String): Single<List<ASOGuide>>
}
