// Stand-in for the publisher's status service (see StandInServer): answers an app's status
// request with the entry its data file holds for the request's appName; an unknown app gets 404.
package standin;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class StatusService {

    private final File data;

    StatusService(File data) {
        this.data = data;
    }

    /** The status JSON, or null for an app the data does not know. */
    String answer(Map<String, String> query) throws IOException {
        try {
            String appName = query.get("appName");
            JSONObject apps = new JSONObject(StandInServer.read(data));
            JSONObject status = appName == null ? null : apps.optJSONObject(appName);
            return status == null ? null : status.toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
