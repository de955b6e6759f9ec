package com.selrotro.selrotro.data.remote.servernetwork.iot.model.base

/** The mower settings that the IoT server keeps for a robot. */
class MowerSettings
