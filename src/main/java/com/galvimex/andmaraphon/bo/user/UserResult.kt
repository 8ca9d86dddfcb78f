/*
 * Gson maps each server code to a constant through SerializedName. A code not listed here parses
 * to null, which AccountRepository.login treats as not SUCCESS.
 */
package com.galvimex.andmaraphon.bo.user

import com.google.gson.annotations.SerializedName

/**
 * The login outcome, from the account API's "user_result" code.
 */
enum class UserResult {
    @SerializedName("success") SUCCESS,
    @SerializedName("wrong_password") ERROR_AUTHENTICATION_PROBLEM,
    @SerializedName("not_paid") ERROR_NOT_PAID,
    @SerializedName("unknown_email") ERROR_NOT_APP_USER,
    @SerializedName("invalid_company_code") ERROR_INVALID_COMPANY_CODE,
    @SerializedName("weak_password") ERROR_WEAK_PASSWORD,
    @SerializedName("terms_changed") ERROR_TERM_CHANGED,
    @SerializedName("maintenance") ERROR_SITE_MAINTENANCE
}
