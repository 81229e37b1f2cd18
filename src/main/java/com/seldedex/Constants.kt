package com.seldedex

/**
 * Callback status codes; callers match on these constants, not on their string text.
 */
const val SUCCESS_CODE = "SUCCES_CODE"
const val ERROR_CODE = "ERROR_CODE"
