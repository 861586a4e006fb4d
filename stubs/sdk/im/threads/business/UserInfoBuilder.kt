// Stand-in for the chat SDK's user description.
package im.threads.business

class UserInfoBuilder(val clientId: String) {
    var userName: String? = null
        private set
    var clientData: String? = null
        private set
    var appMarker: String? = null
        private set

    fun setUserName(userName: String?) = apply { this.userName = userName }

    fun setClientData(clientData: String?) = apply { this.clientData = clientData }

    fun setAppMarker(appMarker: String?) = apply { this.appMarker = appMarker }
}
