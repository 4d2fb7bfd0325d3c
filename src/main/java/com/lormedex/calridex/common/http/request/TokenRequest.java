/*
 * A generic request holding a single token value, annotated for the header named Token.
 */
package com.lormedex.calridex.common.http.request;

import tv.zenlemex.core.network.annotation.Header;

/**
 * 请求数据
 *
 */

public class TokenRequest extends tv.zenlemex.core.network.request.GenericRequest<String> {
    @Header(value = "Token")
    public String token;
}
