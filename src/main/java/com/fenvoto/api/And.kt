/*
 * Contract tree node that holds two subtrees, left and right, under And.
 */
package com.fenvoto.api

data class And(val left: ContractTree, val right: ContractTree) : ContractTree()
