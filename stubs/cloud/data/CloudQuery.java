/*
 * Stand-in for the cloud service's query (see CloudService): get reads one object by its id and
 * throws when there is none.
 */
package cloud.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CloudQuery<T extends AvConfigMap> {

    private final String className;

    public CloudQuery(String className) {
        this.className = className;
    }

    @SuppressWarnings("unchecked")
    public T get(String objectId) throws IOException, JSONException {
        File file = new File(new File(CloudService.root, className), objectId + ".json");
        return (T) new AvConfigMap(new JSONObject(
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
    }
}
