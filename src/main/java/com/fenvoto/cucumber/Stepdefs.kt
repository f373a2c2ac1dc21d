/*
 * Helpers used by the Cucumber step definitions to drive a DeonAPIClient. Step text has its
 * $(name) placeholders replaced with contract IDs and is then evaluated with postReport before
 * contracts or events are sent. All of this runs inside request, which turns HTTP errors into
 * RuntimeExceptions that carry the response body. Connection setup calls attemptConnection through
 * retry until getNodeInfo answers or the time runs out.
 */
package com.fenvoto.cucumber

import com.fenvoto.api.Event
import com.fenvoto.api.QualifiedName
import com.fenvoto.api.RecordValue
import com.fenvoto.api.client.DeonAPIClient
import java.lang.System.currentTimeMillis
import java.time.Duration
import java.time.Instant
import org.springframework.web.client.HttpClientErrorException
import org.springframework.web.client.HttpServerErrorException

fun replaceContractIDs(s: String, contractIDs: Map<String, String>) =
        replaceVars(s, contractIDs)

// Matches a "$(name)" placeholder, capturing the name
val regex = "\\$\\((?!\\$\\()([^\\)]+)\\)".toRegex()

/**
 * Every captured name must be a key in argsMap, or the !! throws. For example, "f($(c1))" with
 * c1→"abc" becomes "f(abc)".
 */
fun replaceVars(s: String, argsMap: Map<String, String>): String {
    return regex.replace(s) { result ->
        argsMap[result.groupValues[1]]!!
    }
}

/**
 * "a::b::C" gives namespace [a, b] and name C, and a string without "::" gets an empty namespace.
 */
private fun String.asQualifiedName(): QualifiedName {
    val ns = this.split("::")
    return QualifiedName(ArrayList(ns.subList(0, ns.size - 1)), ns.last())
}

/**
 * For a 4xx or 5xx Spring HTTP error, prints the response body and rethrows it as a
 * RuntimeException with that body as its message. Other exceptions pass through unchanged.
 */
fun <T> request(f: () -> T): T =
    try {
        f()
    } catch (e: HttpServerErrorException) {
        println(e.responseBodyAsString)
        throw RuntimeException(e.responseBodyAsString)
    } catch (e: HttpClientErrorException) {
        println(e.responseBodyAsString)
        throw RuntimeException(e.responseBodyAsString)
    }


fun instantiateContract(contractIDs: MutableMap<String, String>,
                        declarationId: String, entryPoint: String, contractName: String,
                        client: DeonAPIClient, args: List<String>,
                        peers: List<String>): String {
    var contractId = ""
    // contractId is set inside the lambda. Any failure propagates out of request, so the empty
    // initial value is only returned if the lambda finishes.
    request {
        val argValues = args
            .map { replaceContractIDs(it, contractIDs) }
            .map(client::postReport)
        contractId = client.addContract(declarationId, contractName, argValues, entryPoint.asQualifiedName(), peers)
    }
    return contractId
}

fun addEvents(contractName: String, contractIDs: Map<String, String>, client: DeonAPIClient, events: List<String>) {
    request {
        val contractID = contractIDs[contractName]
                ?: throw RuntimeException("No contract named '$contractName' has been instantiated")
        for (it in events.map { replaceContractIDs(it, contractIDs) }) {
            val withTimestamp = addDefaultTimestamp(it)
            println("adding event $withTimestamp")
            val value = client.postReport(contractID, withTimestamp)
            // The cast throws ClassCastException if the evaluated event is not a record value.
            client.addEvent(contractID, Event(value as RecordValue))
        }
    }
}

private val timestampMatch = "timestamp[\\s]*=".toRegex()
private val lastClosingBracket = "}\\s*$".toRegex()

internal fun addDefaultTimestamp(eventString: String): String =
        if (eventString.contains(timestampMatch))
            eventString
        else {
            println(" ** Warning: Registering events without the 'timestamp' field is deprecated")
            // Only a '}' at the very end (trailing whitespace allowed) is replaced, so "E{a=1}"
            // becomes "E{a=1, timestamp=#<now>#}". Input without such a brace comes back unchanged
            // even though the warnings are printed.
            val withTimestamp = lastClosingBracket.replace(eventString, ", timestamp=#${Instant.now()}#}")
            println(" ** Adding timestamp: $eventString -> $withTimestamp")
            withTimestamp
        }

/**
 * Makes at least one attempt. After each failure it logs the message and sleeps for interval
 * before checking the elapsed time, and returns null once that time reaches timeout. For example,
 * 10 minutes at 3-second intervals allows about 200 attempts.
 */
fun <T> retry(timeout: Duration, interval: Duration, supplier: () -> T): T? {
    val t1 = currentTimeMillis()
    while (true) {
        try {
            return supplier()
        } catch (t: Throwable) {
            println(t.message)
            Thread.sleep(interval.toMillis())
            if ((currentTimeMillis() - t1) >= timeout.toMillis()) {
                return null
            }
        }
    }
}


fun TestConnection.toAPIClient(): DeonAPIClient {
    // An explicit url takes precedence; otherwise the named environment variable is read and must
    // be set.
    val url = url ?: envVar?.let { System.getenv(it) ?: throw RuntimeException("Environment variable $it is null") }
    if (url != null) {
        val res = attemptConnection(url, Duration.ofMinutes(10))
        if (res is Fail)
            throw RuntimeException("connection to $this failed")
        // A new client is built here instead of reusing the one held by the Success result.
        return DeonAPIClient(url)
    } else {
        throw RuntimeException("Connection to $name failed: neither URL nor environment variable is specified")
    }
}

fun getenv(key: String, s: String?): String {
    System.getenv(key)?.let { return it }
    if (s != null) {
        println("Environment variable $key is undefined. Using default value $s")
        return s
    }
    throw Exception("Environment variable $key is undefined.")
}

fun attemptConnection(url: String, timeout: Duration): ConnectionAttemptResult<DeonAPIClient> {
    println("connecting to $url\n")
    // Each attempt builds a new client and calls getNodeInfo. A null from retry, meaning it timed
    // out, becomes Fail.
    return retry(timeout, Duration.ofSeconds(3)) {
        val client = DeonAPIClient(url)
        client.getNodeInfo()
        client
    }?.let(::Success) ?: Fail()
}
