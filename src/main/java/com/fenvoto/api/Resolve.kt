/*
 * A Frame case holding a qualified variable name together with a NodeRange location.
 */
package com.fenvoto.api

data class Resolve(val varName: QualifiedName, val location: NodeRange) : Frame()
