package com.galvimex.andmaraphon.api.storage

import com.galvimex.andmaraphon.bo.trainings.ASOGuide
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Url

interface StorageService {

    /**
     * The guides JSON, a list of ASOGuide, at the full URL the config gives.
     */
    @GET
    fun getGuides(@Url url: String): Single<List<ASOGuide>>
}
