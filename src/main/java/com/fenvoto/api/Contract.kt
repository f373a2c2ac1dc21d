/*
 * Record of one contract instance: its id, its declaration's id, its name and its instantiation
 * time, kept as text.
 */
package com.fenvoto.api

import io.swagger.annotations.ApiModelProperty

data class Contract(
    @ApiModelProperty(example = "contract-id")
    val id : String,

    @ApiModelProperty(example = "declaration-id")
    val declarationId : String,

    @ApiModelProperty(example = "ContractName")
    val name : String,

    @ApiModelProperty(example = "2018-01-01T00:00:00.000Z")
    val instantiationTime : String
)
