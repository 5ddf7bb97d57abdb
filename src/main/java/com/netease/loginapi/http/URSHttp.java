/*
 * Fluent builders that set up and create HTTP comms objects for login API calls. HttpCommsBuilder
 * holds the settings both kinds share, such as reader, compression, accepted status codes, headers
 * and result type. want and wantString record the result type and call create: the async builder
 * wraps an HttpCommsImpl in an AsyncHttpCommsImpl, and the sync builder returns the HttpCommsImpl
 * itself. Both apply the static HTTP_CONFIG, which the static initializer builds once while also
 * installing the JSON serializer. A default async builder registered through
 * setDefaultAsyncCommsBuilder seeds every async builder made afterwards.
 */
package com.netease.loginapi.http;

import com.netease.network.http.client.Compress;
import com.netease.network.http.client.HttpConfig;
import com.netease.network.http.client.util.json.JsonAdapter;
import com.netease.network.http.client.util.json.serializer.JsonSerializer;
import com.netease.loginapi.NEConfig;
import com.netease.loginapi.expose.MethodReserved;
import com.netease.loginapi.expose.Progress;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.http.impl.AsyncHttpCommsImpl;
import com.netease.loginapi.http.impl.HttpCommsImpl;
import com.netease.loginapi.http.reader.TextResponseReader;
import com.netease.loginapi.http.security.RequestSecurity;
import com.netease.loginapi.impl.task.DefaultPretask;
import com.netease.loginapi.library.URSTextResponse;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.json.SJson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class URSHttp implements MethodReserved {

    /**
     * Prefix that getLocalHeaderName puts in front of a header name.
     */
    public final static String LOCAL_HEADER_PREFIX = "#*URS_LHNP*#";

    /**
     * T is the object create returns, and Self is the concrete builder, which the setters return
     * through unchecked casts. AsyncCommsBuilder extends the raw type, so for it these inherited
     * setters and want return Object.
     */
    public static abstract class HttpCommsBuilder<T, Self> implements MethodReserved, Cloneable {
        private ResponseReader reader;
        private Compress compress;

        protected Class<?> resultClass;

        /**
         * -1 means no caller code has been set.
         */
        protected int from = -1;

        /**
         * Defaults to accepting 201 and 200; setAcceptCode replaces the whole array with the one
         * passed in.
         */
        private int[] acceptCodes = new int[]{201, 200};

        private List<com.netease.network.http.client.Header> headers = new ArrayList<com.netease.network.http.client.Header>(5);

        public ResponseReader getReader() {
            return this.reader;
        }

        public int[] getAcceptCode() {
            return this.acceptCodes;
        }

        public Self setAcceptCode(int... codes) {
            this.acceptCodes = codes;
            return (Self) this;
        }

        public Self setResponseReader(ResponseReader reader) {
            this.reader = reader;
            return (Self) this;
        }

        /**
         * URSTextResponse types get a TextResponseReader, replacing any reader set earlier; other
         * types keep the current reader. Each call to create builds a new comms object.
         */
        public T want(Class<?> cls) {
            this.resultClass = cls;
            if (Commons.classInstanceOf(cls, URSTextResponse.class)) {
                setResponseReader(new TextResponseReader());
            }
            return create();
        }

        public T wantString() {
            this.resultClass = String.class;
            return create();
        }

        protected abstract T create();

        public int getFrom() {
            return this.from;
        }

        public Self enableCompress(Compress compress) {
            this.compress = compress;
            return (Self) this;
        }

        public Compress getCompress() {
            return this.compress;
        }

        /**
         * Duplicates are skipped by contains, which uses BasicHeader's equals; the return type is
         * the base builder, so a chain loses the subclass type after this call.
         */
        public HttpCommsBuilder<T, Self> addHeader(String name, String value) {
            com.netease.network.http.client.header.BasicHeader header = new com.netease.network.http.client.header.BasicHeader(name, value);
            if (!this.headers.contains(header)) {
                this.headers.add(header);
            }
            return this;
        }

        /**
         * Returns the live list, so changes made by callers affect this builder.
         */
        public List<com.netease.network.http.client.Header> getHeaders() {
            return this.headers;
        }

        public Class<?> getResultClass() {
            return this.resultClass;
        }
    }

    public static class AsyncCommsBuilder extends HttpCommsBuilder {
        /**
         * Shared by all async builders made later; copyDefaults reads it in every constructor.
         */
        private static AsyncCommsBuilder defaultBuilder;
        private URLBuilder urlBuilder;
        private int minInterval;
        private List<Pretask> pretasks;
        private Progress progress;
        private AsyncHttpComms.AsyncCommsCallback callback;
        private Object tag;
        private URSAPIBuilder ursapiBuilder;
        private boolean parallel;
        private String httpProtocol;

        /**
         * The protocol and DefaultPretask are set first, and copyDefaults may then overwrite the
         * protocol and other fields. Pretasks aren't copied, so each builder starts with only
         * DefaultPretask. The other constructors call this and then set from and callback,
         * replacing the defaults: with a default from of 5, new AsyncCommsBuilder(api, cb) ends
         * with from equal to api.code.
         */
        public AsyncCommsBuilder() {
            this.httpProtocol = NEConfig.https() ? "https" : "http";
            this.pretasks = new ArrayList<Pretask>(3);
            this.pretasks.add(new DefaultPretask());
            copyDefaults();
        }

        public AsyncCommsBuilder(int from, AsyncHttpComms.AsyncCommsCallback callback) {
            this();
            this.from = from;
            this.callback = callback;
        }

        public AsyncCommsBuilder(URSAPI api, AsyncHttpComms.AsyncCommsCallback callback) {
            this();
            this.from = api.code;
            this.callback = callback;
        }

        public AsyncCommsBuilder(AsyncHttpComms.AsyncCommsCallback callback) {
            this();
            this.callback = callback;
        }

        /**
         * A null builder leaves progress and min interval as they were.
         */
        private void applyBuilder(URSAPIBuilder builder) {
            if (builder != null) {
                this.setProgress(builder.getProgress());
                this.setMinInterval(builder.getMinInterval());
            }
        }

        /**
         * Copies field values, so the accept-code array and reader object are shared with the
         * default builder; progress, min interval, compression and headers are not copied.
         */
        private void copyDefaults() {
            if (defaultBuilder != null) {
                tag = defaultBuilder.tag;
                from = defaultBuilder.from;
                callback = defaultBuilder.callback;
                parallel = defaultBuilder.parallel;
                urlBuilder = defaultBuilder.urlBuilder;
                httpProtocol = defaultBuilder.httpProtocol;
                setAcceptCode(defaultBuilder.getAcceptCode());
                setResponseReader(defaultBuilder.getReader());
            }
        }

        public static void setDefaultAsyncCommsBuilder(AsyncCommsBuilder builder) {
            defaultBuilder = builder;
        }

        /**
         * The sync comms gets the shared HTTP_CONFIG when it is set, and the async wrapper gets
         * this builder for its async settings.
         */
        protected AsyncHttpComms buildComms() {

            HttpComms comms = new HttpCommsImpl(this);

            if (URSHttp.HTTP_CONFIG != null) {
                comms.setHttpConfig(URSHttp.HTTP_CONFIG);
            }

            return new AsyncHttpCommsImpl(comms, this);
        }

        public synchronized AsyncCommsBuilder addPretask(Pretask pretask) {
            this.pretasks.add(pretask);
            return this;
        }

        @Deprecated
        public AsyncCommsBuilder clearConditions() {
            return clearPretasks();
        }

        /**
         * Also removes the DefaultPretask added by the constructor.
         */
        public AsyncCommsBuilder clearPretasks() {
            if (this.pretasks != null) {
                this.pretasks.clear();
            }
            return this;
        }

        /**
         * Object.clone is shallow, so a clone shares its pretasks and headers lists with the
         * original.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Override
        protected Object create() {
            return buildComms();
        }

        public AsyncHttpComms.AsyncCommsCallback getCallback() {
            return this.callback;
        }

        @Override
        public int getFrom() {
            return from;
        }

        public String getHttpProtocal() {
            return this.httpProtocol;
        }

        public int getMinInterval() {
            return minInterval;
        }

        public List<Pretask> getPretasks() {
            return this.pretasks;
        }

        public Progress getProgress() {
            return this.progress;
        }

        public Object getTag() {
            return this.tag;
        }

        public URLBuilder getURLBuilder() {
            return this.urlBuilder;
        }

        public URSAPIBuilder getURSAPIBuilder() {
            return ursapiBuilder;
        }

        public boolean isParallel() {
            return this.parallel;
        }

        public AsyncCommsBuilder parallel() {
            this.parallel = true;
            return this;
        }

        public AsyncCommsBuilder setCallback(AsyncHttpComms.AsyncCommsCallback callback) {
            this.callback = callback;
            return this;
        }

        public AsyncCommsBuilder setFrom(int from) {
            this.from = from;
            return this;
        }

        /**
         * Any value other than exactly "http" or "https" is ignored, and case must match.
         */
        public AsyncCommsBuilder setHttpProtocal(String protocal) {
            if ("http".equals(protocal) || "https".equals(protocal)) {
                this.httpProtocol = protocal;
            }
            return this;
        }

        public AsyncCommsBuilder setMinInterval(int minInterval) {
            this.minInterval = minInterval;
            return this;
        }

        public AsyncCommsBuilder setProgress(Progress progress) {
            this.progress = progress;
            return this;
        }

        public AsyncCommsBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public AsyncCommsBuilder setURLBuilder(URLBuilder urlBuilder) {
            this.urlBuilder = urlBuilder;
            return this;
        }

        /**
         * Also copies progress and min interval, overwriting earlier setProgress or setMinInterval
         * calls; later calls to those setters overwrite them again.
         */
        public AsyncCommsBuilder setURSAPIBuilder(URSAPIBuilder builder) {
            this.ursapiBuilder = builder;
            applyBuilder(builder);
            return this;
        }
    }

    public static class SyncCommsBuilder extends HttpCommsBuilder<HttpComms, SyncCommsBuilder> {

        @Override
        public HttpComms create() {
            HttpComms httpComms = new HttpCommsImpl(this);
            if (URSHttp.HTTP_CONFIG != null) {
                httpComms.setHttpConfig(URSHttp.HTTP_CONFIG);
            }
            return httpComms;
        }
    }

    /**
     * Set in the static initializer and applied by both builders' create.
     */
    private static HttpConfig HTTP_CONFIG = null;

    static {
        // Installs a serializer through JsonAdapter's static setter that hands every object to
        // SJson.
        JsonAdapter.setSerializer(new JsonSerializer() {
            @Override
            public String toJson(Object obj) {
                return SJson.toJson(obj);
            }
        });

        // Read and connect timeouts are 3 seconds each, converted to 3000 ms; it also sets the
        // charset, fixed version headers and RequestSecurity.
        HTTP_CONFIG = new HttpConfig()
                .setCharset("utf-8")
                .addHeader("yd-version", "2.2.1")
                .addHeader("yd-version-code", String.valueOf(18102501))
                .setReadTimeout((int) TimeUnit.SECONDS.toMillis(3))
                .setConnectTimeout((int) TimeUnit.SECONDS.toMillis(3))
                .setSecurity(new RequestSecurity());
    }

    /**
     * Each factory returns a new builder seeded from the registered default, if there is one.
     */
    public static AsyncCommsBuilder async() {
        return new AsyncCommsBuilder();
    }

    public static AsyncCommsBuilder async(int from, AsyncHttpComms.AsyncCommsCallback callback) {
        return new AsyncCommsBuilder(from, callback);
    }

    public static AsyncCommsBuilder async(URSAPI from, AsyncHttpComms.AsyncCommsCallback callback) {
        return new AsyncCommsBuilder(from, callback);
    }

    public static AsyncCommsBuilder async(AsyncHttpComms.AsyncCommsCallback callback) {
        return new AsyncCommsBuilder(callback);
    }

    /**
     * Puts LOCAL_HEADER_PREFIX in front of the name, so "X" becomes the prefix followed by "X".
     */
    public static String getLocalHeaderName(String header) {
        return LOCAL_HEADER_PREFIX + header;
    }

    public static SyncCommsBuilder sync() {
        return new SyncCommsBuilder();
    }

}
