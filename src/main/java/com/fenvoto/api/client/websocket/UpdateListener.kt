/*
 * Callbacks the websocket client calls for each kind of decoded contract update.
 */
package com.fenvoto.api.client.websocket

import com.fenvoto.api.BatchUpdate
import com.fenvoto.api.Contract

interface UpdateListener {
    fun contractAdded(contract: Contract)
    fun contractUpdated(contract: Contract)
    fun batchUpdate(batchUpdate: BatchUpdate)
}
