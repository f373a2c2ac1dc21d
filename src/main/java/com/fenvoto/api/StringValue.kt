/*
 * A Value case that wraps a single string in its field s.
 */
package com.fenvoto.api

data class StringValue(val s: String) : Value()
