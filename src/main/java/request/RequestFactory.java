/*
 * Keeps one RequestParams built from the context and source. The setters change it in place and
 * return the factory for chaining, and createRequest passes that same options object to each new
 * RequestBuilder.
 */
package request;

import android.content.Context;

import params.RequestParams;
import source.RequestSource;
import builder.RequestBuilder;

public class RequestFactory {

    private RequestParams options;

    public RequestFactory(Context context, RequestSource requestSource) {
        options = new RequestParams(1);
        options.context = context;
        options.source = requestSource;
    }

    public <T> RequestBuilder<T> createRequest() {
        return new RequestBuilder<>(options);
    }

    public RequestFactory setCacheKey(String cacheKey) {
        options.cacheKey = cacheKey;
        return this;
    }

    public RequestFactory setUrl(String url) {
        options.url = url;
        return this;
    }

}
