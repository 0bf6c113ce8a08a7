/*
 * Supplies the logged-in account by asking AccountManager for an AccountInfo on each call.
 */
package eim.tech.social.sdk.biz.ui.message.ui

import eim.tech.social.sdk.biz.sp.AccountInfo
import eim.tech.social.sdk.biz.sp.AccountManager

private object AccountInfoProvider : Function0<AccountInfo> {
    override fun invoke(): AccountInfo = AccountManager.getLoginAccount(AccountInfo::class.java)
}
