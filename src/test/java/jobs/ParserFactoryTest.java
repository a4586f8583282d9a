/*
 * Checks that the converter factory, once set as the networking library's parser factory, maps a
 * JSON body onto a requested class or a Map and throws IOException for a body that is not JSON.
 * Category uses public fields, so the conversion fills id and name directly.
 */
package jobs;

import app.converter.RetrofitConverterFactory;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.interfaces.Parser;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;

import java.io.IOException;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class ParserFactoryTest {

    public static class Category {
        public String id;
        public String name;
    }

    private static ResponseBody body(String text) {
        return ResponseBody.create(MediaType.parse("application/json"), text);
    }

    @Test
    public void parsesJsonIntoTheRequestedTypeAndRejectsOtherBodies() throws Exception {
        RetrofitConverterFactory factory = new RetrofitConverterFactory();
        AndroidNetworking.setParserFactory(factory);
        Parser<ResponseBody, ?> parser = factory.responseBodyParser(Category.class);
        Category category = (Category) parser.convert(body("{\"id\":\"1\",\"name\":\"Love\"}"));
        assertEquals("1", category.id);
        assertEquals("Love", category.name);
        assertEquals(2, ((Map<?, ?>) factory.responseBodyParser(Map.class).convert(body("{\"a\":1,\"b\":2}"))).size());
        // The failure must come out as IOException; any other exception, or none at all, fails the
        // test.
        try {
            parser.convert(body("not json"));
            throw new AssertionError("a body that isn't JSON must fail");
        } catch (IOException expected) {
        }
    }
}
