/*
 * Stand-in for the cloud service's query (see AVOSCloud): get reads one object by its id and
 * throws when there is none.
 */
package cn.leancloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AVQuery<T extends AVObject> {

    private final String className;

    public AVQuery(String className) {
        this.className = className;
    }

    @SuppressWarnings("unchecked")
    public T get(String objectId) throws IOException, JSONException {
        File file = new File(new File(AVOSCloud.root, className), objectId + ".json");
        return (T) new AVObject(new JSONObject(
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
    }
}
