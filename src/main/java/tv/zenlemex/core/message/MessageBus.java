/*
 * Single-method publishing contract, so callers can depend on it instead of on MessageCenter.
 */
package tv.zenlemex.core.message;

/**
 * 消息总线：把消息发给按 cmd 订阅的观察者。实现为 {@link MessageCenter}。
 */
public interface MessageBus {

    void post(MessageInfo messageInfo);
}
