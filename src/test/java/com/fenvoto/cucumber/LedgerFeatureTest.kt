/*
 * Runs feature text through Cucumber's command-line entry point against TestLedger's nodes. It
 * expects exit status 0 for the shipped example and 1 for a wrong expectation.
 */
package com.fenvoto.cucumber

import com.fenvoto.api.client.TestLedger
import cucumber.api.cli.Main
import java.io.File
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class LedgerFeatureTest {
    private val ledger = TestLedger()

    /** Runs [feature], pointed at the stand-in's ports, with Cucumber's CLI as the README does; its exit status */
    private fun run(feature: String): Int {
        val file = File.createTempFile("ledger", ".feature").apply { deleteOnExit() }
        // Features address the nodes at ports 8080 and 8090; rewriting those to the free ports
        // lets the same text run here.
        file.writeText(feature.replace("localhost:8080", "localhost:${ledger.ports["alice"]}")
            .replace("localhost:8090", "localhost:${ledger.ports["bob"]}"))
        // --strict makes undefined or pending steps fail the run, and --glue loads the step
        // definitions from this package.
        return Main.run(arrayOf("--strict", "--glue", "com.fenvoto.cucumber", file.path), javaClass.classLoader).toInt()
    }

    @AfterAll
    fun stop() = ledger.stub.stop()

    @Test
    fun theExampleFeaturePasses() = assertEquals(0, run(File("examples/ledger.feature").readText()))

    @Test
    fun aWrongResidualFails() = assertEquals(1, run("""
        Feature: A wrong expectation
          Scenario: The residual is not what the feature says
            Given the peers
              | name  | url                   |
              | alice | http://localhost:8080 |
            And the following template as "t" on peer "alice"
              ${"\"\"\""}
              contract C = <*> E
              ${"\"\"\""}
            When I instantiate "t" with entrypoint "C" as "c" on peer "alice"
            Then the contract "c" on peer "alice" should be
              ${"\"\"\""}
              success
              ${"\"\"\""}
    """.trimIndent()))
}
