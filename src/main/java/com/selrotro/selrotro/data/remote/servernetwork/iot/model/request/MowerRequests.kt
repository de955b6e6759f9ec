package com.selrotro.selrotro.data.remote.servernetwork.iot.model.request

/** A weekly program for the IoT server to hand to the robot. */
class SetSchedulerRequest

/** Starts the robot through the IoT server. */
class StartMowingRequest
