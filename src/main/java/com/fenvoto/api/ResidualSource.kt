/*
 * Wraps a single string, csl; SimulationResult holds a list of these as residuals.
 */
package com.fenvoto.api

data class ResidualSource(val csl: String)
