/*
 * Process-wide singleton that keeps, for each event type, a list of callbacks ordered by priority.
 * Dispatch calls them synchronously in that order.
 */
package cn.norrovia.events;

import cn.norrovia.events.ULEvent.EventCallBack;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ULEventDispatcher {
    private static ULEventDispatcher instance;
    private final Map<String, List<SimpleEntry<Integer, EventCallBack>>> listeners = new HashMap<>();

    public static synchronized ULEventDispatcher getInstance() {
        if (instance == null) {
            instance = new ULEventDispatcher();
        }
        return instance;
    }

    /**
     * Creates an empty list on first lookup, so dispatching an unknown type stores an empty entry
     * and calls nothing.
     */
    private List<SimpleEntry<Integer, EventCallBack>> listenersOf(String type) {
        if (!listeners.containsKey(type)) {
            listeners.put(type, new ArrayList<SimpleEntry<Integer, EventCallBack>>());
        }
        return listeners.get(type);
    }

    //优先级高的先收到事件，同优先级按添加顺序
    public void addEventListener(String type, int priority, EventCallBack callBack) {
        List<SimpleEntry<Integer, EventCallBack>> list = listenersOf(type);
        int i = 0;
        // Skips past entries of greater or equal priority, so a new listener goes after existing
        // equal ones. Example: keys 5, 3, 3 plus priority 3 insert at index 3.
        while (i < list.size() && list.get(i).getKey() >= priority) {
            i++;
        }
        list.add(i, new SimpleEntry<>(priority, callBack));
    }

    public void dispatchEventWith(String type, Object data) {
        ULEvent event = new ULEvent(type, data);
        // Iterating over a copy lets callbacks add listeners without disturbing this pass.
        for (SimpleEntry<Integer, EventCallBack> listener : new ArrayList<>(listenersOf(type))) {
            listener.getValue().callEvent(event);
            if (event.stopped) {
                break;
            }
        }
    }
}
