package app.network.client;

import com.xiao.peiyou.domain.EmptyEntity;


import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class ResponseConverterFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, final Retrofit retrofit) {
        // Passing this as the skip factory makes the delegate the next converter in the chain.
        final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody response) throws IOException {
                // EmptyEntity types never read the body and always yield a new empty instance; the
                // body is closed so its connection goes back to the pool.
                if (type == EmptyEntity.class) {
                    response.close();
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
