/*
 * greenDAO column converter that stores a Chater as a JSON string and rebuilds it from that string
 * with the shared default Gson; a null column value comes back as null.
 */
package eim.tech.social.sdk.biz.ui.message.db.converter;

import eim.tech.social.sdk.biz.ui.message.model.Chater;
import eim.tech.social.sdk.lib.tools.GsonInstanceCreater;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ChaterConverter implements PropertyConverter<Chater, String> {


    @Override
    public Chater convertToEntityProperty(String s) {
        return GsonInstanceCreater.INSTANCE.getDefaultGson().fromJson(s, Chater.class);
    }

    @Override
    public String convertToDatabaseValue(Chater chater) {
        return GsonInstanceCreater.INSTANCE.getDefaultGson().toJson(chater);
    }
}
