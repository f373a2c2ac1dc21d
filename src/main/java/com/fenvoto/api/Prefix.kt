/*
 * Contract tree node: an optionally named event predicate, then a residual subtree.
 */
package com.fenvoto.api

data class Prefix(
    val eventName: String?,
    val eventPredicate: EventPredicate,
    val residual: ContractTree
) : ContractTree()
