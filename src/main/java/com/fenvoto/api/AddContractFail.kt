/*
 * Batch item result for a contract that failed to be added, keyed by ref with its error text.
 */
package com.fenvoto.api

data class AddContractFail(override val ref: String, val error: String) : BatchItemUpdate(ref)
