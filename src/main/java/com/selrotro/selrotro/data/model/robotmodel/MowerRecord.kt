package com.selrotro.selrotro.data.model.robotmodel

/** One of the user's robots, as the app keeps it. */
class MowerRecord
