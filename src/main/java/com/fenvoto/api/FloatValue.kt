/*
 * Wraps a Double as one case of the Value family.
 */
package com.fenvoto.api

data class FloatValue(val d: Double) : Value()
