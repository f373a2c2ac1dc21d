package com.fenvoto.api

import io.swagger.annotations.ApiModelProperty

/**
 * The events that a prefix of a contract accepts
 *
 * @property agent  The agent that must send the event, as a CSL expression, or null for any agent
 * @property type   The event type
 * @property exp    The condition that the event must meet, as a CSL expression, or null for none
 */
data class EventPredicate(
    @ApiModelProperty(example = "\"alice\"")
    val agent: String?,
    val type: QualifiedName,
    val exp: String?
)
