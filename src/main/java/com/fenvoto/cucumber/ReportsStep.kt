/*
 * A Cucumber step that checks reports against a peer's contract. For each table row it evaluates
 * the report expression, evaluates the expected result, and requires the two to be equal.
 */
package com.fenvoto.cucumber

import cucumber.api.DataTable
import cucumber.api.java8.StepdefBody

internal class ReportsStep(private val stepdefs: CSLStepdefs) : StepdefBody.A3<String, String, DataTable> {
    override fun accept(contractName: String, peer: String, reportAndResults: DataTable) =
        request {
            val client = stepdefs.getClient(peer)
            val contractID = stepdefs.getContractID(contractName)
            val contract = client.getContract(contractID)
            reportAndResults.asList(TestReport::class.java).forEach {
                client.checkExpression(it.csl, contract.declarationId)
                val result = client.postReport(contractID, it.csl)
                // The expected value is also evaluated, so the comparison is between returned
                // values rather than raw text.
                val reportResult = client.postReport(contract.id, it.result)
                require(result == reportResult) {
                    "expected ${it.result}, got $result for report ${it.csl}"
                }
            }
        }
}
