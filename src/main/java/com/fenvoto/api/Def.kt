/*
 * Roots the sealed family of three definition kinds, which Jackson writes and reads by their
 * simple class name in a "class" property.
 */
package com.fenvoto.api

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/** A definition bound by a Let */
@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    include = JsonTypeInfo.As.PROPERTY,
    property = "class"
)
@JsonSubTypes(
    JsonSubTypes.Type(TemplateDef::class),
    JsonSubTypes.Type(ValueDef::class),
    JsonSubTypes.Type(ContractVarDef::class)
)
sealed class Def
