/*
 * Stores a Sender in one greenDAO column as JSON text made by the shared default Gson, and parses
 * that text back into a Sender when an entity is loaded.
 */
package eim.tech.social.sdk.biz.ui.message.db.converter;

import eim.tech.social.sdk.biz.ui.message.model.Sender;
import eim.tech.social.sdk.lib.tools.GsonInstanceCreater;

import org.greenrobot.greendao.converter.PropertyConverter;

public class SenderConverter implements PropertyConverter<Sender, String> {


    @Override
    public Sender convertToEntityProperty(String s) {
        return GsonInstanceCreater.INSTANCE.getDefaultGson().fromJson(s, Sender.class);
    }

    @Override
    public String convertToDatabaseValue(Sender sender) {
        return GsonInstanceCreater.INSTANCE.getDefaultGson().toJson(sender);
    }
}
