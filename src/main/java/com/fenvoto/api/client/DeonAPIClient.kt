/*
 * Wraps a REST service rooted at a base URL in typed Kotlin calls for declarations, contracts,
 * events, reports, simulation and batch submission. Each call builds a path under that URL and
 * goes through one shared RestTemplate, which asks for gzip on every request and logs the body of
 * 4xx client errors before rethrowing them. The reified get, getArrayAsList and post helpers turn
 * JSON replies into the requested types, while the contract getters build their URLs inline. A
 * secondary constructor swaps in a request factory that carries a connect timeout.
 */
package com.fenvoto.api.client

import com.fenvoto.api.CSLUnitInput
import com.fenvoto.api.CheckErrors
import com.fenvoto.api.CheckExpressionInput
import com.fenvoto.api.Contract
import com.fenvoto.api.ContractTree
import com.fenvoto.api.Declaration
import com.fenvoto.api.DeclarationInput
import com.fenvoto.api.DeclarationOutput
import com.fenvoto.api.EvaluateExpressionInput
import com.fenvoto.api.Event
import com.fenvoto.api.EventInput
import com.fenvoto.api.EventPredicate
import com.fenvoto.api.InstantiationInput
import com.fenvoto.api.InstantiationOutput
import com.fenvoto.api.NodeInfoOutput
import com.fenvoto.api.OntologyElement
import com.fenvoto.api.QualifiedName
import com.fenvoto.api.ResidualSource
import com.fenvoto.api.SimulationResult
import com.fenvoto.api.SubmitBatchOutput
import com.fenvoto.api.Value

import java.time.Duration

import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory
import org.apache.http.impl.client.HttpClientBuilder
import org.springframework.http.HttpHeaders
import org.springframework.http.client.ClientHttpRequestInterceptor
import org.springframework.http.client.ClientHttpResponse
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory
import org.springframework.web.client.DefaultResponseErrorHandler
import org.springframework.web.client.HttpClientErrorException
import org.springframework.web.client.RestTemplate

class DeonAPIClient(val url: String) {

    /**
     * Backed by Apache HttpClient; the interceptor and error handler set here also apply after the
     * secondary constructor replaces the request factory.
     */
    private val restTemplate = RestTemplate(HttpComponentsClientHttpRequestFactory(HttpClientBuilder.create().build())).apply {
        interceptors = listOf(
                ClientHttpRequestInterceptor { request, body, execution ->
                    request.headers.add(HttpHeaders.ACCEPT_ENCODING, "gzip")
                    // The header is added before execute, so it is part of every outgoing request.
                    execution.execute(request, body)
                }
        )
        // DefaultResponseErrorHandler throws HttpClientErrorException for 4xx replies; only those
        // are caught, logged with the response body and rethrown, so 5xx errors propagate without
        // this log line.
        errorHandler = object : DefaultResponseErrorHandler() {
            override fun handleError(response: ClientHttpResponse) {
                try {
                    super.handleError(response)
                } catch (e: HttpClientErrorException) {
                    // Log error message
                    log.error(e.responseBodyAsString, e)
                    // Re-throw exception
                    throw e
                }
            }
        }
    }

    /**
     * handleError reads this only while a request is failing, after construction has finished, so
     * declaring it after restTemplate still leaves it initialised when used.
     */
    private val log: Log = LogFactory.getLog(DeonAPIClient::class.java)

    /**
     * The primary constructor runs first, so its default factory is built and then replaced; the
     * timeout is in milliseconds, e.g. Duration.ofSeconds(5) gives 5000.
     */
    constructor(url: String, connectTimeout: Duration) : this(url) {
        val rf = HttpComponentsClientHttpRequestFactory(HttpClientBuilder.create().build())
        rf.setConnectTimeout(connectTimeout.toMillis().toInt())
        restTemplate.requestFactory = rf
    }

    /**
     * Reified T lets the generic type's class reach RestTemplate for deserialisation.
     */
    private inline operator fun <reified T> get(subUrl: String): T {
        val url = "$url/$subUrl"
        return restTemplate.getForObject(url, T::class.java)
    }

    /**
     * emptyArray<T>().javaClass is the array class, e.g. Declaration[], so a JSON array is read
     * into an array and copied to a List; an empty JSON array gives an empty list.
     */
    private inline fun <reified T> getArrayAsList(subUrl: String): List<T> {
        val url = "$url/$subUrl"
        return restTemplate.getForObject(url, emptyArray<T>().javaClass).toList()
    }

    /**
     * obj is serialised as the request body and the reply is read as R.
     */
    private inline fun <reified R> post(subUrl: String, obj: Any): R {
        val url = "$url/$subUrl"
        return restTemplate.postForObject(url, obj, R::class.java)
    }

    fun getContract(id: String): Contract {
        val subUrl = "contracts/$id"
        val url = "$url/$subUrl"
        return restTemplate.getForObject(url, Contract::class.java)
    }

    fun getSimplifiedContract(id: String): ResidualSource {
        val subUrl = "contracts/$id/src?simplified=true"
        val url = "$url/$subUrl"
        return restTemplate.getForObject(url, ResidualSource::class.java)
    }

    /**
     * Fetches the whole contract only to read its headers.
     */
    fun getContractETag(id: String): String {
        val contractEntity = restTemplate.getForEntity("$url/contracts/$id", Contract::class.java)
        // A missing ETag header throws here, and single() also throws if the header holds zero or
        // several values.
        return contractEntity.headers["ETag"]?.single() ?: throw RuntimeException("No ETag available")
    }

    fun addDeclaration(name: String, csl: String): String {
        val subUrl = "declarations"
        return post<DeclarationOutput>(subUrl, DeclarationInput(name, csl)).declarationId
    }

    fun getDeclarations(): List<Declaration> {
        val subUrl = "declarations"
        return getArrayAsList(subUrl)
    }

    fun getDeclaration(declarationId: String): Declaration {
        val subUrl = "declarations/$declarationId"
        return get(subUrl)
    }

    fun getOntology(declarationId: String): List<OntologyElement> {
        val subUrl = "declarations/$declarationId/ontology"
        return getArrayAsList(subUrl)
    }

    /**
     * peers defaults to empty, so callers can omit it.
     */
    fun addContract(declarationId: String, contractName: String, args: List<Value>, entryPoint: QualifiedName, peers: List<String> = emptyList()): String {
        val subUrl = "contracts"
        return post<InstantiationOutput>(subUrl, InstantiationInput(contractName, declarationId, args, entryPoint, peers)).contractId
    }

    /**
     * The reply is typed as Unit and not used; a 4xx reply still throws through the error handler.
     */
    fun addEvent(contractID: String, event: Event) {
        val subUrl = "contracts/$contractID/events"
        post<Unit>(subUrl, event)
    }

    fun addSimulatedEvents(inputs: List<EventInput>): SimulationResult {
        val subUrl = "simulation"
        return post(subUrl, inputs)
    }

    /**
     * Without a contract id the expression is posted to the general report endpoint.
     */
    fun postReport(reportCSL: String, args: List<Value> = emptyList()): Value {
        val subUrl = "contracts/report"
        return post(subUrl, EvaluateExpressionInput(reportCSL, args))
    }

    /**
     * This overload sends the same input to the given contract's report endpoint.
     */
    fun postReport(contractId: String, reportCSL: String, args: List<Value> = emptyList()): Value {
        val subUrl = "contracts/$contractId/report"
        return post(subUrl, EvaluateExpressionInput(reportCSL, args))
    }

    fun getNodeInfo(): NodeInfoOutput {
        val subUrl = "node-info"
        return get(subUrl)
    }

    /**
     * Returns nothing, so a 4xx reply from the check surfaces as the logged
     * HttpClientErrorException.
     */
    fun checkContract(csl: String) {
        val subUrl = "csl/check"
        val input = CSLUnitInput(csl)
        post<Unit>(subUrl, input)
    }

    fun getContracts(): List<Contract> {
        val subUrl = "contracts"
        return getArrayAsList(subUrl)
    }

    fun nextEvents(contractId: String): List<EventPredicate> {
        val subUrl = "contracts/$contractId/next-events"
        return getArrayAsList(subUrl)
    }

    fun contractTree(contractId: String): ContractTree {
        val subUrl = "contracts/$contractId/tree"
        return get(subUrl)
    }

    /**
     * A null declarationId selects the endpoint without an id; the local url is relative and post
     * prefixes the base URL.
     */
    fun checkExpression(s: String, declarationId: String?): CheckErrors? {
        val url =
                if (declarationId == null) "csl/check-expression" else
                    "csl/check-expression/$declarationId"
        val input = CheckExpressionInput(s)
        return this.post(url, input)
    }

    /**
     * The whole list goes as one JSON array in a single request.
     */
    fun submitContracts(requests: List<InstantiationInput>): SubmitBatchOutput {
        val subUrl = "batch/contracts"
        return post(subUrl, requests)
    }

    /**
     * Same batch pattern as submitContracts, for events.
     */
    fun submitEvents(requests: List<EventInput>): SubmitBatchOutput {
        val subUrl = "batch/events"
        return post(subUrl, requests)
    }

}
