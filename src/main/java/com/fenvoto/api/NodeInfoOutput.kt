/*
 * Carries a node's ledger type, name, service version and peer list for API output.
 */
package com.fenvoto.api

import io.swagger.annotations.ApiModelProperty

data class NodeInfoOutput(
    @ApiModelProperty(required = true, example = "ledger-type")
    val ledgerType: String,
    @ApiModelProperty(required = true, example = "node-name-a")
    val nodeName: String,
    @ApiModelProperty(required = true, example = "vX.Y.Z")
    val serviceVersion: String,
    val peers: List<String>
)
