/*
 * Supplies response parsers to the networking library. For each requested target Type it builds a
 * Jackson reader bound to that type and wraps it in JsonResponseConverter, and every reader comes
 * from the one ObjectMapper this factory holds.
 */
package app.converter;

import com.androidnetworking.interfaces.Parser;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;

import okhttp3.ResponseBody;

import java.lang.reflect.Type;

/**
 * 数据转换器（Response）
 */
public final class RetrofitConverterFactory extends Parser.Factory {

    private final ObjectMapper objectMapper;

    public RetrofitConverterFactory() {
        objectMapper = new ObjectMapper();
    }

    @Override
    public Parser<ResponseBody, ?> responseBodyParser(Type type) {
        // A generic Type such as List<Foo> keeps its type arguments here, so elements are read as
        // Foo.
        JavaType typeInfo = objectMapper.getTypeFactory().constructType(type);
        ObjectReader adapter = objectMapper.readerFor(typeInfo);
        return new JsonResponseConverter<>(adapter);
    }
}
