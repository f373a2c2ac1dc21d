/*
 * Marks a span from a start position to an end position.
 */
package com.fenvoto.api

data class NodeRange(val startPosition: Position, val endPosition: Position)
