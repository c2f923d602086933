/*
 * Stand-in for the SMS verification SDK: hears the result of each SMS request.
 */
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
