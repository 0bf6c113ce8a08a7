/*
 * Passes the given contact straight to the activity's showUserInfoView and adds no behavior of its
 * own.
 */
package eim.tech.social.sdk.biz.ui.message.ui

import eim.tech.social.sdk.biz.ui.message.db.model.ContactModel

internal class ShowUserInfoAction(private val activity: PrivateChatActivity) :
    Function1<ContactModel, Unit> {
    override fun invoke(contactInfo: ContactModel) {
        activity.showUserInfoView(contactInfo)
    }
}
