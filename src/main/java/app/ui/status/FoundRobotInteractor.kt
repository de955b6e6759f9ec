package app.ui.status

import com.selrotro.selrotro.data.model.request.ChangeNameRequest
import com.selrotro.selrotro.data.remote.servernetwork.ServerApi
import javax.inject.Inject

/** Gives the selected robot its name on the account server. */
class FoundRobotInteractor @Inject constructor() {
    fun changeName(api: ServerApi, token: String, request: ChangeNameRequest) = api.changeName(token, request)
}
