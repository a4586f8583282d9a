package app.converter;

import d.a.g.o;
import d.c.a.c.j;
import d.c.a.c.s;
import d.c.a.c.t;

import f.d0;

import java.lang.reflect.Type;

/**
 * 数据转换器（Response）
 */
public final class RetrofitConverterFactory extends o.a_2 {

    private final s gsonFactory;

    public RetrofitConverterFactory() {
        gsonFactory = new s();
    }

    @Override
    public o<d0, ?> a(Type type) {
        j typeInfo = gsonFactory.i().C(type);
        t adapter = gsonFactory.j(typeInfo);
        // A new converter is created for each requested type and keeps only the adapter resolved
        // for that type.
        return new JsonResponseConverter<>(adapter);
    }
}
