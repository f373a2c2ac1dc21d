/*
 * Pairs a qualified name with the kind of ontology entry it defines.
 */
package com.fenvoto.api

data class OntologyElement(val name: QualifiedName, val kind: OntologyKind)
