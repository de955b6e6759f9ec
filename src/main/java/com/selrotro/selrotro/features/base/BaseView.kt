package com.selrotro.selrotro.features.base

/** Marker of a view that a presenter drives. */
interface BaseView
