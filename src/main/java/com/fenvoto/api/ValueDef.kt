/*
 * A definition pairing a name with its expression, held as a string.
 */
package com.fenvoto.api

data class ValueDef(val name: String, val expression: String) : Def()
