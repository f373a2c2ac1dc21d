/*
 * Represents a list value as an ordered list of nested values.
 */
package com.fenvoto.api

data class ListValue(val elements: List<Value>) : Value()
