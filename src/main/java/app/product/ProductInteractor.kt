/*
 * Thin wrappers over the server clients for registering a robot. checkSerial and getProduct pass
 * the token and serial straight through, while saveRobot and removeRobot pack their arguments into
 * a string map.
 */
package app.product

import com.selrotro.selrotro.data.remote.servernetwork.ServerApi
import com.selrotro.selrotro.data.remote.servernetwork.iot.restApi.AwsUserApiClient
import javax.inject.Inject

/** The IoT and account calls that register a robot with the user's account. */
class ProductInteractor @Inject constructor() {
    fun checkSerial(api: ServerApi, token: String, serial: String) = api.checkSerial(token, serial)

    fun getProduct(api: AwsUserApiClient, token: String, serial: String) = api.getProduct(token, serial)

    /**
     * Numbers are sent as decimal text and a null userId as an empty string, since every map value
     * is a String.
     */
    fun saveRobot(api: ServerApi, serial: String, userId: String?, role: Int, type: Int, limit: Int, units: Int) =
        api.saveRobot(mapOf("serialNumber" to serial, "userId" to userId.orEmpty(), "role" to "$role", "type" to "$type", "limit" to "$limit", "units" to "$units"))

    fun removeRobot(api: ServerApi, serial: String, userId: String?) =
        api.removeRobot(mapOf("serialNumber" to serial, "userId" to userId.orEmpty()))
}
