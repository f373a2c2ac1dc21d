/*
 * Names a constructor and lists its argument type identifiers in order.
 */
package com.fenvoto.api

data class OntologyConstructor(val name: String, val arguments: List<OntologyTypeIdentifier>)
