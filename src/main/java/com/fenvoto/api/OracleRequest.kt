/*
 * Pairs a counterparty name with a record value argument.
 */
package com.fenvoto.api

data class OracleRequest(val counterparty: String, val arg: RecordValue)
