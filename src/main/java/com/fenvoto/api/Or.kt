/*
 * Contract tree node holding two subtrees, left and right, as alternatives.
 */
package com.fenvoto.api

data class Or(
    val left: ContractTree,
    val right: ContractTree
) : ContractTree()
