package com.fenvoto.api

/** A frame of the call stack that leads to an error: a sub-contract call or a name resolution */
sealed class Frame
