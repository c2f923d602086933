/*
 * Callback contract through which loaders report a named event plus string parameters.
 */
package isz.io.horse.data;

/**
 *作用:监听事件的 接口
 */
public interface EventListener {
    void onEvent(String eventName, String[] params);
}
