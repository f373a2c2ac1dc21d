/*
 * Models type identifiers as a tree: a Var holds a bare identifier, and an Apply applies a
 * qualified name to nested identifiers.
 */
package com.fenvoto.api

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/**
 * Jackson stores the subtype name in a "tag" property, so the JSON must carry "Var" or "Apply".
 */
@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    include = JsonTypeInfo.As.PROPERTY,
    property = "tag"
)
@JsonSubTypes(
    JsonSubTypes.Type(value = OntologyTypeIdentifier.Var::class, name = "Var"),
    JsonSubTypes.Type(value = OntologyTypeIdentifier.Apply::class, name = "Apply")
)
sealed class OntologyTypeIdentifier {
    data class Var(val identifier: String) : OntologyTypeIdentifier()
    data class Apply(val name: QualifiedName, val params: List<OntologyTypeIdentifier>) : OntologyTypeIdentifier()
}
