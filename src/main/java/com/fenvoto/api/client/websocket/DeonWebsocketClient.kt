/*
 * Turns each websocket text frame into a ContractUpdate with Jackson and hands it to the
 * UpdateListener according to its subtype. When the connection closes, a background thread waits
 * one second and then connects a brand-new client with the same URI and listener, leaving the
 * closed instance behind.
 */
package com.fenvoto.api.client.websocket

import com.fenvoto.api.BatchUpdate
import com.fenvoto.api.ContractAdded
import com.fenvoto.api.ContractUpdate
import com.fenvoto.api.ContractUpdated
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import java.net.URI
import org.java_websocket.handshake.ServerHandshake
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class DeonWebsocketClient(private val wsURI: URI, private val updateListener: UpdateListener) : org.java_websocket.client.WebSocketClient(wsURI) {

    val log: Logger = LoggerFactory.getLogger(DeonWebsocketClient::class.java)
    private val objectMapper = jacksonObjectMapper()

    override fun onOpen(handshakedata: ServerHandshake?) {
    }

    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        log.warn("WS closing, reconnect")
        reconnectWS()
    }

    override fun onMessage(message: String?) {
        try {
            // A null message fails at the !! and, like malformed JSON, lands in the catch below,
            // which logs it and drops it.
            val update = objectMapper.readValue(message!!, ContractUpdate::class.java)
            // Any ContractUpdate subtype other than these three matches no branch and is ignored.
            when (update) {
                is ContractAdded -> updateListener.contractAdded(update.contract)
                is ContractUpdated -> updateListener.contractUpdated(update.contract)
                is BatchUpdate -> updateListener.batchUpdate(update)
            }
        } catch (t: Throwable) {
            log.error("failed to read message", t)
        }
    }

    override fun onError(ex: Exception?) {
        log.error("WS error", ex)
    }


    private fun reconnectWS() {
        kotlin.concurrent.thread {
            // If the new client's connection also closes, its own onClose repeats this step, so
            // retries keep coming one second apart.
            Thread.sleep(1000)
            val newClient = DeonWebsocketClient(wsURI, updateListener)
            newClient.connect()
        }
    }
}
