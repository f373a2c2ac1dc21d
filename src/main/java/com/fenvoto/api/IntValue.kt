/*
 * Wraps an Int as one case of the Value family.
 */
package com.fenvoto.api

data class IntValue(val i: Int) : Value()
