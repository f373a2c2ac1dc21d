/*
 * Batch item result for an added contract, pairing the item's ref with its contractId.
 */
package com.fenvoto.api

data class AddContractSuccess(override val ref: String, val contractId: String)
    : BatchItemUpdate(ref)
