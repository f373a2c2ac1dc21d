package com.fenvoto.api

/**
 * A call to a user-defined sub-contract in an expression
 *
 * @property contractName Name of sub-contract to call
 * @property location Source-location of the call in an expression
 */
data class Call(val contractName: QualifiedName, val location: NodeRange): Frame()
