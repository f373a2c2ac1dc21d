/*
 * Root of the contract tree node types, written to JSON with a "class" property naming each node's
 * subtype so that nested trees can be read back.
 */
package com.fenvoto.api

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/** A contract tree, which is the result of translating a CSL contract declaration */
@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    include = JsonTypeInfo.As.PROPERTY,
    property = "class"
)
@JsonSubTypes(
        JsonSubTypes.Type(Success::class),
        JsonSubTypes.Type(Fail::class),
        JsonSubTypes.Type(Prefix::class),
        JsonSubTypes.Type(Or::class),
        JsonSubTypes.Type(And::class),
        JsonSubTypes.Type(Seq::class),
        JsonSubTypes.Type(Let::class),
        JsonSubTypes.Type(App::class),
        JsonSubTypes.Type(ContractVar::class)
)
sealed class ContractTree {
    /**
     * Equality compares only runtime classes, ignoring fields. Data subclasses such as ContractVar
     * generate their own equals instead.
     */
    override fun equals(other: Any?): Boolean {
        return this.javaClass == other?.javaClass
    }

    /**
     * Hashes the class alone, matching equals.
     */
    override fun hashCode(): Int {
        return this.javaClass.hashCode()
    }
}
