package app.user

/** The user that logs are attributed to; keys other than the reserved ones are kept as extra properties. */
data class UserInfo(
    val anonymousId: String? = null,
    val id: String? = null,
    val name: String? = null,
    val email: String? = null,
    val additionalProperties: Map<String, Any?> = emptyMap()
) {
    companion object {
        @JvmField
        val RESERVED_PROPERTIES = arrayOf("anonymous_id", "id", "name", "email")
    }
}
