/*
 * Value subtype wrapping a single Boolean in b.
 */
package com.fenvoto.api

data class BooleanValue(val b: Boolean) : Value()
