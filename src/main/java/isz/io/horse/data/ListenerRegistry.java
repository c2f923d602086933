package isz.io.horse.data;

import java.util.Hashtable;

/**
 * ListenerRegistry
 *  监听器注册
 *  各自以标识字段注册 监听接口
 */

public class ListenerRegistry {

    private static ListenerRegistry instance = new ListenerRegistry();

    /**
     * Hashtable rejects null flags and null listeners. Each flag holds one listener.
     */
    private Hashtable<String, EventListener> listeners=new Hashtable<> ();
    private ListenerRegistry(){
    }
    public static ListenerRegistry getInstance(){
        return instance;
    }

    /**按标识获取监听器
     * */
    public EventListener getListener(String flag){
        return listeners.get(flag);
    }
    /**注册监听器
     * */
    public void register(String flag,EventListener el){
        // Replaces any listener already held under this flag; unregister removes one.
        listeners.put(flag,el);
    }
    /**注销监听器, 只在标识仍指向它时
     * */
    public void unregister(String flag,EventListener el){
        listeners.remove(flag,el);
    }


}
