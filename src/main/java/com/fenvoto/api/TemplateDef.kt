/*
 * A Def naming a template, its contract and expression parameter names, and its ContractTree body.
 */
package com.fenvoto.api

data class TemplateDef(
        val name: String,
        val contractParameters: List<String>,
        val expressionParameters: List<String>,
        val contract: ContractTree
) : Def()
