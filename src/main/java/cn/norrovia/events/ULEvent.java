/*
 * Event handed to listeners by ULEventDispatcher, carrying a type and a payload;
 * stopImmediatePropagation keeps later listeners from receiving it.
 */
package cn.norrovia.events;

public class ULEvent {
    public final String type;
    public final Object data;
    boolean stopped;

    ULEvent(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public void stopImmediatePropagation() {
        stopped = true;
    }

    public interface EventCallBack {
        void callEvent(ULEvent e);
    }
}
