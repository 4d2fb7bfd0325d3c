/*
 * Holds one message as a plain mutable carrier: the command name, its raw text and the parsed
 * data, all as public fields.
 */
package tv.zenlemex.core.message;

/**
 * 一条消息：命令名、原始文本（通常是 JSON）和解析后的数据。
 */
public class MessageInfo {

    public String cmd;
    public String content;
    public Object data;

    public MessageInfo(String cmd, String content, Object data) {
        this.cmd = cmd;
        this.content = content;
        this.data = data;
    }
}
