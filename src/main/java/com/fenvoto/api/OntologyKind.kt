/*
 * Models an ontology entry's kind as either a record, with parent and typed fields, or a union,
 * with parameters and constructors.
 */
package com.fenvoto.api

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/**
 * Jackson writes and reads a "tag" property whose value, OntologyRecord or OntologyUnion, picks
 * the subclass.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "tag")
@JsonSubTypes(
    JsonSubTypes.Type(value = OntologyKind.Record::class, name = "OntologyRecord"),
    JsonSubTypes.Type(value = OntologyKind.Union::class, name = "OntologyUnion"))
sealed class OntologyKind {
  data class Record(val parent: QualifiedName, val fields: Map<String, OntologyTypeIdentifier>) : OntologyKind()
  data class Union(val parameters: List<OntologyParam>, val constructors: List<OntologyConstructor>) : OntologyKind()
}
