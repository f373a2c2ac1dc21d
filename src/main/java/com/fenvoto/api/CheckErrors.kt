/*
 * Root of the check error results, written to JSON with a "class" property that holds the simple
 * subtype name, so readers can rebuild the right variant.
 */
package com.fenvoto.api

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    include = JsonTypeInfo.As.PROPERTY,
    property = "class"
)
@JsonSubTypes(
    JsonSubTypes.Type(CheckErrors::class),
    JsonSubTypes.Type(ParseCheckErrors::class),
    JsonSubTypes.Type(SanityCheckError::class),
    JsonSubTypes.Type(TypeCheckErrors::class),
    JsonSubTypes.Type(EventTypeCheckErrors::class)
)
sealed class CheckErrors
