/*
 * Locates a point in source text by its line and column.
 */
package com.fenvoto.api

data class Position(val line: Int, val column: Int)
