/*
 * Carries only a declaration id, as the Swagger example shows.
 */
package com.fenvoto.api

import io.swagger.annotations.ApiModelProperty

data class DeclarationOutput(
    @ApiModelProperty(example = "declaration-id")
    val declarationId: String
)
