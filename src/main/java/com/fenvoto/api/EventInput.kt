/*
 * Names the contract that an event is submitted to, along with the event itself.
 */
package com.fenvoto.api

import io.swagger.annotations.ApiModelProperty

data class EventInput(
    @ApiModelProperty(example = "contract-id")
    val contractId: String,
    val event: Event
)
