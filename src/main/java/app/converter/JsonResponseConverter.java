package app.converter;

import d.a.g.o;
import d.c.a.c.t;

import f.d0;

/**
 * 反序列化(Response)
 */
final class JsonResponseConverter<T> implements o<d0, T> {

    private final t adapter;

    JsonResponseConverter(t adapter) {

        this.adapter = adapter;
    }

    @Override
    public T a(d0 body) {
        // The body is closed in finally, so it is released even when reading or parsing throws.
        try {

            return adapter.j(body.l());
        } finally {

            body.close();
        }
    }
}
