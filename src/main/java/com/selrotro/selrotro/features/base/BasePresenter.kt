package com.selrotro.selrotro.features.base

/** A presenter that drives a view until the view goes. */
interface BasePresenter<V> {
    fun detachView()
}
