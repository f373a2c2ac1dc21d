/*
 * Root of contract change messages, told apart in JSON by a "type" property.
 */
package com.fenvoto.api

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type")
/**
 * The type names add, update and batch map to ContractAdded, ContractUpdated and BatchUpdate.
 */
@JsonSubTypes(
        JsonSubTypes.Type(value = ContractAdded::class, name = "add"),
        JsonSubTypes.Type(value = ContractUpdated::class, name = "update"),
        JsonSubTypes.Type(value = BatchUpdate::class, name = "batch")
)

sealed class ContractUpdate
