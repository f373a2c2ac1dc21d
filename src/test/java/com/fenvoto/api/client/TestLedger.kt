package com.fenvoto.api.client

import com.fenvoto.stubs.LedgerStub
import java.net.ServerSocket

/** A port whose next port is free too, for a stand-in node and its feed */
fun freePort(): Int = generateSequence { ServerSocket(0).use { it.localPort } }
    .first { runCatching { ServerSocket(it + 1).close() }.isSuccess }

/** The ledger stand-in with nodes alice and bob on free ports */
class TestLedger {
    /**
     * Each node's update feed listens on the port after its own, which is why freePort also checks
     * that one.
     */
    val ports = mapOf("alice" to freePort(), "bob" to freePort())
    val stub = LedgerStub(ports)
    fun client(node: String) = DeonAPIClient("http://localhost:${ports[node]}")
}
