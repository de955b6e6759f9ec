package com.selrotro.selrotro.data.model.dataclasses

import java.io.Serializable

/** Marks a wheel picker that picks a number rather than a named entry. */
class FieldClass : Serializable
