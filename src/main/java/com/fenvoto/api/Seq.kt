/*
 * A ContractTree node that holds two subtrees, kept in left and right order.
 */
package com.fenvoto.api

data class Seq(val left: ContractTree, val right: ContractTree) : ContractTree()
