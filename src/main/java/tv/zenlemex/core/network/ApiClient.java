/*
 * Builds and runs HTTP calls from request objects. get, post and upload each wrap their work in a
 * cold Observable, turn the request's public fields into string parameters through params, put
 * them into a query, a form body or a multipart body, and then hand the builder to execute.
 * execute adds @Header fields as headers, runs the call synchronously on whatever thread
 * subscribes, and returns the body text. All requests share one OkHttpClient whose cookie
 * callbacks forward to the replaceable cookieJar field, so setCookieJar applies to later calls
 * without rebuilding the client.
 */
package tv.zenlemex.core.network;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.io.File;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.FilePart;
import tv.zenlemex.core.network.annotation.Header;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 应用的 HTTP 客户端。get/post/upload 把请求对象的字段作为参数发出，返回一个发出响应 JSON 文本的
 * Observable；请求在订阅时同步执行，线程由调用链决定。HTTP 状态不是 2xx 时以
 * {@link NetworkException}（错误码为状态码）结束。
 * <p>
 * Cookie 存放在 {@link #setCookieJar(CookieJar)} 给的 CookieJar 里（应用启动时由 ApiHelper 设置），
 * 之前不保存 Cookie。
 */
public class ApiClient {

    /**
     * Eager singleton; the private constructor keeps it the only instance.
     */
    private static final ApiClient instance = new ApiClient();

    /**
     * Turns a request into its parameters: honours @SerializedName, skips nulls, leaves out url
     * and the @Header / @FilePart fields.
     */
    private static final Gson PARAMS_GSON = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // Only BaseRequest's own url is excluded. @Header and @FilePart fields are
                    // handled by execute and upload instead, so a value is never sent both as a
                    // parameter and as a header or part.
                    return (f.getDeclaringClass() == BaseRequest.class && "url".equals(f.getName()))
                            || f.getAnnotation(Header.class) != null
                            || f.getAnnotation(FilePart.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    // No whole type is skipped; exclusion is decided field by field.
                    return false;
                }
            })
            .create();

    /**
     * Starts as NO_COOKIES, so calls made before setCookieJar neither store nor send cookies. It
     * is volatile because it may be replaced on one thread while requests run on other threads.
     */
    private volatile CookieJar cookieJar = CookieJar.NO_COOKIES;

    /**
     * Built once, with both timeouts set to 15 seconds. The jar passed here is a forwarding
     * wrapper that reads the cookieJar field on every call, because OkHttp fixes a client's cookie
     * jar at build time.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    cookieJar.saveFromResponse(url, cookies);
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    return cookieJar.loadForRequest(url);
                }
            })
            .build();

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return instance;
    }

    public void setCookieJar(CookieJar cookieJar) {
        this.cookieJar = cookieJar;
    }

    /**
     * Parameters go into the query string, after any query the url already has.
     */
    public Observable<String> get(BaseRequest request) {
        return Observable.fromCallable(() -> {
            // HttpUrl.get throws on a malformed url; inside fromCallable that reaches the
            // subscriber as onError. newBuilder keeps any existing query, so a url ending in ?a=1
            // with parameter b=2 becomes ?a=1&b=2.
            HttpUrl.Builder url = HttpUrl.get(request.url).newBuilder();
            for (Map.Entry<String, String> param : params(request).entrySet()) {
                // addQueryParameter percent-encodes both key and value. A key cannot repeat here,
                // because params returns a map.
                url.addQueryParameter(param.getKey(), param.getValue());
            }
            return execute(request, new Request.Builder().url(url.build()).get());
        });
    }

    /**
     * Parameters go into a form body (application/x-www-form-urlencoded).
     */
    public Observable<String> post(BaseRequest request) {
        return Observable.fromCallable(() -> {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> param : params(request).entrySet()) {
                body.add(param.getKey(), param.getValue());
            }
            // An empty parameter map still produces a POST, with an empty form body.
            return execute(request, new Request.Builder().url(request.url).post(body.build()));
        });
    }

    /**
     * A multipart body: the parameters as form parts and each non-null @FilePart File as a file
     * part (content type from @ContentType, else application/octet-stream).
     */
    public Observable<String> upload(BaseRequest request) {
        return Observable.fromCallable(() -> {
            // FORM sets the body type to multipart/form-data, which is required for file parts.
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params(request).entrySet()) {
                body.addFormDataPart(param.getKey(), param.getValue());
            }
            // getFields lists only public fields, inherited ones included, so a non-public
            // @FilePart field is never sent.
            for (Field field : request.getClass().getFields()) {
                FilePart part = field.getAnnotation(FilePart.class);
                Object value = field.get(request);
                // A @FilePart field that is null or holds something other than a File is skipped
                // without any error.
                if (part != null && value instanceof File) {
                    File file = (File) value;
                    ContentType type = field.getAnnotation(ContentType.class);
                    MediaType mediaType = MediaType.parse(type != null ? type.value() : "application/octet-stream");
                    // The body streams the file when the call writes the request, so the file is
                    // read during execute, not at this point.
                    body.addFormDataPart(part.value(), file.getName(), RequestBody.create(mediaType, file));
                }
            }
            return execute(request, new Request.Builder().url(request.url).post(body.build()));
        });
    }

    private String execute(BaseRequest request, Request.Builder builder) throws Exception {
        // Headers are applied here for all three methods. header() replaces any earlier value with
        // the same name, so if two fields share a header name, the one met later in getFields
        // order wins. Fields that are null send no header.
        for (Field field : request.getClass().getFields()) {
            Header header = field.getAnnotation(Header.class);
            Object value = field.get(request);
            if (header != null && value != null) {
                builder.header(header.value(), String.valueOf(value));
            }
        }
        // try-with-resources closes the response, which releases the connection even when the
        // status check throws.
        try (Response response = client.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                // The error code is the HTTP status and the message is the status line's reason
                // phrase, for example 404 with its phrase.
                throw new NetworkException(response.code(), response.message());
            }
            // The whole body is read into memory as one string before the response is closed.
            return response.body().string();
        }
    }

    /**
     * Primitives and strings are sent as text; lists and objects as their JSON text.
     */
    private static Map<String, String> params(BaseRequest request) {
        // LinkedHashMap keeps the order in which Gson emits the fields, so parameters always go
        // out in the same order.
        Map<String, String> params = new LinkedHashMap<>();
        // Gson's default leaves out null fields, which is how null values end up unsent.
        JsonObject tree = PARAMS_GSON.toJsonTree(request).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : tree.entrySet()) {
            JsonElement value = entry.getValue();
            // A primitive is sent without quotes: number 12 becomes 12 and boolean true becomes
            // true. A list such as [1,2] or a nested object is sent as its compact JSON text, here
            // [1,2].
            params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return params;
    }
}
