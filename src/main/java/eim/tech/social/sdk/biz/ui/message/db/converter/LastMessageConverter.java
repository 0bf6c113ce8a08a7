/*
 * Maps a LastMessage to and from a JSON string column with the shared default Gson; stored text
 * that Gson cannot parse as a LastMessage makes loading throw.
 */
package eim.tech.social.sdk.biz.ui.message.db.converter;

import eim.tech.social.sdk.biz.ui.message.model.LastMessage;
import eim.tech.social.sdk.lib.tools.GsonInstanceCreater;

import org.greenrobot.greendao.converter.PropertyConverter;

public class LastMessageConverter implements PropertyConverter<LastMessage, String> {
    @Override
    public LastMessage convertToEntityProperty(String s) {
        return GsonInstanceCreater.INSTANCE.getDefaultGson().fromJson(s, LastMessage.class);
    }

    @Override
    public String convertToDatabaseValue(LastMessage lastMessage) {
        return GsonInstanceCreater.INSTANCE.getDefaultGson().toJson(lastMessage);
    }
}
