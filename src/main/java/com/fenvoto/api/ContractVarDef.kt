/*
 * Pairs a name with a contract tree as one kind of Def.
 */
package com.fenvoto.api

data class ContractVarDef (val name: String, val contract: ContractTree) : Def()
