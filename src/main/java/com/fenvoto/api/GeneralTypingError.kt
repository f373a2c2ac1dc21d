/*
 * Roots the two typing error kinds, which Jackson tells apart by the simple class name written in
 * a "class" property.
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
    JsonSubTypes.Type(TypingError::class),
    JsonSubTypes.Type(ArgumentTypingError::class)
)
sealed class GeneralTypingError
