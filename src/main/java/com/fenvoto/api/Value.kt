/*
 * Root of the value model, read and written polymorphically by Jackson using a type tag.
 */
package com.fenvoto.api

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/**
 * Each value is written with a "class" property holding its type name. With no explicit names
 * given, Jackson uses the unqualified class name, such as IntValue.
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "class")
/**
 * Jackson can only map a "class" tag back to a class listed here when reading.
 */
@JsonSubTypes(
        JsonSubTypes.Type(value = StringValue::class),
        JsonSubTypes.Type(value = IntValue::class),
        JsonSubTypes.Type(value = FloatValue::class),
        JsonSubTypes.Type(value = InstantValue::class),
        JsonSubTypes.Type(value = BooleanValue::class),
        JsonSubTypes.Type(value = RecordValue::class),
        JsonSubTypes.Type(value = ListValue::class),
        JsonSubTypes.Type(value = ConstructorValue::class)
)
sealed class Value {
}
