/*
 * Holds a declaration's id, name and csl text, with example values for Swagger.
 */
package com.fenvoto.api

import io.swagger.annotations.ApiModelProperty

data class Declaration(
    @ApiModelProperty(example = "declaration-id")
    val id: String,
    @ApiModelProperty(example = "DeclarationName")
    val name: String,
    @ApiModelProperty(example = "contract C() = success")
    val csl: String
)
