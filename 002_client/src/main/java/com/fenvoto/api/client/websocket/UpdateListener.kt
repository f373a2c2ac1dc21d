package com.fenvoto.api.client.websocket

import com.fenvoto.api.AddContractResults
import com.fenvoto.api.AddEventResults
import com.fenvoto.api.Contract

interface UpdateListener {
    fun contractAdded(contract: Contract)
    fun contractUpdated(contract: Contract)
    fun addContractResults(addContractResults: AddContractResults)
    fun addEventResults(addEventResults: AddEventResults)
}
