/*
 * Groups a list of typing errors into one CheckErrors result.
 */
package com.fenvoto.api

data class TypeCheckErrors(val typeErrors: List<GeneralTypingError>) : CheckErrors()
