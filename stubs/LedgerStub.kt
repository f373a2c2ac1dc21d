// STAND-IN for a Deon ledger node, which can't be had here. Named nodes share one in-memory ledger;
// each serves the REST API that DeonAPIClient calls at http://localhost:PORT/ and the update feed
// that DeonWebsocketClient reads at ws://localhost:PORT+1/. Contracts are written in the CSL subset
// of Csl.kt. Start: see README.md.
package com.fenvoto.stubs

import com.fenvoto.api.AddContractFail
import com.fenvoto.api.AddContractSuccess
import com.fenvoto.api.AddEventFail
import com.fenvoto.api.AddEventSuccess
import com.fenvoto.api.BadRequestError
import com.fenvoto.api.BatchItemUpdate
import com.fenvoto.api.BatchUpdate
import com.fenvoto.api.CSLUnitInput
import com.fenvoto.api.CheckExpressionInput
import com.fenvoto.api.Contract
import com.fenvoto.api.ContractAdded
import com.fenvoto.api.ContractTree
import com.fenvoto.api.ContractUpdate
import com.fenvoto.api.ContractUpdated
import com.fenvoto.api.Declaration
import com.fenvoto.api.DeclarationInput
import com.fenvoto.api.DeclarationOutput
import com.fenvoto.api.EvaluateExpressionInput
import com.fenvoto.api.Event
import com.fenvoto.api.EventInput
import com.fenvoto.api.Fail
import com.fenvoto.api.InstantiationInput
import com.fenvoto.api.InstantiationOutput
import com.fenvoto.api.NodeInfoOutput
import com.fenvoto.api.NodeRange
import com.fenvoto.api.NotFoundError
import com.fenvoto.api.OntologyElement
import com.fenvoto.api.OntologyKind
import com.fenvoto.api.OntologyTypeIdentifier
import com.fenvoto.api.ParseCheckErrors
import com.fenvoto.api.ParsingError
import com.fenvoto.api.RecordValue
import com.fenvoto.api.ResidualSource
import com.fenvoto.api.SimulationResult
import com.fenvoto.api.SubmitBatchOutput
import com.fenvoto.api.TypeCheckErrors
import com.fenvoto.api.TypingError
import com.fenvoto.api.Value
import com.fenvoto.api.qual
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.time.Instant
import java.util.UUID
import java.util.zip.GZIPOutputStream
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder

class NotFound(message: String) : Exception(message)

class StoredDeclaration(val declaration: Declaration, val csl: CslDeclaration)
class StoredContract(val contract: Contract, val scope: Map<String, Value>, var residual: ContractTree, var version: Int = 0)

/** Starts a node for each name, listening on its port; stop() stops them all */
class LedgerStub(nodes: Map<String, Int>) {
    private val mapper: ObjectMapper = Jackson2ObjectMapperBuilder.json().build()
    private val declarations = LinkedHashMap<String, StoredDeclaration>()
    private val contracts = LinkedHashMap<String, StoredContract>()
    private val servers = nodes.map { (name, port) ->
        HttpServer.create(InetSocketAddress("localhost", port), 0).apply {
            createContext("/") { handle(it, name, nodes.keys - name) }
            start()
        }
    }
    private val feeds = nodes.values.map { port ->
        object : WebSocketServer(InetSocketAddress("localhost", port + 1)) {
            override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {}
            override fun onClose(conn: WebSocket, code: Int, reason: String, remote: Boolean) {}
            override fun onMessage(conn: WebSocket, message: String) {}
            override fun onError(conn: WebSocket?, ex: Exception) {}
            override fun onStart() {}
        }.apply {
            isReuseAddr = true
            start()
        }
    }

    fun stop() {
        servers.forEach { it.stop(0) }
        feeds.forEach { it.stop() }
    }

    private fun handle(exchange: HttpExchange, node: String, peers: Set<String>) {
        val updates = mutableListOf<ContractUpdate>()
        val (status, body) = try {
            200 to synchronized(this) { route(exchange, exchange.requestURI.path.trim('/').replace(Regex("/+"), "/"), node, peers, updates) }
        } catch (e: NotFound) {
            404 to NotFoundError(e.message!!)
        } catch (e: Exception) {
            400 to BadRequestError(e.message ?: e.toString())
        }
        val gzip = exchange.requestHeaders["Accept-Encoding"].orEmpty().any { "gzip" in it }
        val bytes = body?.let(mapper::writeValueAsBytes)?.let { json ->
            if (gzip) ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(json) } }.toByteArray() else json
        }
        exchange.responseHeaders["Content-Type"] = "application/json"
        if (gzip) exchange.responseHeaders["Content-Encoding"] = "gzip"
        exchange.sendResponseHeaders(status, bytes?.size?.toLong() ?: -1)
        bytes?.let(exchange.responseBody::write)
        exchange.close()
        updates.map(mapper::writeValueAsString).forEach { update -> feeds.forEach { it.broadcast(update) } }
    }

    private fun route(exchange: HttpExchange, path: String, node: String, peers: Set<String>, updates: MutableList<ContractUpdate>): Any? {
        val route = "${exchange.requestMethod} $path"
        val body = exchange.requestBody.readBytes()
        val segments = path.split('/')
        val id = segments.getOrElse(1) { "" }
        fun on(pattern: String) = Regex(pattern.replace("{}", "[^/]+")).matches(route)
        return when {
            route == "POST declarations" -> mapper.readValue<DeclarationInput>(body).let {
                val csl = CslParser(it.csl).declaration()
                val declarationId = UUID.randomUUID().toString()
                declarations[declarationId] = StoredDeclaration(Declaration(declarationId, it.name, it.csl), csl)
                DeclarationOutput(declarationId)
            }
            route == "GET declarations" -> declarations.values.map { it.declaration }
            on("GET declarations/{}") -> declaration(id).declaration
            on("GET declarations/{}/ontology") -> declaration(id).csl.types.map { type ->
                val fields = type.fields.mapValues { OntologyTypeIdentifier.Apply(qual(it.value), emptyList()) }
                OntologyElement(qual(type.name), OntologyKind.Record(qual(type.parent ?: "Record"), fields))
            }
            route == "POST contracts" -> InstantiationOutput(addContract(mapper.readValue(body), updates))
            route == "GET contracts" -> contracts.values.map { it.contract }
            on("GET contracts/{}") -> contract(id).also { exchange.responseHeaders["ETag"] = "\"${it.version}\"" }.contract
            on("GET contracts/{}/src") -> ResidualSource(show(contract(id).residual))
            on("GET contracts/{}/tree") -> contract(id).residual
            on("GET contracts/{}/next-events") -> nextEvents(contract(id).residual)
            on("POST contracts/{}/events") -> addEvent(id, mapper.readValue(body), updates).let { null }
            route == "POST contracts/report" -> CslParser(mapper.readValue<EvaluateExpressionInput>(body).csl).expression()
            on("POST contracts/{}/report") ->
                CslParser(mapper.readValue<EvaluateExpressionInput>(body).csl, contract(id).scope).expression()
            route == "POST csl/check" -> CslParser(mapper.readValue<CSLUnitInput>(body).csl).declaration().let { null }
            route == "POST csl/check-expression" || on("POST csl/check-expression/{}") -> {
                val scope = segments.getOrNull(2)?.let { declaration(it).csl.vals } ?: emptyMap()
                try {
                    CslParser(mapper.readValue<CheckExpressionInput>(body).csl, scope).expression().let { null }
                } catch (e: CslError) {
                    if (e.unknownName) TypeCheckErrors(listOf(TypingError(e.msg, NodeRange(e.start, e.end))))
                    else ParseCheckErrors(listOf(ParsingError(e.msg, e.start)))
                }
            }
            route == "GET node-info" -> NodeInfoOutput("stub", node, "stub", peers.toList())
            route == "POST simulation" -> {
                val residuals = LinkedHashMap<String, ContractTree>()
                val failed = mapper.readValue<List<EventInput>>(body).firstNotNullOfOrNull { input ->
                    try {
                        val residual = residuals[input.contractId] ?: contract(input.contractId).residual
                        residuals[input.contractId] = stepped(residual, input.event.record)
                        null
                    } catch (e: Exception) {
                        input to e.message
                    }
                }
                SimulationResult(failed == null, failed?.first, failed?.second,
                    if (failed == null) residuals.values.map { ResidualSource(show(it)) } else emptyList())
            }
            route == "POST batch/contracts" -> batch(mapper.readValue<List<InstantiationInput>>(body), updates,
                { ref, input -> AddContractSuccess(ref, addContract(input, updates)) }, ::AddContractFail)
            route == "POST batch/events" -> batch(mapper.readValue<List<EventInput>>(body), updates,
                { ref, input -> addEvent(input.contractId, input.event, updates).let { AddEventSuccess(ref) } }, ::AddEventFail)
            else -> throw NotFound("No route $route")
        }
    }

    private fun declaration(id: String) = declarations[id] ?: throw NotFound("Declaration $id not found")

    private fun contract(id: String) = contracts[id] ?: throw NotFound("Contract $id not found")

    private fun stepped(residual: ContractTree, event: RecordValue) =
        step(residual, event).also { require(it !is Fail) { "Unexpected event: ${event.recordTag}" } }

    private fun addContract(input: InstantiationInput, updates: MutableList<ContractUpdate>): String {
        val declaration = declaration(input.declarationId)
        val template = declaration.csl.contracts[input.entryPoint.name]
            ?: throw IllegalArgumentException("No contract ${input.entryPoint} in declaration ${input.declarationId}")
        require(input.args.size == template.params.size) {
            "${input.entryPoint} takes ${template.params.size} arguments, got ${input.args.size}"
        }
        val scope = declaration.csl.vals + template.params.zip(input.args)
        val contract = Contract(UUID.randomUUID().toString(), input.declarationId, input.name, Instant.now().toString())
        contracts[contract.id] = StoredContract(contract, scope, bind(template.body, scope))
        updates += ContractAdded(contract)
        return contract.id
    }

    private fun addEvent(contractId: String, event: Event, updates: MutableList<ContractUpdate>) {
        val contract = contract(contractId)
        contract.residual = stepped(contract.residual, event.record)
        contract.version++
        updates += ContractUpdated(contract.contract)
    }

    /** Carries out each input under a ref of its own, and reports them all in one BatchUpdate */
    private fun <T> batch(inputs: List<T>, updates: MutableList<ContractUpdate>,
                          run: (String, T) -> BatchItemUpdate, fail: (String, String) -> BatchItemUpdate): SubmitBatchOutput {
        val refs = inputs.map { UUID.randomUUID().toString() }
        updates += BatchUpdate(refs.zip(inputs) { ref, input ->
            try {
                run(ref, input)
            } catch (e: Exception) {
                fail(ref, e.message ?: e.toString())
            }
        })
        return SubmitBatchOutput(refs)
    }
}

/** Arguments: NAME=PORT for each node, e.g. alice=8080 bob=8090 */
fun main(args: Array<String>) {
    val nodes = args.associate { it.substringBefore('=') to it.substringAfter('=').toInt() }
    LedgerStub(nodes)
    nodes.forEach { (name, port) -> println("node $name: http://localhost:$port ws://localhost:${port + 1}") }
}
