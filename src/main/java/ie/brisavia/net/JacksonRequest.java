/*
 * Volley calls getBody to send the request object, serialized by a shared mapper. It parses the
 * reply off the main thread through parseNetworkResponse, then hands the result and the cache flag
 * to the listener.
 */
package ie.brisavia.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * A Volley request whose body and response are JSON, mapped by Jackson to and from {@code clazz}.
 */
public class JacksonRequest<T> extends Request<T> {

    /**
     * One mapper is shared by every request. Jackson's ObjectMapper is thread-safe once
     * configured, and replies with unknown fields still parse.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public interface JacksonRequestListener<T> {
        /**
         * @param cacheHit true when the response was served from the cache, not the network
         */
        void onResponse(T response, boolean cacheHit);
    }

    private final T mBody;
    private final JacksonRequestListener<T> mListener;
    private final Class<T> mClazz;
    /**
     * Nothing here sets it, so it stays false unless a subclass sets it before delivery.
     */
    protected boolean mCacheHit = false;

    public JacksonRequest(int method, String url, T body, JacksonRequestListener<T> listener,
                          Response.ErrorListener errorListener, Class<T> clazz) {
        super(method, url, errorListener);
        mBody = body;
        mListener = listener;
        mClazz = clazz;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // A null body means no body is sent, as for a GET.
        if (mBody == null) {
            return null;
        }
        try {
            return MAPPER.writeValueAsBytes(mBody);
        } catch (JsonProcessingException e) {
            // A failure to serialize surfaces as an unchecked exception rather than as an error
            // response.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            T result = MAPPER.readValue(response.data, mClazz);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            // Malformed JSON, or JSON that does not fit the class, becomes a ParseError for the
            // error listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response, mCacheHit);
    }
}
