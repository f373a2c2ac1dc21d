/*
 * Requests a named instance of a declaration's entry-point contract, with arguments in parameter
 * order and a list of peers.
 */
package com.fenvoto.api

import io.swagger.annotations.ApiModelProperty

data class InstantiationInput(
    @ApiModelProperty(example = "ContractName")
    val name: String,
    @ApiModelProperty(example = "declaration-id")
    val declarationId: String,
    val args: List<Value>,
    val entryPoint: QualifiedName,
    val peers: List<String>
)
