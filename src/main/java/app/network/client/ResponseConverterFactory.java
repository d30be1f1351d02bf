package app.network.client;

import com.xiao.peiyou.domain.EmptyEntity;

import h.e_2;
import h.n;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public class ResponseConverterFactory extends e_2.a_2 {
    @Override
    public e_2<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, final n retrofit) {
        // Passing this as the skip factory makes the delegate the next converter in the chain.
        final e_2<ResponseBody, ?> delegate = retrofit.a(this, type, annotations);
        return new e_2<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody response) throws IOException {
                // EmptyEntity types never read the body and always yield a new empty instance.
                if (type == EmptyEntity.class) {
                    return new EmptyEntity();
                }

                // An explicit zero length yields null; an unknown length of -1 still goes to the
                // delegate.
                if (response.contentLength() == 0) return null;

                return delegate.convert(response);
            }
        };
    }
}
