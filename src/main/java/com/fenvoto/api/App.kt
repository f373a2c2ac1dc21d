/*
 * Contract tree node holding a qualified name with a list of contract-tree arguments and a list of
 * string expression arguments.
 */
package com.fenvoto.api

data class App(
        val name: QualifiedName,
        val contractArguments: List<ContractTree>,
        val expressionArguments: List<String>
)
    : ContractTree()
