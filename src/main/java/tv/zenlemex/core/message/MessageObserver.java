/*
 * Callback contract with a single method, called once for each message dispatched.
 */
package tv.zenlemex.core.message;

/**
 * 接收 {@link MessageCenter} 分发的消息。
 */
public interface MessageObserver {

    void onMessageReceive(MessageInfo messageInfo);
}
