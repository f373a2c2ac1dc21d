/*
 * Reports a success flag; the error text defaults to null when omitted.
 */
package com.fenvoto.api

data class OracleResponse(val success: Boolean, val error: String? = null)
