/*
 * Defines the per-item batch results that Jackson reads and writes polymorphically, each carrying
 * the ref of the item it answers.
 */
package com.fenvoto.api

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/**
 * Jackson stores the subtype name in a "type" property, so a result looks like
 * {"type":"AddEventSuccess","ref":"r1"}.
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type"
)
@JsonSubTypes(
        JsonSubTypes.Type(value = AddContractSuccess::class, name = "AddContractSuccess"),
        JsonSubTypes.Type(value = AddContractFail::class, name = "AddContractFail"),
        JsonSubTypes.Type(value = AddEventSuccess::class, name = "AddEventSuccess"),
        JsonSubTypes.Type(value = AddEventFail::class, name = "AddEventFail")
)
/**
 * Subtypes override ref as a constructor property so it takes part in their data-class equality
 * and copy.
 */
sealed class BatchItemUpdate(open val ref: String)
