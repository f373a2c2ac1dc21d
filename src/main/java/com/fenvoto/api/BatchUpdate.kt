/*
 * Contract update carrying a list of per-item batch results in one message.
 */
package com.fenvoto.api

data class BatchUpdate(val itemUpdates: List<BatchItemUpdate>) : ContractUpdate()
