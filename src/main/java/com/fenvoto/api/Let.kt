/*
 * Wraps a contract tree with a list of definitions, forming another contract tree node.
 */
package com.fenvoto.api

data class Let(val defs: List<Def>, val contract: ContractTree) : ContractTree()
