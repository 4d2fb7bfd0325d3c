package com.lormedex.net.result;

import com.lormedex.calridex.model.Result;
import com.lormedex.calridex.model.ResultBean;
import com.lormedex.calridex.model.ResultListBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageInfo;
import tv.zenlemex.core.util.JsonUtil;

/**
 * 网络响应结果的解析与分发
 */
public abstract class ResultDispatcher {

    public MessageBus messageBus = MessageCenter.getInstance();

    /**
     * @param content 返回的json内容
     */
    public abstract void handleError(String content);

    /**分发数据结果
     * @param rs      结果
     * @param content 返回的json内容
     */
    public void dispatchResult(Result rs, String content) {
        // The cmd value of the result decides which observers receive the message.
        messageBus.post(new MessageInfo(rs.cmd, content, rs));
    }

    public void dispatchError(Result rs, String content) {
        // Errors always go out under ON_ERROR, whatever rs.cmd holds.
        messageBus.post(new MessageInfo(EventNames.ON_ERROR, content, rs));
    }

    /**
     * 分发 ResultBean 结果
     * @param rs      结果
     * @param content 返回的json内容
     */
    public void dispatchResultBean(ResultBean rs, String content) {
        messageBus.post(new MessageInfo(rs.cmd, content, rs));
    }

    /**
     * 解析json为 ResultBean<T>
     * @param clazz 这一字段的class实际类型
     * @param json  响应的json数据
     * @param <T>   data字段的实体类
     * @return ResultBean<T>
     */
    public <T> ResultBean<T> parseResultBean(Class<T> clazz, String json) {
        // Builds the type ResultBean<clazz> at runtime so Gson fills the data field as T. Passing
        // ResultBean.class alone would lose T to erasure, and data would come back as untyped
        // maps.
        Type wholeType = TypeToken.getParameterized(ResultBean.class, clazz).getType();
                    return (ResultBean) JsonUtil.getInstance().fromJson(json, wholeType);
    }

    /**
     * 解析json为 ResultListBean<T>
     * @param clazz 这一字段的class实际类型
     * @param json  响应的json数据
     * @param <T>   data字段的实体类
     * @return ResultListBean<T>
     */
    public <T> ResultListBean<T> parseResultListBean(Class<T> clazz, String json) {
        // Same as parseResultBean, but for the list wrapper.
        Type wholeType = TypeToken.getParameterized(ResultListBean.class, clazz).getType();
        return (ResultListBean) JsonUtil.getInstance().fromJson(json, wholeType);
    }
}
