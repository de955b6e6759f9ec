package com.selrotro.selrotro.data.model.dataclasses

/** An error that the server explains in words. */
data class ErrorMessage(val message: String)
