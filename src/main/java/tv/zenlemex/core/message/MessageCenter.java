/*
 * A process-wide singleton keeps a list of observers per cmd. register and unregister change these
 * lists under the object lock, and post copies the current list before calling observers outside
 * the lock.
 */
package tv.zenlemex.core.message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心：观察者按 cmd 注册，{@link #post(MessageInfo)} 在发送线程上依次通知该 cmd 的观察者。
 */
public class MessageCenter implements MessageBus {

    private static final MessageCenter instance = new MessageCenter();

    private final Map<String, List<MessageObserver>> observers = new HashMap<>();

    private MessageCenter() {
    }

    public static MessageCenter getInstance() {
        return instance;
    }

    public synchronized void register(String cmd, MessageObserver observer) {
        List<MessageObserver> list = observers.get(cmd);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(cmd, list);
        }
        // contains compares with equals, so registering the same observer twice for one cmd keeps
        // a single entry.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void unregister(String cmd, MessageObserver observer) {
        List<MessageObserver> list = observers.get(cmd);
        if (list != null) {
            // An emptied list stays in the map; posting to that cmd then simply notifies no one.
            list.remove(observer);
        }
    }

    @Override
    public void post(MessageInfo messageInfo) {
        List<MessageObserver> targets;
        synchronized (this) {
            List<MessageObserver> list = observers.get(messageInfo.cmd);
            // Copying under the lock lets observers register or unregister during onMessageReceive
            // without disturbing this loop; an observer removed during a post still gets that
            // message.
            targets = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        for (MessageObserver observer : targets) {
            // Observers run in registration order on the posting thread; an exception from one
            // stops the rest from running.
            observer.onMessageReceive(messageInfo);
        }
    }
}
