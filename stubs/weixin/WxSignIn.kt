// Stand-in for WeChat's sign-in service (the code-for-token exchange of WeChat OAuth), which can't be had.
package weixin

/** Exchanges an authorization code from SendAuth for the user's unionId: "oUnion_" followed by the code. */
object WxSignIn {
    fun unionId(appId: String, code: String): String {
        require(appId.isNotEmpty() && code.isNotEmpty()) { "invalid code" }
        return "oUnion_$code"
    }
}
