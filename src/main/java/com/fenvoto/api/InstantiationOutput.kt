/*
 * Holds the id given to a newly created contract.
 */
package com.fenvoto.api

import io.swagger.annotations.ApiModelProperty

data class InstantiationOutput(
    @ApiModelProperty(example = "contract-id")
    val contractId: String
)
