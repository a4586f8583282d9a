/*
 * Turns an HTTP response body into a value of type T by streaming its characters through a Jackson
 * ObjectReader that is already bound to that type.
 */
package app.converter;

import com.androidnetworking.interfaces.Parser;
import com.fasterxml.jackson.databind.ObjectReader;

import okhttp3.ResponseBody;

/**
 * 反序列化(Response)
 */
final class JsonResponseConverter<T> implements Parser<ResponseBody, T> {

    private final ObjectReader adapter;

    JsonResponseConverter(ObjectReader adapter) {

        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody body) throws java.io.IOException {
        try {

            return adapter.readValue(body.charStream());
        } finally {

            // Closing in finally frees the body even when parsing throws.
            body.close();
        }
    }
}
