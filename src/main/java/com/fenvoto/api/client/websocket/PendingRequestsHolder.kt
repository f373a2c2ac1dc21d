/*
 * Matches asynchronous responses to the requests that caused them, using string refs. submit runs
 * the sender, registers one fresh future for each returned ref and returns the futures in the same
 * order. complete removes each answered ref and finishes its future through the completion
 * callback.
 */
package com.fenvoto.api.client.websocket

import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class PendingRequestsHolder<R, V>(private val completion: (CompletableFuture<V>, R) -> Unit) {
    private val submitLock = ReentrantLock()
    private val pendingRequests = ConcurrentHashMap<String, CompletableFuture<V>>()

    fun submit(s: () -> List<String>): List<CompletableFuture<V>> {
        // s runs under the lock, so complete() cannot see its refs before the futures are registered
        submitLock.withLock {
            val refs = s()
            val futures = refs.map { CompletableFuture<V>() }
            pendingRequests.putAll(refs.zip(futures))
            return futures
        }
    }

    fun complete(refsAndResponses: List<RefAndResponse<R>>) {
        submitLock.withLock {
            refsAndResponses.forEach { resp ->
                pendingRequests.remove(resp.ref)?.let { completion(it, resp.response) }
            }
        }
    }

    data class RefAndResponse<R>(val ref: String, val response: R)
}
