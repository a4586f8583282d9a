// Stand-in for Fast Android Networking's Parser: a converter, and the Factory of response body parsers the app registers.
package com.androidnetworking.interfaces;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public interface Parser<F, T> {

    T convert(F value) throws IOException;

    abstract class Factory {

        public Parser<ResponseBody, ?> responseBodyParser(Type type) {
            return null;
        }
    }
}
