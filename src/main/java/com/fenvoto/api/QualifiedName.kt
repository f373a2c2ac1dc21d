/*
 * Pairs a name with qualifier segments; toString prints each segment plus "::" before the name, so
 * [A, B] and x give A::B::x.
 */
package com.fenvoto.api

import io.swagger.annotations.ApiModelProperty

data class QualifiedName(val qualifier: List<String>, @ApiModelProperty(example = "identifier") val name: String) {
    override fun toString(): String {
        return qualifier.map { "$it::" }.joinToString(separator = "") + name
    }
}
