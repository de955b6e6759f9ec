package com.selrotro.selrotro.data.model.dataclasses

/** A country the user can pick at sign-up, with its ISO code. */
data class Country(val code: String?, val name: String)
