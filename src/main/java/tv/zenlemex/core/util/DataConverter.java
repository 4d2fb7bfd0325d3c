/*
 * Eager singleton. convert turns any value into JSON text through the shared JsonUtil Gson, and
 * passes null through instead of producing the text null.
 */
package tv.zenlemex.core.util;

/**
 * 把 socket 消息里的数据（列表、对象）转成聊天行构建方法要的 JSON 文本，如勋章列表。
 */
public class DataConverter {

    private static final DataConverter instance = new DataConverter();

    private DataConverter() {
    }

    public static DataConverter getInstance() {
        return instance;
    }

    /**
     * The value as JSON text; null stays null.
     */
    public String convert(Object value) {
        return value == null ? null : JsonUtil.getInstance().toJson(value);
    }
}
