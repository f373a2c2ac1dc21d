/*
 * A CheckErrors case that carries its sanity-check message as a plain string.
 */
package com.fenvoto.api

data class SanityCheckError(val sanityError: String) : CheckErrors()
