/*
 * A CheckErrors variant that carries the list of parsing errors.
 */
package com.fenvoto.api

data class ParseCheckErrors(
    val parseErrors: List<ParsingError>
) : CheckErrors()
