/*
 * Stand-in for a cloud object (see CloudService): get gives a field's JSON value, Integer for
 * whole numbers and String for text, or null when it has none.
 */
package cloud.data;

import org.json.JSONObject;

public class AvConfigMap {

    private final JSONObject object;

    public AvConfigMap(JSONObject object) {
        this.object = object;
    }

    public Object get(String key) {
        return object.opt(key);
    }
}
