/*
 * Update variant wrapping a contract, tagged "add" in JSON.
 */
package com.fenvoto.api

data class ContractAdded(val contract: Contract) : ContractUpdate()
