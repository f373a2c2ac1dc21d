/*
 * Drives DeonAPIClient and DeonWebsocketClient end to end against the alice and bob nodes that
 * TestLedger starts on free ports, with one ledger serving all tests. The CSL declares a Sale
 * where the buyer pays and then the seller delivers, or anyone cancels. The tests cover
 * declarations, a contract's life, reports and checks, node info, simulation, and batches
 * completed over the feed.
 */
package com.fenvoto.api.client

import com.fenvoto.api.AddContractFail
import com.fenvoto.api.AddContractSuccess
import com.fenvoto.api.AddEventSuccess
import com.fenvoto.api.BatchItemUpdate
import com.fenvoto.api.BatchUpdate
import com.fenvoto.api.Contract
import com.fenvoto.api.Event
import com.fenvoto.api.EventInput
import com.fenvoto.api.EventPredicate
import com.fenvoto.api.InstantiationInput
import com.fenvoto.api.IntValue
import com.fenvoto.api.OntologyKind
import com.fenvoto.api.OntologyTypeIdentifier
import com.fenvoto.api.Or
import com.fenvoto.api.ParseCheckErrors
import com.fenvoto.api.ParsingError
import com.fenvoto.api.Position
import com.fenvoto.api.Prefix
import com.fenvoto.api.RecordValue
import com.fenvoto.api.ResidualSource
import com.fenvoto.api.Seq
import com.fenvoto.api.StringValue
import com.fenvoto.api.Success
import com.fenvoto.api.TypeCheckErrors
import com.fenvoto.api.client.websocket.DeonWebsocketClient
import com.fenvoto.api.client.websocket.PendingRequestsHolder
import com.fenvoto.api.client.websocket.PendingRequestsHolder.RefAndResponse
import com.fenvoto.api.client.websocket.UpdateListener
import com.fenvoto.api.qual
import com.fasterxml.jackson.databind.ObjectMapper
import java.net.URI
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.assertThrows
import org.springframework.web.client.HttpClientErrorException

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class DeonAPIClientTest {
    private val ledger = TestLedger()
    private val alice = ledger.client("alice")
    /**
     * seller is a val of the declaration and buyer is a parameter of Sale; both name agents, while
     * <*> lets any agent cancel.
     */
    private val csl = """
        type Payment { agent : String, amount : Int, timestamp : Instant }
        type Delivery : Event { agent : String, timestamp : Instant }
        val seller = "alice"
        contract Sale(buyer) = <buyer> Payment then <seller> Delivery or <*> Cancel
    """

    /**
     * Each call stores a fresh declaration and instantiates Sale with the buyer as its single
     * argument; the result is the new contract id.
     */
    private fun sale(buyer: String = "bob") =
        alice.addContract(alice.addDeclaration("Sale", csl), "sale", listOf(StringValue(buyer)), qual("Sale"))

    /**
     * Builds the event by evaluating a CSL record expression on the node rather than in Kotlin; a
     * non-record answer fails the cast and so the test.
     */
    private fun payment(agent: String) = alice.postReport(
        "Payment { agent = \"$agent\", amount = 10, timestamp = #2018-01-01T00:00:00Z# }") as RecordValue

    private fun message(e: HttpClientErrorException) = ObjectMapper().readTree(e.responseBodyAsString)["message"].textValue()

    @AfterAll
    fun stop() = ledger.stub.stop()

    @Test
    fun declarations() {
        val id = alice.addDeclaration("Sale", csl)
        assertEquals("Sale", alice.getDeclaration(id).name)
        assertTrue(alice.getDeclarations().any { it.id == id && it.csl == csl })
        val payment = alice.getOntology(id).single { it.name == qual("Payment") }.kind as OntologyKind.Record
        assertEquals(qual("Record"), payment.parent)
        assertEquals(OntologyTypeIdentifier.Apply(qual("Int"), emptyList()), payment.fields["amount"])
        assertEquals(404, assertThrows<HttpClientErrorException> { alice.getDeclaration("none") }.rawStatusCode)
        val refused = assertThrows<HttpClientErrorException> { alice.addDeclaration("Bad", "contract C = <nobody> E") }
        // Column 15 is where nobody starts in the one-line source, counting from 1.
        assertEquals("Unknown name: nobody at line 1, column 15", message(refused))
        alice.checkContract(csl)
        assertThrows<HttpClientErrorException> { alice.checkContract("contract C = success then") }
    }

    @Test
    fun aContractsLife() {
        val id = sale()
        assertEquals("sale", alice.getContract(id).name)
        assertEquals(alice.getContract(id), alice.getContracts().single { it.id == id })
        val etag = alice.getContractETag(id)
        val payment = EventPredicate("\"bob\"", qual("Payment"), null)
        // The buyer argument now appears as the quoted string "bob" and the wildcard as a null
        // agent; Delivery is not offered until the payment is in.
        assertEquals(listOf(payment, EventPredicate(null, qual("Cancel"), null)), alice.nextEvents(id))
        // then binds tighter than or, so the tree is an Or of the payment-then-delivery sequence
        // and the cancel branch.
        assertEquals(Or(Seq(Prefix(null, payment, Success), Prefix(null, EventPredicate("\"alice\"", qual("Delivery"), null), Success)),
            Prefix(null, EventPredicate(null, qual("Cancel"), null), Success)), alice.contractTree(id))

        val refused = assertThrows<HttpClientErrorException> { alice.addEvent(id, Event(payment("carol"))) }
        assertEquals("Unexpected event: Payment", message(refused))
        alice.addEvent(id, Event(payment("bob")))
        // Accepting bob's payment drops the cancel branch and leaves only the seller's delivery.
        assertEquals(ResidualSource("<\"alice\"> Delivery"), alice.getSimplifiedContract(id))
        assertNotEquals(etag, alice.getContractETag(id))
        assertThrows<HttpClientErrorException> { alice.addContract(alice.getContract(id).declarationId, "c", listOf(), qual("Sale")) }
    }

    @Test
    fun reportsAndChecks() {
        assertEquals(IntValue(3), alice.postReport("3"))
        assertEquals(StringValue("bob"), alice.postReport(sale("bob"), "buyer"))
        val declarationId = alice.addDeclaration("Sale", csl)
        assertNull(alice.checkExpression("seller", declarationId))
        // Column 3 is where the second number starts in "1 2".
        assertEquals(ParseCheckErrors(listOf(ParsingError("Expected end of input, found '2'", Position(1, 3)))),
            alice.checkExpression("1 2", null))
        // buyer is a parameter of Sale, not a name of the declaration, so it is unknown here and
        // is reported as a type error rather than a parse error.
        val unknown = alice.checkExpression("[seller, buyer]", declarationId) as TypeCheckErrors
        assertEquals("Unknown name: buyer", com.fenvoto.api.typeErrorMsg(unknown.typeErrors.single()))
    }

    @Test
    fun nodeInfoOnTwoNodes() {
        val bob = ledger.client("bob").getNodeInfo()
        assertEquals(listOf("bob", "alice"), listOf(bob.nodeName) + bob.peers)
        assertEquals(listOf("alice", "bob"), alice.getNodeInfo().let { listOf(it.nodeName) + it.peers })
    }

    @Test
    fun connectTimeoutClientReadsGzippedAnswers() {
        val client = DeonAPIClient("http://localhost:${ledger.ports["alice"]}", Duration.ofSeconds(5))
        assertEquals("alice", client.getNodeInfo().nodeName)
    }

    @Test
    fun simulatedEvents() {
        val id = sale()
        val pay = EventInput(id, Event(payment("bob")))
        // Simulation steps copies of the residuals in order and reports one residual per contract
        // it touched; the stored contract does not move.
        val ok = alice.addSimulatedEvents(listOf(pay))
        assertEquals(listOf(ResidualSource("<\"alice\"> Delivery")), ok.residuals)
        // The second identical payment meets a residual that no longer accepts a payment, so the
        // run stops there with the node's message.
        val twice = alice.addSimulatedEvents(listOf(pay, pay))
        assertEquals(Triple(false, pay, "Unexpected event: Payment"), Triple(twice.success, twice.failedEvent, twice.error))
        assertEquals(2, alice.nextEvents(id).size)
    }

    @Test
    fun batchesCompleteThroughTheFeed() {
        val holder = PendingRequestsHolder<BatchItemUpdate, BatchItemUpdate> { future, item -> future.complete(item) }
        val added = CompletableFuture<Contract>()
        // The feed listens one port above bob's HTTP port; updates from any node go out on every
        // feed, so bob's feed sees alice's submissions.
        val feed = DeonWebsocketClient(URI("ws://localhost:${ledger.ports["bob"]!! + 1}"), object : UpdateListener {
            override fun contractAdded(contract: Contract) { added.complete(contract) }
            override fun contractUpdated(contract: Contract) {}
            override fun batchUpdate(batchUpdate: BatchUpdate) = holder.complete(batchUpdate.itemUpdates.map { RefAndResponse(it.ref, it) })
        })
        // Connecting before submitting matters, since updates are pushed to connected clients and
        // a late connection would miss the BatchUpdate.
        assertTrue(feed.connectBlocking(10, TimeUnit.SECONDS))
        val declarationId = alice.addDeclaration("Sale", csl)
        val inputs = listOf(InstantiationInput("a", declarationId, listOf(StringValue("bob")), qual("Sale"), listOf()),
            InstantiationInput("b", declarationId, listOf(), qual("Sale"), listOf()))
        val (first, second) = holder.submit { alice.submitContracts(inputs).refs }.map { it.get(10, TimeUnit.SECONDS) }
        val contractId = (first as AddContractSuccess).contractId
        // b was given no arguments, so its item fails while a's succeeds; a failing item does not
        // stop the batch.
        assertEquals("Sale takes 1 arguments, got 0", (second as AddContractFail).error)
        assertEquals("a", added.get(10, TimeUnit.SECONDS).name)

        val event = holder.submit { alice.submitEvents(listOf(EventInput(contractId, Event(payment("bob"))))).refs }.single()
        assertTrue(event.get(10, TimeUnit.SECONDS) is AddEventSuccess)
        assertEquals("<\"alice\"> Delivery", alice.getSimplifiedContract(contractId).csl)
    }
}
