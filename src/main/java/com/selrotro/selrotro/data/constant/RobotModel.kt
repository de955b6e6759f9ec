package com.selrotro.selrotro.data.constant

/** Robot models by their model id. */
enum class RobotModel(val modelId: Int) {
    RK4000(4000),
}
