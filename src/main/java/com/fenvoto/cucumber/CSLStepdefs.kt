/*
 * Defines Cucumber step definitions that drive one or more peers through their API clients and
 * check the results. Steps register peers by name, upload templates, instantiate contracts, add
 * events and then check reports, contract text, expected actions and rejected input. State is
 * shared across steps in three maps: peer clients, template IDs by template name, and contract IDs
 * by contract name. A scenario must declare its peers before any other step, and must create a
 * template and contract before steps that refer to them by name, because lookups throw when a name
 * is unknown.
 */
package com.fenvoto.cucumber

import com.fenvoto.api.Event
import com.fenvoto.api.EventPredicate
import com.fenvoto.api.RecordValue
import com.fenvoto.api.client.DeonAPIClient
import com.fasterxml.jackson.databind.ObjectMapper
import cucumber.api.DataTable
import cucumber.api.java8.En
import java.time.Duration
import org.springframework.web.client.HttpClientErrorException

class CSLStepdefs : En {

    /**
     * Each name in this map points to a client; `+=` builds a new map, so a peer name declared
     * twice keeps the later client.
     */
    var clients = mapOf<String, DeonAPIClient>()
    /**
     * Filled by instantiate under the scenario's contract name; a later instantiation with the
     * same name replaces the earlier ID.
     */
    val contractIDs = mutableMapOf<String, String>() // Mapping from cucumber contract name to Deon contract id
    /**
     * Filled by the template steps and read by instantiate.
     */
    val templateIDs = mutableMapOf<String, String>()

    /**
     * Uses the scenario's current contract-name map, so only contracts created so far are
     * available.
     */
    fun replaceContractIDs(s: String) = replaceContractIDs(s, contractIDs)

    fun getClient(peerName: String) = clients[peerName]
            ?: throw RuntimeException("no such peer: $peerName")

    fun getContractID(contractName: String) = contractIDs[contractName]
            ?: throw RuntimeException("No such contract $contractName")

    /**
     * Turns an API event predicate into the table row form used in assertions. A null or unquoted
     * agent becomes "*", and `"alice"` becomes alice; an empty qualifier becomes null, so it
     * matches a blank cell.
     */
    fun eventPredicateToTestNextEvent(eventPredicate: EventPredicate) =
            TestNextEvent(
                    // A quoted agent is reduced to its content, anything else becomes the wildcard
                    eventPredicate.agent?.let { tryGetStringLiteral(it) ?: "*" } ?: "*",
                    eventPredicate.type.name,
                    eventPredicate.type.qualifier.ifEmpty { null },
                    eventPredicate.exp
            )

    /**
     * Returns the text between a pair of quotes, or null when they are missing: `"x"` gives x, two
     * quotes give an empty string, and a lone quote gives null because its length is 1.
     */
    fun tryGetStringLiteral(s: String): String? = if (s.length < 2 || !s.startsWith("\"") || !s.endsWith("\""))
        null else
        s.substring(1, s.length - 1)

    init {

        Given("the peers") { table: DataTable ->
            val testConnections = table.asList(TestConnection::class.java)
            // Each table row is read into a TestConnection and keyed by its name.
            clients += testConnections.map { it.name to it.toAPIClient() }
        }

        Given("^the following template as \"([^\"]*)\" on peer \"([^\"]*)\"$") { templateName: String, peer: String, csl: String ->
            request {
                val client = getClient(peer)
                val declarationID = client.addDeclaration(templateName, replaceContractIDs(csl))
                // Only stores the ID after the declaration call returns, so a rejected template
                // leaves no entry.
                templateIDs[templateName] = declarationID
            }
        }

        // The step object gets this instance so it can reach the shared maps and clients.
        Given("^the template from file \"([^\"]*)\" as \"([^\"]*)\" on peer \"([^\"]*)\"$", TemplateFromFileStep(this))

        When("^I instantiate \"([^\"]*)\" with entrypoint \"([^\"]*)\" as \"([^\"]*)\" on peer \"([^\"]*)\"$") { templateName: String, entryPoint: String, contractName: String, peer: String ->
            instantiate(templateName, entryPoint, contractName, peer, listOf(), listOf())
        }

        When("^I instantiate \"([^\"]*)\" with entrypoint \"([^\"]*)\" and peers \"([^\"]*)\" as \"([^\"]*)\" on peer \"([^\"]*)\"$") { templateName: String, entryPoint: String, peers: String, contractName: String, peer: String ->
            instantiate(templateName, entryPoint, contractName, peer, listOf(), peers.split(","))
        }

        When("^I instantiate \"([^\"]*)\" with entrypoint \"([^\"]*)\" and the following arguments as \"([^\"]*)\" on peer \"([^\"]*)\"$") { templateName: String, entryPoint: String, contractName: String, peer: String, args: DataTable ->
            instantiate(templateName, entryPoint, contractName, peer, args.asList(String::class.java), listOf())
        }

        When("^I instantiate \"([^\"]*)\" with entrypoint \"([^\"]*)\" and the following arguments and peers \"([^\"]*)\" as \"([^\"]*)\" on peer \"([^\"]*)\"$") { templateName: String, entryPoint: String, peers: String, contractName: String, peer: String, args: DataTable ->
            instantiate(templateName, entryPoint, contractName, peer, args.asList(String::class.java), peers.split(","))
        }

        When("^I add the following events to \"([^\"]*)\" on peer \"([^\"]*)\"$") { contractName: String, peer: String, events: DataTable ->
            val client = getClient(peer)
            // The contract map is passed along so the events can refer to other contracts by name.
            addEvents(contractName, contractIDs, client, events.asList(String::class.java))
        }

        Then("^the reports for contract \"([^\"]*)\" on peer \"([^\"]*)\" should be$", ReportsStep(this))

        Then("^the contract \"([^\"]*)\" on peer \"([^\"]*)\" should be") { contractName: String, peer: String, csl: String ->
            val client = getClient(peer)
            val simpleContract = client.getSimplifiedContract(getContractID(contractName))
            // Exact string match: whitespace or formatting differences in the simplified contract
            // fail the step.
            if (simpleContract.csl != csl) {
                throw IllegalArgumentException("expected $csl, got ${simpleContract.csl}")
            }
        }

        Then("^adding the following events to contract \"([^\"]*)\" on peer \"([^\"]*)\" should fail$") { contractName: String, peer: String, events: DataTable ->
            val expectedFailingEvents = events.asList(FailingEvent::class.java)
            val client = getClient(peer)
            val contractID = getContractID(contractName)
            expectedFailingEvents.forEach { failingEvent ->
                val event = client.postReport(contractID, addDefaultTimestamp(failingEvent.csl))
                try {
                    client.addEvent(contractID, Event(event as RecordValue))
                    // This exception is not an HttpClientErrorException, so it escapes the catch
                    // below and fails the step when the event is accepted.
                    throw RuntimeException("Expected event ${failingEvent.csl} to fail")
                } catch (e: HttpClientErrorException) {
                    // The error body is parsed as JSON and only its "message" field is compared
                    // with the table.
                    val errorMessage = ObjectMapper().readTree(e.responseBodyAsString).get("message").textValue()
                    if (errorMessage != failingEvent.error) {
                        throw IllegalArgumentException("Expected error ${failingEvent.error}, got $errorMessage")
                    }
                }
            }
        }

        Then("^the expected actions for contract \"([^\"]*)\" on peer \"([^\"]*)\" should be:$") { contractName: String, peer: String, events: DataTable ->
            val expectedEvents = events.asList(TestNextEvent::class.java)
            val client = getClient(peer)
            val contractID = getContractID(contractName)
            val nextEvents = client.nextEvents(contractID).map(::eventPredicateToTestNextEvent)
            // Order is ignored: the sizes must match and every actual action must appear among the
            // expected ones.
            if (expectedEvents.size != nextEvents.size || !expectedEvents.containsAll(nextEvents)) {
                throw IllegalArgumentException("Expected events '$expectedEvents', got '$nextEvents'")
            }
        }

        Then("^the expected actions for contract \"([^\"]*)\" on peer \"([^\"]*)\" should contain:$") { contractName: String, peer: String, events: DataTable ->
            val expectedEvents = events.asList(TestNextEvent::class.java)
            val client = getClient(peer)
            val contractID = getContractID(contractName)
            val nextEvents = client.nextEvents(contractID).map(::eventPredicateToTestNextEvent)
            // Subset check: the contract may offer actions beyond those listed.
            if (!nextEvents.containsAll(expectedEvents)) {
                throw IllegalArgumentException("Expected events '$expectedEvents', got '$nextEvents'")
            }
        }

        Then("^the following template on peer \"([^\"]*)\" should be invalid$") { peer: String, csl: String ->
            val client = getClient(peer)
            try {
                // An empty template name is used because only rejection matters here; acceptance
                // throws below, outside the catch.
                client.addDeclaration("", csl)
                throw RuntimeException("Expected error")
            } catch (e: HttpClientErrorException) {
                // The declaration was rejected, as expected
            }
        }

        Then("there should be the same version of contract \"([^\"]*)\" on peers \"([^\"]*)\"") { contractName: String, peersStr: String ->
            val clients = peersStr.split(",").map(::getClient)
            val contractId = getContractID(contractName)
            // Peers may lag, so the check is repeated every 200 ms for up to 10 s. single() throws
            // while the peers report different ETags, and a null from retry fails the step.
            retry(Duration.ofSeconds(10), Duration.ofMillis(200)) {
                val etags = clients.map { it.getContractETag(contractId) }.toSet()
                etags.single()
            } ?: throw RuntimeException("Failed to get single version from all peers")
        }
    }

    /**
     * Resolves the template ID, then creates the contract on the given peer. It stores the new ID
     * under contractName for later steps, and fails if the peer or template was never registered.
     */
    fun instantiate(templateName: String,
                    entryPoint: String,
                    contractName: String,
                    peer: String,
                    args: List<String>,
                    peers: List<String>) {
        val client = getClient(peer)

        val template = templateIDs[templateName]
                ?: throw RuntimeException("No such template $templateName")

        val instantiatedContractID = instantiateContract(contractIDs, template, entryPoint, contractName, client, args, peers)

        contractIDs[contractName] = instantiatedContractID
    }
}
