/*
 * Wraps one ontology parameter as a single string-valued data class.
 */
package com.fenvoto.api

data class OntologyParam(val parameter: String)
