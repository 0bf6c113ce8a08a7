/*
 * Lets greenDAO keep a ContactInfoContent in a single text column by serialising it to JSON with
 * the shared default Gson and parsing the stored JSON back into the object on load.
 */
package eim.tech.social.sdk.biz.ui.message.db.converter;

import eim.tech.social.sdk.biz.ui.message.model.ContactInfoContent;
import eim.tech.social.sdk.lib.tools.GsonInstanceCreater;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ContactUserInfoConverter implements PropertyConverter<ContactInfoContent, String> {


    @Override
    public ContactInfoContent convertToEntityProperty(String s) {
        return GsonInstanceCreater.INSTANCE.getDefaultGson().fromJson(s, ContactInfoContent.class);
    }

    @Override
    public String convertToDatabaseValue(ContactInfoContent contactInfoContent) {
        return GsonInstanceCreater.INSTANCE.getDefaultGson().toJson(contactInfoContent);
    }
}
