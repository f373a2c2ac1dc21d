/*
 * Simulation outcome: a success flag, a nullable failed event and error, plus residual sources.
 */
package com.fenvoto.api

data class SimulationResult(
        val success: Boolean,
        val failedEvent: EventInput?,
        val error: String?,
        val residuals: List<ResidualSource>)
