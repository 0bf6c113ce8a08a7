package framework.telegram.business

/**
 * The phone number of the account being logged in or registered, kept for this run of the app.
 */
object AccountConstant {

    var phone: String = ""
        private set

    fun setData(phone: String) {
        this.phone = phone
    }
}
