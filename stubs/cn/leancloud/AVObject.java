/*
 * Stand-in for a cloud object (see AVOSCloud): get gives a field's JSON value, Integer for
 * whole numbers and String for text, or null when it has none.
 */
package cn.leancloud;

import org.json.JSONObject;

public class AVObject {

    private final JSONObject object;

    public AVObject(JSONObject object) {
        this.object = object;
    }

    public Object get(String key) {
        return object.opt(key);
    }
}
