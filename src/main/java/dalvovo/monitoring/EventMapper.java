/*
 * An instance setter stores the event map in a static field, which the static getter then returns
 * to every caller.
 */
package dalvovo.monitoring;

import java.util.List;
import java.util.Map;

public class EventMapper {

    private static Map<String, List<String>> eventMaps;

    public static Map<String, List<String>> getEventMaps() {
        return eventMaps;
    }

    public void setEventMaps(Map<String, List<String>> eventMaps) {
        EventMapper.eventMaps = eventMaps;
    }
}
