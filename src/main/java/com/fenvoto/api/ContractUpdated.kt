/*
 * Update variant wrapping the changed contract, tagged "update" in JSON.
 */
package com.fenvoto.api

data class ContractUpdated(val contract: Contract) : ContractUpdate()
