/*
 * Holds exactly one Value under a single value property.
 */
package com.fenvoto.api

data class ParsedValue(
    val value: Value
)
