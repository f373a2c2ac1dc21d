/*
 * A Cucumber step that reads a CSL file, replaces its contract-ID placeholders, and registers it
 * on a peer as a named declaration. The returned declaration ID is recorded under templateName.
 */
package com.fenvoto.cucumber

import cucumber.api.java8.StepdefBody
import java.io.File

internal class TemplateFromFileStep(private val stepdefs: CSLStepdefs) : StepdefBody.A3<String, String, String> {
    override fun accept(filename: String, templateName: String, peer: String) =
        request {
            val csl = File(filename).absoluteFile.readText()
            val declarationId = stepdefs.getClient(peer)
                .addDeclaration(templateName, stepdefs.replaceContractIDs(csl))
            stepdefs.templateIDs[templateName] = declarationId
        }
}
